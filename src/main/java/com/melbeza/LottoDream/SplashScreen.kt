/*
 * Shows a splash layout, copies a stored notification preference into Constants, and then either
 * shows a no-network dialog or works through the storage permission flow. When both storage
 * permissions are already held, or are granted later in onRequestPermissionsResult,
 * scheduleMainScreen posts two delayed steps on the shared handler. Those steps reveal the welcome
 * text at 2 s and open MainActivity at 4 s. onDestroy clears that handler, so pending steps do not
 * run after the activity is gone. A refusal, or Cancel in the rationale dialog, finishes the
 * activity instead.
 */
package com.melbeza.LottoDream

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melbeza.LottoDream.util.Constants
import com.melbeza.LottoDream.util.NetworkUtil

/**
 * The welcome splash screen for the app. Performs network check and permission validation
 * before scheduling the main screen.
 *
 */
class SplashScreen : AppCompatActivity() {

    /**
     * Tags this screen's permission request, so onRequestPermissionsResult can tell its own answer
     * apart and pass any other code to the superclass.
     */
    private val requestCode = 124

    /**
     * Runs the scheduled steps of scheduleMainScreen, which onDestroy cancels.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        //if network is not available stop app
        val prefs = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        // A missing key defaults to true, so notifications count as enabled until a false value
        // has been stored under "notification".
        val notificationEnabled = prefs.getBoolean("notification", true)
        Constants.INSTANCE.isEnabled = notificationEnabled

        if (NetworkUtil.isNetworkAvailable(this)) {
            requestStoragePermissions()
        } else {
            // On this path the permission flow never starts, so the main screen is never
            // scheduled; the activity ends through the exit button or the 10 second timer below.
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_alert)
            dialog.setCancelable(true)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val title = dialog.findViewById<TextView>(R.id.t_titile)
            title.text = getString(R.string.some_error)

            val t_info = dialog.findViewById<TextView>(R.id.t_info)
            t_info.text = getString(R.string.connect_fail)

            val btn_exit = dialog.findViewById<Button>(R.id.btn_exit)
            btn_exit.text = getString(R.string.ok)
            btn_exit.setOnClickListener {
                finish()
            }
            val btn_open_net = dialog.findViewById<Button>(R.id.btn_rate)
            btn_open_net.text = getString(R.string.open_net)
            // Opening wireless settings leaves the dialog and the timer in place, and coming back
            // does not check the network again.
            btn_open_net.setOnClickListener {
                val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                startActivity(intent)
            }
            dialog.show()
            // A separate Handler, not the field, finishes the activity 10000 ms after the dialog
            // appears, whatever the user chooses.
            Handler().postDelayed({
                finish()
            }, 10000)

        }

    }

    private fun requestStoragePermissions() {
        // Check if there are any permissions that need to be prompted for
        val permissions_messages = ArrayList<String>()
        val permissions_needed = ArrayList<String>()

        // checkAndAddPermission returns false only when the permission is missing and the system
        // wants a rationale shown, so only those permissions get a message line; every missing one
        // is added to permissions_needed.
        if (!checkAndAddPermission(permissions_needed, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions_messages.add(getString(R.string.permission_write_ex))
        }
        if (!checkAndAddPermission(permissions_needed, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions_messages.add(getString(R.string.permission_read_ex))
        }

        // Three outcomes: something is missing and needs a rationale, so the dialog comes first;
        // something is missing with no rationale, so it is requested directly; nothing is missing,
        // so the main screen is scheduled. Any request's answer arrives in
        // onRequestPermissionsResult.
        if (permissions_needed.size > 0) {
            if (permissions_messages.size > 0) {
                // Need Rationale
                var message = getString(R.string.app_name) + " " + getString(R.string.permission_request) + "\n" + permissions_messages[0]
                var i = 1
                while (i < permissions_messages.size) {
                    message += "\n" + permissions_messages[i]
                    i++
                }
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_permission)
                dialog.setCancelable(true)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val mess = dialog.findViewById<TextView>(R.id.message)
                mess.text = message
                val cancel = dialog.findViewById<Button>(R.id.button_left)
                cancel.text = getString(R.string.cancel)
                cancel.setOnClickListener {
                    dialog.dismiss()
                    finish()
                }
                val ok = dialog.findViewById<Button>(R.id.button_right)
                ok.text = getString(R.string.ok)
                ok.setOnClickListener {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Below API 23 checkAndAddPermission adds nothing to the list, so this
                        // dialog and request are only reached on API 23 or later.
                        requestPermissions(permissions_needed.toTypedArray(), requestCode)
                    }
                    dialog.dismiss()
                }

                // These calls override the earlier setCancelable(true), so only the two buttons
                // can close the dialog.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()

                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions_needed.toTypedArray(), requestCode)
            }

            return
        }

        scheduleMainScreen()
    }

    /**
     * Adds requiredPermission to permissions_needed when it is not granted on API 23 or later, and
     * returns whether a rationale is due; a granted permission, or any permission before API 23,
     * returns true, meaning no message is needed.
     */
    private fun checkAndAddPermission(permissions_needed: ArrayList<String>, requiredPermission: String): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                permissions_needed.add(requiredPermission)
                return shouldShowRequestPermissionRationale(requiredPermission)
            }
        }

        return true
    }

    private fun scheduleMainScreen() {
        // Both steps go on the field handler so that onDestroy can remove them before they run.
        handler.postDelayed({ findViewById<TextView>(R.id.t_welcome).visibility = View.VISIBLE }, 2000)
        handler.postDelayed({
            val i = Intent(this@SplashScreen, MainActivity::class.java)
            startActivity(i)
            finish()
        }, 4000)
    }

    override fun onDestroy() {
        // The null token removes every pending callback and message posted on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            // Create a mapping between each permission and its permission grant result
            val permission_results = HashMap<String, Int>()
            // Both permissions are pre-filled as granted, so one left out of the request because
            // it was already held still passes the check below.
            permission_results[Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
            permission_results[Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED

            var i = 0
            while (i < permissions.size) {
                // System answers overwrite the defaults; if the result arrays are empty, both
                // defaults stay granted and the main screen is scheduled.
                permission_results[permissions[i]] = grantResults[i]
                i++
            }

            if (permission_results[Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                && permission_results[Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
                scheduleMainScreen()
            } else {
                Toast.makeText(this, getString(R.string.permission_fail), Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
