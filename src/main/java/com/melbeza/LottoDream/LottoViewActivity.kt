/*
 * Shows an image whose URL comes from the "img_url" extra and lets the user share it to one chosen
 * app or through the system chooser. Each app button first checks with PackageManager that the
 * target package is installed, showing a toast if not, and otherwise calls launchSharePackage.
 * Both share paths load the URL again through Glide as a Bitmap, write it to a PNG with
 * saveBitmapToUri, and send its content URI plus a fixed text in an ACTION_SEND intent. The
 * per-app path also limits that intent to the one package.
 */
package com.melbeza.LottoDream

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class LottoViewActivity : AppCompatActivity() {

    private var imageView: ImageView? = null
    /**
     * Set only from the launching intent's extras and null when none were passed; the same value
     * feeds both the displayed image and every share.
     */
    private var imageUrl: String? = null

    lateinit var facebookButton: ImageButton
    lateinit var instagramButton: ImageButton
    private lateinit var whatsappButton: ImageButton
    private lateinit var moreButton: ImageButton
    private lateinit var twitterButton: ImageButton
    private lateinit var lineButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lottoview)
        // custom toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val titleToolbar = toolbar.findViewById<TextView>(R.id.toolbar_title)
        titleToolbar.text = resources.getString(R.string.title_lotto)

        val bundle = intent.extras
        bundle?.let {
            imageUrl = bundle.getString("img_url")
        }


        imageView = findViewById(R.id.img)

        // The same drawable serves as the placeholder while loading and as the error image, so a
        // failed or missing URL leaves the placeholder on screen.
        val requestBuilder = Glide.with(this)
            .load(imageUrl)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
        requestBuilder.into(imageView!!)
        facebookButton = findViewById(R.id.share_facebook)
        // Inside these click lambdas, this still refers to the activity, so the activity is the
        // Context handed to the share methods.
        facebookButton.setOnClickListener {
            val socialPackageName = "com.facebook.katana"
            if (checkPackageInstalled(socialPackageName)) {
                launchSharePackage(imageUrl, this, socialPackageName)
            } else {
                Toast.makeText(
                    this@LottoViewActivity,
                    "Facebook ไม่ได้ติดตั้ง",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        lineButton = findViewById(R.id.share_line)
        lineButton.setOnClickListener {
            val socialPackageName = "jp.naver.line.android"
            if (checkPackageInstalled(socialPackageName)) {
                launchSharePackage(imageUrl, this, socialPackageName)
            } else {
                Toast.makeText(
                    this@LottoViewActivity,
                    "LINE ไม่ได้ติดตั้ง",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        instagramButton = findViewById(R.id.share_instagram)
        instagramButton.setOnClickListener {
            val socialPackageName = "com.instagram.android"
            if (checkPackageInstalled(socialPackageName)) {
                launchSharePackage(imageUrl, this, socialPackageName)
            } else {
                Toast.makeText(
                    this@LottoViewActivity,
                    "Instagram ไม่ได้ติดตั้ง",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        whatsappButton = findViewById(R.id.share_what)
        whatsappButton.setOnClickListener {
            val socialPackageName = "com.whatsapp"
            if (checkPackageInstalled(socialPackageName)) {
                launchSharePackage(imageUrl, this, socialPackageName)
            } else {
                Toast.makeText(
                    this@LottoViewActivity,
                    "Whatsapp ไม่ได้ติดตั้ง",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        twitterButton = findViewById(R.id.share_twit)
        twitterButton.setOnClickListener {
            val socialPackageName = "com.twitter.android"
            if (checkPackageInstalled(socialPackageName)) {
                launchSharePackage(imageUrl, this, socialPackageName)
            } else {
                Toast.makeText(
                    this@LottoViewActivity,
                    "twitter ไม่ได้ติดตั้ง",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        moreButton = findViewById(R.id.share_more)
        // Skips the installed check because the chooser lists whichever apps accept the intent.
        moreButton.setOnClickListener { launchShareChooser(imageUrl, this) }


    }

    /**
     * The chooser appears only after Glide delivers the bitmap asynchronously. If loading fails,
     * nothing is shown, since onLoadFailed is not overridden.
     */
    private fun launchShareChooser(url: String?, context: Context) {

        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    saveBitmapToUri(resource, context)
                )
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "ห้ามพลาด " + resources.getString(R.string.app_name) + " โหลดฟรี"
                )
                // EXTRA_STREAM holds null when saveBitmapToUri caught an IOException.
                startActivity(Intent.createChooser(shareIntent, "Share to"))
            }

            // The bitmap is used only inside onResourceReady and never kept, so there is nothing
            // to release when Glide clears the load.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Follows the same flow as launchShareChooser. The difference is that setPackage limits the
     * chooser to activities of the given package, so only the app whose button was pressed is
     * offered.
     */
    private fun launchSharePackage(
        url: String?,
        context: Context,
        packageName: String?
    ) {
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    saveBitmapToUri(resource, context)
                )
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "ห้ามพลาด " + resources.getString(R.string.app_name) + " โหลดฟรี"
                )
                shareIntent.setPackage(packageName)
                startActivity(Intent.createChooser(shareIntent, "Share to"))
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package it cannot find, and that
     * exception is turned into false. Flag 0 asks for no extra metadata.
     */
    private fun checkPackageInstalled(socialPackageName: String): Boolean {
        return try {
            packageManager.getApplicationInfo(socialPackageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Writes the bitmap to a new file named with the current time in milliseconds under the app's
     * external Pictures directory, so each share creates a separate file. PNG is lossless, so the
     * quality value 90 has no effect. Returns null if writing throws an IOException.
     */
    fun saveBitmapToUri(bmp: Bitmap, context: Context): Uri? {
        var imageUri: Uri? = null
        try {
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "share_image_" + System.currentTimeMillis() + ".png"
            )
            val out = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // Turns the file path into a content URI for the share intent. The authority string
            // must match a FileProvider declared for this app, otherwise getUriForFile throws.
            imageUri = FileProvider.getUriForFile(
                this,  // Use the Activity context here
                "com.melbeza.LottoDream.provider",
                file
            ) // Convert file path into content URI.
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return imageUri
    }


    /**
     * Calls finish after super.onBackPressed so the activity closes; the toolbar's up arrow also
     * routes through here.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }
}
