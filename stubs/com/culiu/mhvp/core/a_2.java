// Stand-in for MagicHeaderViewPager (com.culiu.mhvp), a UI library that no registry serves. The
// callers name this type a_2, as the library was obfuscated: an inner scroller, a list that sits
// under the outer header and reports its scrolling to it.
package com.culiu.mhvp.core;

import android.view.View;

public interface a_2 {
    /** Joins the outer scroller as its inner list number index (a null outer: none). */
    void a(OuterScroller outerScroller, int index);

    /** Brings the free space at the top and the reported scrolling back in step with the outer. */
    void n();

    /** The view that receives the touches: the pull-to-refresh wrapper around the list, if any. */
    View getReceiveView();
}
