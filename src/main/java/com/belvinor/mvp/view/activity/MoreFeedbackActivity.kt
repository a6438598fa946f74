/*
 * Builds one radio button per entry parsed from feedback.json. On submit it joins the chosen
 * reason and the typed text into one content field and sends it, with the launch extras and the
 * contact, through UserApiModule.feedbackCommit. The request subscribes on the io scheduler and
 * answers on the main thread; at most one is held in disposable, and it is disposed with the
 * screen.
 */
package com.belvinor.mvp.view.activity

import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.belvinor.R
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.bean.ClassifyInfo
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.ReadData
import com.belvinor.weiget.TvTitleBar
import com.commonlib.utils.TVToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The feedback page: pick what went wrong (the choices of feedback.json), describe it, leave a
 * contact, send. Extras: "systemModule" (where it was opened, "in_player" from the player) and
 * "televisionId" (the channel concerned).
 */
class MoreFeedbackActivity : TMBaseActivity() {
    private lateinit var reasons: RadioGroup
    private var disposable: Disposable? = null

    override fun layoutId(): Int = R.layout.activity_more_feedback

    override fun getClassName(): String = "意见反馈"

    override fun initView() {
        val titleBar: TvTitleBar = findViewById(R.id.more_feedback_title)
        titleBar.setTvTitleText(getClassName())
        titleBar.ivReturn.setOnClickListener { finish() }
        reasons = findViewById(R.id.more_feedback_reasons)
        val choices: List<ClassifyInfo> = Gson().fromJson(ReadData.read("feedback.json", this, "utf-8"),
                object : TypeToken<List<ClassifyInfo>>() {}.type)
        for (choice in choices) {
            val button = RadioButton(this)
            button.text = choice.content
            // A RadioGroup gives an added RadioButton that has no id a generated one, which is
            // what lets checkedRadioButtonId find it later.
            reasons.addView(button)
        }
        findViewById<android.view.View>(R.id.more_feedback_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        // With nothing checked the id is -1, findViewById returns null and the reason is "".
        val reason = findViewById<RadioButton?>(reasons.checkedRadioButtonId)?.text?.toString() ?: ""
        val text = findViewById<EditText>(R.id.more_feedback_text).text.toString().trim()
        if (reason.isEmpty() && text.isEmpty()) {
            TVToast.show(this, "请选择或描述您遇到的问题")
            return
        }
        // Non-empty parts are joined by a full-width semicolon, e.g. reason A and text B give
        // "A；B", and a reason alone gives just "A"; a missing televisionId extra is sent as "0".
        val param = hashMapOf(
                "systemModule" to (intent.getStringExtra("systemModule") ?: ""),
                "televisionId" to intent.getIntExtra("televisionId", 0).toString(),
                "content" to listOf(reason, text).filter { it.isNotEmpty() }.joinToString("；"),
                "contact" to findViewById<EditText>(R.id.more_feedback_contact).text.toString().trim())
        // A pending earlier submit is disposed, so after a double tap only the latest answer is
        // acted on.
        disposable?.dispose()
        disposable = UserApiModule.getInstance().feedbackCommit(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ answer ->
                    if (answer.status == 1) {
                        TVToast.show(this, "感谢您的反馈")
                        finish()
                    } else {
                        TVToast.show(this, answer.msg ?: "提交失败，请稍后重试")
                    }
                }, { TVToast.show(this, "提交失败，请检查网络后重试") })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a pending answer, so its toast and finish never run after the screen is
        // destroyed.
        disposable?.dispose()
    }
}
