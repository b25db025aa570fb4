package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's web page content: the page's address. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && !webpageUrl.isEmpty();
    }
}
