package com.belvinor.mvp.view.fragment;

import com.belvinor.mvp.bean.LiveBean;

/** A column of places (second-level groups, asked by columnId): its groups, then their channels. */
public class PlaceListFragment extends LiveListFragment {

    public static PlaceListFragment newInstance(LiveBean liveBean, int index, String className, int columnId) {
        PlaceListFragment fragment = withArguments(new PlaceListFragment(), liveBean, index, className);
        fragment.requireArguments().putInt("columnId", columnId);
        return fragment;
    }

    @Override
    protected boolean byGroup() {
        return true;
    }
}
