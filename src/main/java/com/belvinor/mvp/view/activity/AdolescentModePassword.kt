/*
 * Shows a four-digit PIN keypad whose behaviour depends on the PageType passed in the launching
 * intent. In CREATE mode the PIN is entered twice, and a match is sent to presenter.create. In
 * CLOSE and VERIFY modes each full PIN is sent to presenter.verify. The results come back through
 * the create() and verify(result) callbacks. The keypad handler, the title-bar back button and
 * onBackPressed all read and reset the same state: passwordDigits, confirmStep, firstPassword and
 * pageType.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidquery.util.AQUtility
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.mvp.adapter.KeyBoardAdapter
import com.belvinor.mvp.bean.KeyType
import com.belvinor.mvp.bean.KeyboardBean
import com.belvinor.mvp.contract.AdolescentContract
import com.belvinor.mvp.presenter.AdolescentPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.service.TimerService
import com.belvinor.utils.AppManager
import com.belvinor.utils.MyAnimation
import com.belvinor.weiget.PasswordView
import com.belvinor.weiget.TvTitleBar

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * 青少年模式密码输入页面
 */
class AdolescentModePassword : TMBaseActivity(), AdolescentContract.View {
    /**
     * Used only as the target of the exit animation in VERIFY mode.
     */
    private lateinit var root: ConstraintLayout

    /**
     * Prompt text that switches between the first entry and the confirmation entry in CREATE mode.
     */
    private lateinit var stateTv: TextView
    /**
     * 已输入密码
     */
    private val passwordDigits = LinkedList<String>()
    /**
     * 是否已经输入一次密码
     */
    private var confirmStep = false
    /**
     * 第一次密码
     */
    private var firstPassword = ""

    /**
     * Shows one dot per entered digit, so every change to passwordDigits is followed by
     * setPassWordLength with the new size.
     */
    private lateinit var passwordView: PasswordView
    private lateinit var findTv: TextView
    private lateinit var recyclerview: RecyclerView

    /**
     * 界面形态
     */
    private var pageType: PageType = PageType.CLOSE

    override fun layoutId(): Int {
        return R.layout.activity_adolescent_password
    }

    /**
     * Lazy, so the presenter is built on first use with this activity as both context and view.
     */
    private val presenter: AdolescentContract.Presenter by lazy { AdolescentPresenter(this, this) }

    /**
     * 初始化view
     */
    override fun initView() {
        // These lateinit views must be bound before initData touches them, which is why initData
        // is called only at the end of initView.
        root = findViewById(R.id.root)
        stateTv = findViewById(R.id.state)
        passwordView = findViewById(R.id.code)
        findTv = findViewById(R.id.find)
        recyclerview = findViewById(R.id.recyclerview)

        findTv.setOnClickListener {
            AdolescentModeFindPassword.startActivity(this)
        }

        initData()
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // This is a 3-column keypad: 1–9, a blank key, 0, and delete. Only digit keys add
        // list[position].keyEvent.
        val list = mutableListOf(
            KeyboardBean("1"),
            KeyboardBean("2"),
            KeyboardBean("3"),
            KeyboardBean("4"),
            KeyboardBean("5"),
            KeyboardBean("6"),
            KeyboardBean("7"),
            KeyboardBean("8"),
            KeyboardBean("9"),
            KeyboardBean("", KeyType.EMPTY),
            KeyboardBean("0"),
            KeyboardBean("", KeyType.DELETE),
        )
        val adapter = KeyBoardAdapter(list)
        recyclerview.layoutManager = GridLayoutManager(this, 3)
        recyclerview.adapter = adapter
        // The delete and blank keys are recognised by their adapter view type, while digit keys
        // take their text from the same list the adapter was built with.
        adapter.setOnItemClickListener { _, _, position ->
            val itemViewType = adapter.getItemViewType(position)
            if (itemViewType == KeyType.DELETE.code) {
                // Delete on an empty entry does nothing.
                if (passwordDigits.size != 0) {
                    passwordDigits.removeLast()
                }
            } else if (itemViewType == KeyType.EMPTY.code) {
                //不需要做任何响应
            } else {
                // A fifth digit press returns early without adding a digit or updating the dots.
                if (passwordDigits.size < 4) {
                    passwordDigits.add(list[position].keyEvent)
                } else return@setOnItemClickListener
                // The check runs 300 ms later, while the dot update below runs at once, so the
                // fourth dot is drawn before the entry is judged or cleared.
                if (passwordDigits.size == 4) {
                    AQUtility.postDelayed({
                        when (pageType) {
                            PageType.CREATE -> {
                                val password = passwordDigits.joinToString("")
                                // For example, a first entry of 1234 is stored and the prompt
                                // switches to confirmation. A second entry of 1234 calls create,
                                // while 1243 shows a toast and clears the digits but keeps
                                // confirmStep and firstPassword, so only the confirmation is
                                // retried.
                                if (confirmStep) {
                                    if (firstPassword == password) {
                                        presenter.create(firstPassword)
                                    } else {
                                        TVToast.show(this, "密码不一致，请重新输入")
                                        passwordDigits.clear()
                                        passwordView.setPassWordLength(passwordDigits.size)
                                    }
                                } else {
                                    firstPassword = password
                                    passwordDigits.clear()
                                    passwordView.setPassWordLength(passwordDigits.size)
                                    stateTv.text = "确认密码"
                                    confirmStep = true
                                }
                            }
                            // Both modes verify the same way, and the outcome arrives in
                            // verify(result).
                            PageType.CLOSE, PageType.VERIFY -> {
                                val password = passwordDigits.joinToString("")
                                presenter.verify(password)
                            }
                            else -> {

                            }
                        }
                    }, 300)
                }
            }
            passwordView.setPassWordLength(passwordDigits.size)
        }

        // Without this extra, pageType stays CLOSE, the title texts are left as the layout has
        // them and the title-bar back button gets no listener.
        val serializableExtra = intent.getSerializableExtra(PARAMS_PAGE_TYPE)
        if (null != serializableExtra) {
            // The cast relies on the extra being the PageType that startActivity in the companion
            // puts.
            pageType = serializableExtra as PageType
            val titleBar = findViewById<TvTitleBar>(R.id.title_bar)
            if (pageType == PageType.CREATE) {
                titleBar.tvTitleText = "设置密码"
                stateTv.text = "输入密码"
                // The find-password link is shown only when an existing password is being checked.
                findTv.visibility = View.GONE
            } else {
                titleBar.tvTitleText = "输入密码"
                stateTv.text = "验证密码"
                findTv.visibility = View.VISIBLE
            }
            titleBar.ivReturn.setOnClickListener {
                when (pageType) {
                    PageType.CREATE -> {
                        // During confirmation the title-bar back button returns to the first entry
                        // instead of closing the page.
                        if (confirmStep) {
                            passwordDigits.clear()
                            passwordView.setPassWordLength(passwordDigits.size)
                            stateTv.text = "输入密码"
                            confirmStep = false
                            firstPassword = ""
                        } else {
                            finish()
                        }
                    }
                    PageType.CLOSE -> {
                        finish()
                    }
                    PageType.VERIFY -> {
                        // The exit animation plays first, and after 500 ms finishAllActivity runs
                        // on the main thread.
                        root.startAnimation(MyAnimation().offanim)
                        Flowable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                AppManager.getAppManager().finishAllActivity()
                            }
                    }
                    else -> {

                    }
                }
            }
        }

