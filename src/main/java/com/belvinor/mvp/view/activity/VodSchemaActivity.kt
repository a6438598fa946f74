package com.belvinor.mvp.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belvinor.R

class VodSchemaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_schema)
        // Without a data URI nothing starts and this screen is not finished.
        val uri = intent.data
        uri?.run {
            // A missing parameter gives null. A non-numeric one throws NumberFormatException.
            val videoId = getQueryParameter("videoId")?.toInt()
            val channelId = getQueryParameter("channelId")?.toInt()
            val position = getQueryParameter("position")?.toInt()

            val intent = Intent(this@VodSchemaActivity, VodPlayerActivity::class.java)
            intent.putExtra("filmLibraryId", videoId)
            intent.putExtra("themeId", channelId)
            intent.putExtra("position", position)
            startActivity(intent)
            finish()
        }

    }

}
