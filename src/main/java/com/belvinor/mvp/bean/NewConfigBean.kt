package com.belvinor.mvp.bean

/**
 * The app's remote switches. Each one is stored under the preference or MMKV key its screen reads
 * (appinfoFlag, update_commentFlag, exitFlag, loseNum, ...); sourceRuleJars is stored as the JSON
 * array "television_source_rule_jar", homeTip under "home_tip" and unveil* under "unveilType",
 * "unveilTitle" and "unveilContent".
 */
class NewConfigBean(
    var appinfoFlag: Int = 0,
    var updateCommentFlag: Int = 0,
    var openActivity: Boolean = false,
    var loadAdLazy: Boolean = false,
    var loadAdLazyTime: Int = 5,
    var exitFlag: Int = 0,
    var loseNum: Int = 5,
    var feedbackCycle: Int = 1440,
    var feedbackPromoteTimes: Int = 1,
    var otherCycle: Int = 10080,
    var otherPromoteTimes: Int = 1,
    var timeLength: Int = 15,
    var promoteType: Int = 1,
    var isRand: Int = 1,
    var reportDelay: Int = 15,
    var vodReportDelay: Int = 10,
    var vodJumpStatus: Int = 1,
    var pageTopType: Int = 0,
    var payStatus: Int = 0,
    var searchSwitch: Boolean = false,
    var playSdhp: Boolean = false,
    var invalidCon: Boolean = false,
    var invalidOperation: List<String>? = null,
    var toPlayer: Boolean = false,
    var permissionTip: Boolean = false,
    var unveilType: Int = 0,
    var unveilTitle: String? = null,
    var unveilContent: String? = null,
    var homeTip: HomeTipBean? = null,
    var sourceRuleJars: List<SourceRuleJar>? = null
) {
    /** A parser jar (or apk) that channel sources need, downloaded when versionNo grows. */
    class SourceRuleJar(var name: String = "", var url: String = "", var versionNo: Int = 0)
}
