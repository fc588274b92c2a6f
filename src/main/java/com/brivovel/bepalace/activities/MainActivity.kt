package com.brivovel.bepalace.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brivovel.bepalace.AppController

/**
 * The launcher. A user who is not logged in goes on to the public page, and one who has not
 * accepted the terms yet goes on to the terms screen.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appController = application as AppController
        if (!appController.isLoggedIn) {
            startActivity(Intent(this, PublicActivity::class.java))
            finish()
            return
        }
        if (!appController.isReadedTerms) {
            startActivity(Intent(this, AceptTermsActivity::class.java))
            finish()
            return
        }
    }
}
