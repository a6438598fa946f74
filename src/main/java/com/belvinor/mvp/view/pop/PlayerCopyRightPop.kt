package com.belvinor.mvp.view.pop

import androidx.fragment.app.FragmentActivity

/** The copyright notice of the player's province pop. */
class PlayerCopyRightPop(activity: FragmentActivity) : CopyRightPop(activity)
