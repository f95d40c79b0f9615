// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves: a video to
// share, by its address, with title, thumbnail and target page.
package com.umeng.socialize.media;

public class UMVideo {
    private final String url;
    private String title;
    private String mediaUrl;
    private UMImage thumb;
    private String targetUrl;

    public UMVideo(String url) {
        this.url = url;
        this.mediaUrl = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String toUrl() {
        return url;
    }
}
