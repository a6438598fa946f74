package com.belvinor.interfaces;

import com.belvinor.mvp.view.fragment.BackHandledFragment;

/** An activity whose Back key goes first to the page shown. */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
