/*
 * Shows whether several permissions are granted, holds a personalization switch, and opens the
 * matching system settings page when a row is tapped. initView binds the views and calls initData,
 * which loads the switch, attaches the listeners and labels each row. onResume labels the rows
 * again, so coming back from a settings page shows the current state. Click and switch handlers
 * are private functions in the companion, most of them extensions on the activity.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.commonlib.utils.PreferencesUtil
import com.belvinor.R
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.PermissionUtils
import com.belvinor.weiget.TvTitleBar

class PrivacySettingsActivity : TMBaseActivity() {

    /**
     * Assigned in initView; initData, updateState and the onResume refresh read them, so they must
     * run after initView or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var individuationSc: SwitchCompat
    private lateinit var notificationTv: TextView
    private lateinit var phoneTv: TextView
    private lateinit var localTv: TextView
    private lateinit var storageTv: TextView
    private lateinit var calendarTv: TextView
    private lateinit var floatTv: TextView
    private lateinit var phoneLayout: RelativeLayout
    private lateinit var localLayout: RelativeLayout
    private lateinit var notificationLayout: RelativeLayout
    private lateinit var storageLayout: RelativeLayout
    private lateinit var calendarLayout: RelativeLayout
    private lateinit var floatLayout: RelativeLayout

    override fun layoutId(): Int = R.layout.activity_privacy_settings

    override fun initView() {
        findViewById<TvTitleBar>(R.id.title_bar).apply {
            setTvTitleText("隐私设置")
            ivReturn.setOnClickListener { closeOnClick(it) }
        }

        individuationSc = findViewById(R.id.settings_individuation)
        phoneTv = findViewById(R.id.phone_state)
        localTv = findViewById(R.id.local_state)
        notificationTv = findViewById(R.id.notification_state)
        storageTv = findViewById(R.id.storage_state)
        calendarTv = findViewById(R.id.calendar_state)
        floatTv = findViewById(R.id.float_state)

        phoneLayout = findViewById(R.id.phone_layout)
        localLayout = findViewById(R.id.local_layout)
        notificationLayout = findViewById(R.id.notification_layout)
        storageLayout = findViewById(R.id.storage_layout)
        calendarLayout = findViewById(R.id.calendar_layout)
        floatLayout = findViewById(R.id.float_layout)
        initData()
    }

    /**
     * The switch state is set before its listener is attached, so loading it does not write the
     * preference back; an unset key counts as true.
     */
    fun initData() {
        individuationSc.isChecked = PreferencesUtil.getInstance().getBoolean("individuation", true)
        individuationSc.setOnCheckedChangeListener { buttonView, isChecked ->
            saveIndividuationSetting(buttonView, isChecked)
        }
        updateState()
        localLayout.setOnClickListener { openLocalSettings(it) }
        notificationLayout.setOnClickListener { openNotificationSettings(it) }
        phoneLayout.setOnClickListener { openPhoneSettings(it) }
        storageLayout.setOnClickListener { openStorageSettings(it) }
        calendarLayout.setOnClickListener { openCalendarSettings(it) }
        floatLayout.setOnClickListener { openFloatSettings(it) }
    }

    override fun onResume() {
        super.onResume()
        updateState()
    }

    /**
     * Each row gets one of two labels from one check; location is judged by the coarse-location
     * permission alone.
     */
    fun updateState() {
        if (PermissionUtils.checkPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            localTv.text = "已开启"
        } else {
            localTv.text = "去设置"
        }

        // Both checks must pass: if notifications are allowed but the "tvPhonePush0x1" channel is
        // disabled, the row still shows the set-up label.
        if (PermissionUtils.checkNotificationPermission(this) && PermissionUtils.isNotificationChannelEnabled(this, "tvPhonePush0x1")) {
            notificationTv.text = "已开启"
        } else {
            notificationTv.text = "去设置"
        }

        if (PermissionUtils.checkPermission(this, android.Manifest.permission.READ_PHONE_STATE)) {
            phoneTv.text = "已开启"
        } else {
            phoneTv.text = "去设置"
        }

        if (PermissionUtils.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageTv.text = "已开启"
        } else {
            storageTv.text = "去设置"
        }

        if (PermissionUtils.checkPermission(this, android.Manifest.permission.WRITE_CALENDAR)) {
            calendarTv.text = "已开启"
        } else {
            calendarTv.text = "去设置"
        }

        // Overlay permission is checked by its own helper, not by a manifest permission.
        if (PermissionUtils.checkFloatPermission(this)) {
            floatTv.text = "已开启"
        } else {
            floatTv.text = "去设置"
        }
    }

    override fun getClassName(): String = "隐私设置"

    companion object {
        /**
         * Starts the activity with a plain explicit intent from the given context, with no extras.
         */
        fun startActivity(context: Context) {
            Intent(context, PrivacySettingsActivity::class.java)
                .let(context::startActivity)
        }

        private fun PrivacySettingsActivity.closeOnClick(view: View) {
            finish()
        }

        /**
         * Stores the new value at once under the same key that initData reads; buttonView is not
         * used.
         */
        private fun saveIndividuationSetting(buttonView: CompoundButton, isChecked: Boolean) {
            PreferencesUtil.getInstance().putBoolean("individuation", isChecked)
        }

        private fun PrivacySettingsActivity.openLocalSettings(view: View) {
            PermissionUtils.openStoragePermission(this)
        }

        /**
         * When app notifications are allowed, the tap opens the "tvPhonePush0x1" channel page;
         * otherwise it opens the app-level notification page.
         */
        private fun PrivacySettingsActivity.openNotificationSettings(view: View) {
            if (PermissionUtils.checkNotificationPermission(this)) {
                PermissionUtils.openNotificationChannel(this, "tvPhonePush0x1")
            } else {
                PermissionUtils.openNotificationPermission(this)
            }
        }

        private fun PrivacySettingsActivity.openPhoneSettings(view: View) {
            PermissionUtils.openStoragePermission(this)
        }

        private fun PrivacySettingsActivity.openStorageSettings(view: View) {
            PermissionUtils.openStoragePermission(this)
        }

        private fun PrivacySettingsActivity.openCalendarSettings(view: View) {
            PermissionUtils.openStoragePermission(this)
        }

        /**
         * Opens the overlay permission page that checkFloatPermission reports on.
         */
        private fun PrivacySettingsActivity.openFloatSettings(view: View) {
            PermissionUtils.openFloatPermission(this)
        }
    }
}
