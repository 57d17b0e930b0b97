/*
 * Sorts CustmViewPager ItemInfo records by ascending position, so positions 3 and 1 compare as 2
 * and 1 goes first.
 */
package com.soldeza.yostatussaver.adapter;

import java.util.Comparator;

class PageOrderComparator implements Comparator<CustmViewPager.ItemInfo> {
    PageOrderComparator() {
    }

    @Override
    public int compare(CustmViewPager.ItemInfo first, CustmViewPager.ItemInfo second) {
        return first.position - second.position;
    }
}
