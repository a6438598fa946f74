/*
 * Maps one row of table t_online_custom through the ahibernate annotations: classification,
 * column, file, television and user ids or codes, a creation time taken when the object is built,
 * and a list of TelevisionSource entries. That list lives in one column as JSON text, and the
 * televisionSource property converts between list and text on every access.
 */
package com.belvinor.mvp.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvinor.db.ahibernate.annotation.Column
import com.belvinor.db.ahibernate.annotation.Id
import com.belvinor.db.ahibernate.annotation.Table

@Table(name = "t_online_custom")
class OnlineCustomModel {

    @Id
    @Column(name = "id")
    var id: Int = 0

    @Column(name = "classificationId")
    var classificationId: Int = 0

    @Column(name = "classificationName")
    var classificationName: String = ""

    @Column(name = "columnId")
    var columnId: Int = 0

    @Column(name = "fileCode")
    var fileCode: String = ""

    @Column(name = "televisionCode")
    var televisionCode: String = ""

    @Column(name = "televisionId")
    var televisionId: Int = 0

    @Column(name = "televisionName")
    var televisionName: String = ""

    @Column(name = "userTelevisionId")
    var userTelevisionId: Int = 0

    /**
     * Only the setter of televisionSource should write this text, so that it always holds what
     * Gson produced from a list.
     */
    @Column(name = "televisionSource")
    private var televisionSourceJson: String = "{}" // 使用Json存储源数组

    var televisionSource: MutableList<TelevisionSource>
        get() {
            return try {
                // Each get returns a new list parsed from the text, so adding to it does not
                // persist; assign the changed list back. Text that is not a JSON array, including
                // the initial "{}", makes Gson throw, and the catch yields an empty list.
                Gson().fromJson(televisionSourceJson, object : TypeToken<MutableList<TelevisionSource>>() {}.type)
            } catch (e: Exception) {
                mutableListOf()
            }
        }
        set(v) {
            televisionSourceJson = Gson().toJson(v)
        }

    @Column(name = "createTime")
    var createTime: Long = System.currentTimeMillis()
}
