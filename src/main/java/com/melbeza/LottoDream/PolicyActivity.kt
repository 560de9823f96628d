/*
 * Shows the text of the bundled policy.txt asset under a toolbar whose up arrow closes the screen.
 * onCreate reads the asset line by line into policyContent and sets the result on the text view.
 */
package com.melbeza.LottoDream

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class PolicyActivity : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    lateinit var titleView: TextView
    private var policyTextView: TextView? = null
    private val policyContent = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        titleView = toolbar.findViewById(R.id.toolbar_title)
        titleView.text = getString(R.string.drawer_policy)

        policyTextView = findViewById(R.id.t_policy)

        // Each line gets '\n' appended because readLine strips line endings. The text is set in
        // finally, so whatever was read before an IOException is still shown, and a missing asset
        // leaves the view empty.
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(assets.open("policy.txt")))
            var line: String? =
                reader.readLine()
            while (line != null) {
                policyContent.append(line).append('\n')
                line = reader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (ignored: IOException) {
            }

            policyTextView!!.text = policyContent
        }
    }

    /**
     * Returns true for the up arrow so the event counts as handled once onBackPressed has run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
