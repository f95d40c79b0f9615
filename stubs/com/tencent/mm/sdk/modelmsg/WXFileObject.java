// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a file to send.
package com.tencent.mm.sdk.modelmsg;

public class WXFileObject {
    public String filePath;
    public int contentLengthLimit;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setContentLengthLimit(int contentLengthLimit) {
        this.contentLengthLimit = contentLengthLimit;
    }
}
