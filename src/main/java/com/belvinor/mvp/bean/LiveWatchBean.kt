package com.belvinor.mvp.bean

import com.belvinor.db.ahibernate.annotation.Column
import com.belvinor.db.ahibernate.annotation.Id
import com.belvinor.db.ahibernate.annotation.Table

/**
 * One stretch of watching a channel, kept in the local table until it is reported in a
 * BatchWatchBody. Every argument has a default, so the table can build rows with no arguments;
 * the row id is transient, so it stays out of the JSON sent to the server.
 */
@Table(name = "t_live_watch")
data class LiveWatchBean(
    @Column(name = "aaid") var aaid: String? = null,
    @Column(name = "userNo") var userNo: String = "",
    @Column(name = "watchType") var watchType: Int = 0,
    @Column(name = "originType") var originType: Int = 0,
    @Column(name = "parentID") var parentID: Int = 0,
    @Column(name = "deviceID") var deviceID: String = "",
    @Column(name = "sourceNo") var sourceNo: String = "",
    @Column(name = "viewTime") var viewTime: Int = 0,
    @Column(name = "endTime") var endTime: String = "",
    @Column(name = "mnos") var mnos: String? = null,
    @Column(name = "nettype") var nettype: String = "",
    @Column(name = "resVer") var resVer: String? = null,
    @Column(name = "own") var own: Int = 0,
    @Column(name = "viewPort") var viewPort: Int = 0,
    @Column(name = "seqNo") var seqNo: String = "",
    @Column(name = "startTime") var startTime: String = "",
    @Column(name = "inputType") var inputType: Int = 0,
    @Column(name = "mID") var mID: String = "",
    @Column(name = "deviceOS") var deviceOS: String = "",
    @Column(name = "programNo") var programNo: Int = 0,
    @Column(name = "clientID") var clientID: String = "",
    @Column(name = "lastLogTime") var lastLogTime: String? = null,
    @Column(name = "version") var version: Int = 0,
    @Column(name = "wProvince") var wProvince: String? = null,
    @Column(name = "wCity") var wCity: String? = null
) {
    @Transient
    @Id
    @Column(name = "id")
    var id: Int = 0
}
