// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves: an image to
// share, by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    /**
     * Only the URL form; the real class also takes a File, a Bitmap or a resource id.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
