/*
 * Backs a ViewPager2 with a list of fragments given at construction. The count is the list's size,
 * and createFragment hands back the instance at that position.
 */
package com.belvinor.mvp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/** The pages of a ViewPager2, one fragment each. */
public class ViewPageAdapter extends FragmentStateAdapter {
    private final List<? extends Fragment> fragments;

    public ViewPageAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<? extends Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance itself, so a position asked for twice gets the same fragment
        // object.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
