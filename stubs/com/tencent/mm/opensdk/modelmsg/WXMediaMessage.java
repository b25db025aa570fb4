package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's shared message: its content object, texts and thumbnail. */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The content of a message: an image or a web page. */
    public interface IMediaObject {
        /** false when the content can't be sent. */
        boolean checkArgs();
    }
}
