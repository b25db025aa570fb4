package com.tencent.ysdk.module.icon;

/** What a message bubble does when it is shown or clicked. */
public interface IBubbleCommand {
    void execute();
}
