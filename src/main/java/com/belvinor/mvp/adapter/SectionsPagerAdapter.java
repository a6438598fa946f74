/*
 * Backs a ViewPager with a replaceable fragment list and an optional title list. Each setter swaps
 * its list and calls notifyDataSetChanged, so the pager reads getCount and getItem again. The page
 * count follows the fragment list alone.
 */
package com.belvinor.mvp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a ViewPager, each with its title (none when no title list is given). */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    private List<? extends Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        // This constructor keeps the BEHAVIOR_SET_USER_VISIBLE_HINT mode, in which pages get
        // setUserVisibleHint calls instead of having their lifecycle capped.
        this(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public SectionsPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public List<? extends Fragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(List<? extends Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A shorter title list is allowed: with three fragments and two titles, page 2 gets a null
        // title.
        return position < titleList.size() ? titleList.get(position) : null;
    }
}
