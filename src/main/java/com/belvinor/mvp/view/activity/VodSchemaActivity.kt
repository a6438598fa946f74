/*
 * Forwards a deep-link URI to VodPlayerActivity, copying its videoId, channelId and position query
 * parameters into the filmLibraryId, themeId and position extras, then closes itself.
 */
package com.belvinor.mvp.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belvinor.R

class VodSchemaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_schema)
        val uri = intent.data
        uri?.run {
            // A missing or non-numeric parameter gives null.
            val videoId = getQueryParameter("videoId")?.toIntOrNull()
            val channelId = getQueryParameter("channelId")?.toIntOrNull()
            val position = getQueryParameter("position")?.toIntOrNull()

            // The extras may be null Integers, and finish runs only when the intent carries data.
            val intent = Intent(this@VodSchemaActivity, VodPlayerActivity::class.java)
            intent.putExtra("filmLibraryId", videoId)
            intent.putExtra("themeId", channelId)
            intent.putExtra("position", position)
            startActivity(intent)
            finish()
        }

    }

}
