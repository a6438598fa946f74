package com.belvinor.mvp.bean

import com.belvinor.db.ahibernate.annotation.Column
import com.belvinor.db.ahibernate.annotation.Id
import com.belvinor.db.ahibernate.annotation.Table

/** A channel line played, kept locally and sent as JSON with the exit-player report. */
@Table(name = "t_tv_player")
class TvPlayer(
    @Column(name = "name") var name: String? = null,
    @Column(name = "url") var url: String? = null
) {
    @Transient
    @Id
    @Column(name = "id")
    var id: Int = 0
}
