package com.belvinor.mvp.bean

import com.belvinor.db.ahibernate.annotation.Column
import com.belvinor.db.ahibernate.annotation.Id
import com.belvinor.db.ahibernate.annotation.Table

/** One search keyword, unique by name; time orders the history newest first. */
@Table(name = "t_search_history")
class SearchHistoryBean {
    @Id
    @Column(name = "id")
    var id: Int = 0

    @Column(name = "name")
    var name: String = ""

    @Column(name = "time")
    var time: Long = System.currentTimeMillis()
}
