/*
 * Shows a public web page in an in-app WebView with JavaScript enabled and keeps every followed
 * link inside that view. A progress dialog is shown before each start-page load and dismissed by
 * the WebViewClient when a page finishes. The buttons step back through the WebView history,
 * reload the start page, or open LoginActivity.
 */
package com.brivovel.bepalace.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.brivovel.bepalace.R
import com.brivovel.bepalace.utils.PalaceUtils

class PublicActivity : AppCompatActivity()  {

    private lateinit var webView: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public)
        webView = this.findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient(){
            // Loads every non-null link in this same WebView and returns true, so the system does
            // not hand the link to an outside browser.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(url != null && view != null) {
                    view.loadUrl(url);
                }
                return true
            }

            // Dismisses the dialog shown before the start-page load in onCreate or from the home
            // button.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                PalaceUtils.dismissProgressDialog()
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)

            }
        }

        PalaceUtils.showProgressDialog(this)
        webView.loadUrl("https://visit.hotelgroup.example/mundo")

        findViewById<Button>(R.id.login).setOnClickListener( object: View.OnClickListener{
            override fun onClick(v: View) {
                // Opens login on top of this activity without finishing it, so going back from
                // login returns here.
                val intent = Intent(this@PublicActivity, LoginActivity::class.java)
                startActivity(intent)
            }
        })

        findViewById<ImageButton>(R.id.backButton).setOnClickListener( object: View.OnClickListener{
            override fun onClick(p0: View?) {
               webView.goBack()
            }
        })

        findViewById<ImageButton>(R.id.homeButton).setOnClickListener( object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Shows the dialog again before reloading so that onPageFinished has one to
                // dismiss.
                PalaceUtils.showProgressDialog(this@PublicActivity)
                webView.loadUrl("https://visit.hotelgroup.example/mundo")
            }
        })

    }


}
