package com.belvinor.mvp.view.fragment;

import androidx.fragment.app.FragmentActivity;

import com.belvinor.interfaces.BackHandledInterface;
import com.belvinor.mvp.view.fragment.base.BaseFragment;

/** A page that may take the Back key: while it is shown, its activity asks it first. */
public abstract class BackHandledFragment extends BaseFragment {

    /** True when the page handled the Back key itself. */
    public abstract boolean onBackPressed();

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        FragmentActivity activity = getActivity();
        if (activity instanceof BackHandledInterface) {
            ((BackHandledInterface) activity).setSelectedFragment(this);
        }
    }
}
