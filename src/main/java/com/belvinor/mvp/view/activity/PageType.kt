package com.belvinor.mvp.view.activity

/**
 * What AdolescentModePassword asks the password for: setting it (youth mode on), turning youth
 * mode off, or going on after the daily time is used up (TimerService).
 */
enum class PageType { CREATE, CLOSE, VERIFY }
