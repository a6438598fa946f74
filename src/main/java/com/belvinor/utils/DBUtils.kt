package com.belvinor.utils

import android.content.Context
import com.belvinor.TvMainApplication
import com.belvinor.db.ahibernate.dao.impl.BaseDaoImpl
import com.belvinor.mvp.bean.VodHistory

/** The film watch history: one row per film, with the episode watched last and how far (ms). */
object DBUtils {

    private class VodHistoryDao(context: Context) : BaseDaoImpl<VodHistory>(context, VodHistory::class.java) {
        fun byFilm(filmLibraryId: Int): VodHistory? = findFirst("filmLibraryId = ?", filmLibraryId.toString())
    }

    private fun dao() = VodHistoryDao(TvMainApplication.APPLICTIONCONTEXT)

    fun query(filmLibraryId: Int): VodHistory? = dao().byFilm(filmLibraryId)

    /** Stores the film's history, replacing the one it had. */
    fun insert(history: VodHistory) {
        val dao = dao()
        val old = dao.byFilm(history.filmLibraryId)
        if (old == null) {
            dao.insert(history)
        } else {
            history.id = old.id
            dao.update(history)
        }
    }

    fun updateProgress(filmLibraryId: Int, progress: Int) {
        update(filmLibraryId) { it.progress = progress.toLong() }
    }

    /** A new episode starts from its beginning. */
    fun updatePosition(filmLibraryId: Int, position: Int) {
        update(filmLibraryId) { it.position = position; it.progress = 0L }
    }

    private fun update(filmLibraryId: Int, change: (VodHistory) -> Unit) {
        val dao = dao()
        dao.byFilm(filmLibraryId)?.let { change(it); dao.update(it) }
    }
}
