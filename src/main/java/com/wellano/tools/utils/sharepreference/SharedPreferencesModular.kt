/*
 * Reads and writes single String, Int and Boolean values in the preferences file named by
 * `tableName`. Each call opens that file again; a value is found only with the same `tableName`
 * and key it was stored under. Writes use `commit`, so they finish on the calling thread before
 * the method returns.
 */
package com.wellano.tools.utils.sharepreference

import android.content.Context

open class SharedPreferencesModular{
    companion object {
        fun getSharedString(context: Context, key:String, defValues:String,tableName:String) : String? {
            // MODE_PRIVATE: the file named tableName is readable only by this app.
            var mSharedPref = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
            // Returns `defValues` when the key is absent; a value stored under the key as another
            // type makes `getString` throw `ClassCastException`.
            return mSharedPref.getString(key,defValues)
        }



        fun putSharedString(context: Context,key:String,value:String,tableName:String) {
            val mSharedPref = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
            val editor = mSharedPref .edit()
            editor.putString(key,value)
            // `commit` blocks until the write is done; its success flag is dropped.
            editor.commit()
        }

        /**
         * Returns `defValue` when the key is absent.
         */
        fun getSharedInt(context: Context, key:String, defValue:Int,tableName:String) : Int {
            var mSharedPref = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
            return mSharedPref.getInt(key,defValue) !!
        }



        fun putSharedInt(context: Context,key:String,value:Int,tableName:String) {
            val mSharedPref = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
            val editor = mSharedPref .edit()
            editor.putInt(key,value)
            // Blocks until the write is done; its result is ignored.
            editor.commit()
        }

        fun getSharedBoolean(context: Context, key:String, defValue:Boolean?,tableName:String) : Boolean {
            var mSharedPref = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
            // A null `defValue` throws `NullPointerException` before the file is read, even if the
            // key exists.
            return mSharedPref.getBoolean(key,defValue !!) !!
        }



        fun putSharedBoolean(context: Context,key:String,value:Boolean?,tableName:String) {
            val mSharedPref = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
            val editor = mSharedPref .edit()
            // A null `value` throws here, and nothing is written.
            editor.putBoolean(key,value !!)
            editor.commit()
        }
    }
}
