// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a message with
// its title and content.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    /**
     * The real message also carries description and thumbData.
     */
    public WXFileObject mediaObject;

    public WXMediaMessage(WXFileObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
