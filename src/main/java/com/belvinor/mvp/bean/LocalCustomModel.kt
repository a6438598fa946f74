/*
 * Maps one row of table t_local_custom through the ahibernate annotations: id, name, a creation
 * time taken when the object is built, and the source URL list, stored in one column as JSON text.
 */
package com.belvinor.mvp.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvinor.db.ahibernate.annotation.Column
import com.belvinor.db.ahibernate.annotation.Id
import com.belvinor.db.ahibernate.annotation.Table

@Table(name = "t_local_custom")
class LocalCustomModel {

    @Id
    @Column(name = "id")
    var id: Int = 0

    @Column(name = "name")
    var name: String = ""

    @Column(name = "sourceUrls")
    private var sourceUrlsJson: String = "{}" // 使用Json存储源数组

    var sourceUrls: List<String>
        get() {
            return try {
                // Each read parses the JSON text again into a new list, so changing the returned
                // list leaves the stored text unchanged until the setter runs. The initial "{}" is
                // not a JSON array, so Gson throws and the catch returns an empty list until a
                // list is assigned.
                Gson().fromJson(sourceUrlsJson, object : TypeToken<MutableList<String>>() {}.type)
            } catch (e: Exception) {
                mutableListOf()
            }
        }
        set(v) {
            sourceUrlsJson = Gson().toJson(v)
        }

    @Column(name = "createTime")
    var createTime: Long = System.currentTimeMillis()

    constructor()

    constructor(name: String, sourceUrls: List<String>) {
        this.name = name
        this.sourceUrls = sourceUrls
    }
}
