package com.tencent.ysdk.module.share;

import app.share.api.ShareDelegate;

/**
 * The game's entry to sharing a picture or a link to QQ, QZone and WeChat: the calls that ShareManager
 * forwards to the share module (ShareDelegate).
 */
public interface IShareApi extends ShareDelegate {
}