        //设置“找回密码”颜色
        val spannableString = SpannableString("忘记了？找回密码")
        // The span covers indices 4 to 8 (end exclusive), which are the last four of the eight
        // characters.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_027DB4)),
            4,
            8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findTv.text = spannableString
    }

    /**
     * Unlike the title-bar back button, system back in CREATE mode finishes even during the
     * confirmation step.
     */
    override fun onBackPressed() {
        when (pageType) {
            PageType.CREATE, PageType.CLOSE -> {
                finish()
            }
            PageType.VERIFY -> {
                root.startAnimation(MyAnimation().offanim)
                Flowable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        AppManager.getAppManager().finishAllActivity()
                    }
            }
            else -> {

            }
        }
    }

    /**
     * 返回当前Activity名称
     */
    override fun getClassName(): String {
        return "青少年模式设置密码"
    }

    override fun create() {
        TVToast.show(this, "设置成功")
        // Turns the mode on and resets the stored time counter to 0 before relaunching.
        PreferencesUtil.getInstance().putBoolean(Const.ADOLESCENT_MODE, true)
        PreferencesUtil.getInstance().putInt(Const.ADOLESCENT_MODE_TIME, 0)
        restart()
    }

    /**
     * 重启项目
     */
    fun restart() {
        // Drops the cached LIVE_LIST_DATA entry, then starts the app's launch intent with
        // FLAG_ACTIVITY_CLEAR_TASK and finishes this page.
        mmkv.removeValueForKey(Const.LIVE_LIST_DATA)
        val restartIntent: Intent? =
            packageManager.getLaunchIntentForPackage(packageName)
        restartIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(restartIntent)
        finish()
    }

    /**
     * A false result clears the digits for another try without a toast.
     */
    override fun verify(result: Boolean) {
        if (result) {
            when (pageType) {
                PageType.CLOSE -> {
                    // Turns the mode off, resets the time counter and relaunches the app the same
                    // way as after creation.
                    TVToast.show(this, "已关闭青少年模式")
                    PreferencesUtil.getInstance().putBoolean(Const.ADOLESCENT_MODE, false)
                    PreferencesUtil.getInstance().putInt(Const.ADOLESCENT_MODE_TIME, 0)
                    restart()
                }
                PageType.VERIFY -> {
                    // Resets the time counter, starts TimerService and closes only this page.
                    PreferencesUtil.getInstance().putInt(Const.ADOLESCENT_MODE_TIME, 0)
                    TimerService.start(this)
                    finish()
                }
                else -> {

                }
            }
        } else {
            passwordDigits.clear()
            passwordView.setPassWordLength(passwordDigits.size)
        }
    }

    companion object {
        const val PARAMS_PAGE_TYPE = "pageType"
        /**
         * Puts pageType as a serializable extra under PARAMS_PAGE_TYPE, which initData reads back
         * to choose the mode.
         */
        fun startActivity(context: Context, pageType: PageType) {
            val intent = Intent(context, AdolescentModePassword::class.java).apply {
                putExtra(PARAMS_PAGE_TYPE, pageType)
            }
            context.startActivity(intent)
        }
    }
}
