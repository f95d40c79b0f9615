// Stand-in for MagicHeaderViewPager (com.culiu.mhvp), a UI library that no registry serves:
// the outer view whose header sits above the inner lists and follows their scrolling.
package com.culiu.mhvp.core;

public interface OuterScroller {
    /** The height the inner lists keep free at their top for the header. */
    int getHeaderHeight();

    /** The inner list at index scrolled; its content is scrollY pixels above its top. */
    void onInnerScroll(int index, int scrollY);
}
