/*
 * Screen that only inflates activity_confirm_consumer as its content and adds no other behaviour.
 */
package com.wellano.joineventconsumer.main.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.wellano.joineventconsumer.R

class ConfirmConsumerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_consumer)
    }
}
