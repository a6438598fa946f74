package com.belvinor.mvp.bean

import com.belvinor.db.ahibernate.annotation.Column
import com.belvinor.db.ahibernate.annotation.Id
import com.belvinor.db.ahibernate.annotation.Table

/**
 * One app session, kept in the local table until the splash reports it (OpenLogBody). The row
 * id is transient, so it stays out of the JSON sent to the server.
 */
@Table(name = "t_open_log")
class OpenLogBean {
    @Transient
    @Id
    @Column(name = "id")
    var id: Int = 0

    @Column(name = "openTime")
    var openTime: String? = null

    @Column(name = "openDuration")
    var openDuration: Long = 0

    @Column(name = "androidId")
    var androidId: String? = null

    @Column(name = "versionNo")
    var versionNo: String? = null

    @Column(name = "deviceBrand")
    var deviceBrand: String? = null

    @Column(name = "systemModel")
    var systemModel: String? = null

    @Column(name = "systemVersion")
    var systemVersion: String? = null

    @Column(name = "network")
    var network: String? = null

    @Column(name = "isp")
    var isp: String? = null

    @Column(name = "oaid")
    var oaid: String? = null

    @Column(name = "vaid")
    var vaid: String? = null

    @Column(name = "aaid")
    var aaid: String? = null
}
