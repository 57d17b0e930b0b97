package com.soldeza.yostatussaver.adapter;

import b.k.a.h;
import b.k.a.n;
import b.k.a.y;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and titles as parallel lists, so one index means the same page in both.
 */
public class FragmentTabAdapter extends y {
    private final List<h> fragments = new ArrayList();
    private final List<String> titles = new ArrayList();

    public FragmentTabAdapter(n fragmentManager) {
        super(fragmentManager);
    }

    // page count
    @Override
    public int a() {
        return this.fragments.size();
    }

    // fragment for the given page
    @Override
    public h c(int i) {
        return this.fragments.get(i);
    }

    /**
     * Adds the fragment and its title together, so the two lists never drift out of step.
     */
    public void addFragment(h fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    // page title
    @Override
    public CharSequence a(int i) {
        return this.titles.get(i);
    }

    @Override
    public int a(Object obj) {
        return super.a(obj);
    }
}
