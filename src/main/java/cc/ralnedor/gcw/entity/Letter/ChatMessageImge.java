/*
 * Describes an image attached to a chat message as a Serializable bean: three URL variants and the
 * pixel dimensions.
 */
package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;

public class ChatMessageImge implements Serializable{
    private String photoUrl;//大图url
    private String smallPhotoUrl;//小图url
    private String smallRatioPhotoUrl;//原比例小图url
    /**
     * width and height start at 0 and are set separately. Code computing an aspect ratio such as
     * 640/480 has to handle a height of 0 itself.
     */
    private int width;
    private int height;
    private String qnHash;
    private String qnKey;
    private String size;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public void setSmallPhotoUrl(String smallPhotoUrl) {
        this.smallPhotoUrl = smallPhotoUrl;
    }

    public String getSmallRatioPhotoUrl() {
        return smallRatioPhotoUrl;
    }

    public void setSmallRatioPhotoUrl(String smallRatioPhotoUrl) {
        this.smallRatioPhotoUrl = smallRatioPhotoUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
