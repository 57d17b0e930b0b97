/*
 * Supplies a ViewPager with fragments and tab titles kept in two parallel lists, and addFragment
 * appends to both, so index i of each list describes page i.
 */
package com.soldeza.yostatussaver.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // page count
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    // fragment for the given page
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * Appends a page without notifying the pager, so pages added after the adapter is attached
     * need notifyDataSetChanged from the caller.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    /**
     * Defers to the default, which reports positions as unchanged.
     */
    @Override
    public int getItemPosition(Object obj) {
        return super.getItemPosition(obj);
    }
}
