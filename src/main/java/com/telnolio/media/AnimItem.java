/*
 * Wraps one int id, fixed at construction and read through getRawId.
 */
package com.telnolio.media;

/**
 * 录制背景动画项：取自应用内置资源
 */
public class AnimItem {

    private int rawId;

    public AnimItem(int rawId) {
        this.rawId = rawId;
    }

    public int getRawId() {
        return rawId;
    }
}
