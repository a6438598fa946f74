package com.belvinor.mvp.bean

import com.belvinor.db.ahibernate.annotation.Column
import com.belvinor.db.ahibernate.annotation.Id
import com.belvinor.db.ahibernate.annotation.Table

/**
 * The last episode watched of a film and how far (progress in ms). progress is a boxed Long for
 * the Java callers that unbox it.
 */
@Table(name = "t_vod_history")
class VodHistory(
    @Column(name = "name") var name: String? = null,
    @Column(name = "filmLibraryId") var filmLibraryId: Int = 0,
    @Column(name = "themeId") var themeId: Int = 0,
    @Column(name = "verticallyImg") var verticallyImg: String? = null,
    @Column(name = "episodeName") var episodeName: String? = null,
    @Column(name = "position") var position: Int = 0,
    @Column(name = "progress") var progress: Long? = 0L
) {
    @Id
    @Column(name = "id")
    var id: Int = 0
}
