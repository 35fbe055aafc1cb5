/*
 * Kotlin extension helpers for views: click setters that return the view for chaining, a button
 * whose enabled state and opacity follow an EditText, and error logging.
 */
package com.wellano.baselibrary.ext

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText

fun View.onClick(listener: View.OnClickListener): View {
    setOnClickListener(listener)
    return this
}
fun View.onClick(method: () -> Unit): View {
    this.setOnClickListener { method() }
    return this
}

fun Button.enable(et: EditText, meathod: () -> Boolean) {
    et.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Runs on every text change and re-evaluates the predicate, so the button is left as-is
        // until the first edit; a false result gives disabled at alpha 0.3, true gives enabled at
        // 1.0.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            this@enable.isEnabled = meathod()
            if (this@enable.isEnabled) {
                this@enable.alpha = 1.0f
            } else {
                this@enable.alpha = 0.3f
            }
        }

    })
}

fun printLogError(title: String, content: String) {
    Log.e(title, content)
}

fun testAction(meathod: () -> Unit) {

}
