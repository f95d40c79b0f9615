// Stand-in for MagicHeaderViewPager (com.culiu.mhvp), a UI library that no registry serves: a
// page (fragment) that holds an inner scroller.
package com.culiu.mhvp.core;

public interface InnerScrollerContainer {
    /** Joins the page to the outer scroller as page number index. */
    void setOuterScroller(OuterScroller outerScroller, int index);

    /** The page's inner scroller, or null before its view exists. */
    InnerScroller getInnerScroller();
}
