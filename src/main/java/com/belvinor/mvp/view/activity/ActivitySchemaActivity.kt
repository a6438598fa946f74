/*
 * Relays a share scheme launch: it opens SplanshActivity with the isActivityShare extra set to
 * true, then finishes, so it does not remain in the back stack.
 */
package com.belvinor.mvp.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belvinor.R

/**
 * 处理share的scheme
 */
class ActivitySchemaActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_schema)
        val intent = Intent(this, SplanshActivity::class.java)
        intent.putExtra("isActivityShare", true)
        startActivity(intent)
        finish()
    }

}
