package com.belvinor.mvp.view.activity

/** What AdolescentModeActivity offers: turning youth mode on, turning it off, or leaving on entry. */
enum class ModeType { OPEN, CLOSE, VERIFY_BY_ENTER }
