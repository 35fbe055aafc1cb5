/*
 * Shows the start screen and lets the user reach ScanTicketActivity only once the camera
 * permission is held. A tap on the scan row stores the permissions and callback, then either runs
 * the callback at once or asks the system for the permissions. The system's answer arrives in
 * onRequestPermissionsResult, which opens the scanner when REQUIRED_PERMISSIONS are all granted
 * and otherwise offers a dialog leading to the app's settings page. Returning from that page lands
 * in onActivityResult, which checks again. Every path that opens the scanner also finishes this
 * activity.
 */
package com.wellano.joineventconsumer.main.view

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.wellano.joineventconsumer.R

/**
 * Used both for the runtime permission request and for launching the settings page, so each result
 * handler can tell its own round trip apart.
 */
private const val PREMISSION_REUQUEST = 900
class BeginActivity : AppCompatActivity() {
    /**
     * The set that allPermissionsGranted checks.
     */
    private val  REQUIRED_PERMISSIONS = arrayOf( android.Manifest.permission.CAMERA)

    /**
     * Both are lateinit and set by checkPermission, so reading either before the first call
     * throws.
     */
    lateinit var permissions: Array<String>
    lateinit var permsiionGrant:()->Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_begin)

        initialView()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results under other request codes are ignored. The current permission state is read
        // again rather than taken from grantResults.
        if(requestCode == PREMISSION_REUQUEST){
            if (allPermissionsGranted()) {
                startActivity(Intent(this, ScanTicketActivity::class.java))
                finish()
            } else {
                showAppSettingDailog()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the app's settings page: a camera permission granted there opens the scanner.
        if (requestCode == PREMISSION_REUQUEST && allPermissionsGranted()) {
            startActivity(Intent(this, ScanTicketActivity::class.java))
            finish()
        }
    }


    fun initialView(){

        findViewById<LinearLayout>(R.id.ll_activity_begin_scancode).setOnClickListener {
            checkPermission(arrayOf(android.Manifest.permission.CAMERA)){
                startActivity(Intent(this, ScanTicketActivity::class.java))
                finish()
            }
        }



    }

    fun checkPermission(premissions:Array<String>,permsiionGrant:()->Unit){
        this.permissions = premissions
        this.permsiionGrant = permsiionGrant

        // Only the first element is checked, so with [CAMERA] the decision rests on the camera
        // permission alone.
        val premission = ContextCompat.checkSelfPermission(
                this,
                premissions[0]
        )
        if(premission != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, premissions[0])) {
                // requestPermissions exists on Activity from API 23 on, so on older versions no
                // request is made.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(premissions, PREMISSION_REUQUEST)
                }

            } else {
                //直接request 彈出用戶同意提示
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(premissions, PREMISSION_REUQUEST)
                }

            }

        }else{
            //已取得權限，執行回呼
            permsiionGrant()
        }
    }


    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun showAppSettingDailog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("尚未開啟相機權限")
        builder.setMessage("前往設定開啟相機權限")
        builder.setPositiveButton("前往設定") { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.cancel()
            // The package URI selects this app's details page. The request code sends the return
            // to onActivityResult.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, PREMISSION_REUQUEST)
        }
        builder.setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int -> dialogInterface.cancel() }
        builder.show()
    }

}
