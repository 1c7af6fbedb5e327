// Stand-in for L4Digital FastScroll's FastScroller (library not served): only its SectionIndexer,
// through which an adapter gives the text that FastScrollRecyclerView shows while the list scrolls.
package com.l4digital.fastscroll;

public class FastScroller {

    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
