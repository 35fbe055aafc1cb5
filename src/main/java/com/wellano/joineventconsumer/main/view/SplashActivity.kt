/*
 * Picks the first real screen from the stored token. An empty string from getToken opens
 * BeginActivity, and any other value opens MainActivity.
 */
package com.wellano.joineventconsumer.main.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wellano.joineventconsumer.R
import com.wellano.joineventconsumer.data.storage.sharepreference.JoinEventSharePreference

class SplashActivity : AppCompatActivity()  {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        if(JoinEventSharePreference.getToken(this) == "")  {
            startActivity(Intent(this,BeginActivity::class.java))
            // Finishing here keeps the splash off the back stack in both branches.
            finish()
        }else{
            // 已有 token，直接進Main
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
