// Stand-in for MagicHeaderViewPager (com.culiu.mhvp), a UI library that no registry serves. The
// callers name this type b_2, as the library was obfuscated: a page (fragment) that holds an
// inner scroller.
package com.culiu.mhvp.core;

public interface b_2 {
    /** Joins the page to the outer scroller as page number index. */
    void a(OuterScroller outerScroller, int index);

    /** The page's inner scroller, or null before its view exists. */
    a_2 i();
}
