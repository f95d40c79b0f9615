// Stand-in for MagicHeaderViewPager (com.culiu.mhvp), a UI library that no registry serves: an
// inner scroller, a list that sits under the outer header and reports its scrolling to it.
package com.culiu.mhvp.core;

import android.view.View;

public interface InnerScroller {
    /** Joins the outer scroller as its inner list number index (a null outer: none). */
    void register2Outer(OuterScroller outerScroller, int index);

    /** Brings the free space at the top and the reported scrolling back in step with the outer. */
    void adjustEmptyHeaderHeight();

    /** The view that receives the touches: the pull-to-refresh wrapper around the list, if any. */
    View getReceiveView();
}
