/*
 * Runs a login screen with two input fields, a link to registration, and a reCAPTCHA checkbox that
 * gates every login attempt after the first. The first-login flag held by UtilsApp decides two
 * things: whether updateVisibleCaptcha shows the captcha views, and whether the login button
 * demands a ticked box. login() reads both fields, clears that flag, sends the credentials through
 * UtilsApp.login and, on success, moves on to ProfileActivity. The flag is read again on creation
 * and after each attempt, so the captcha appears as soon as a first attempt with both fields
 * filled has been made.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Runs right after the layout is set, so the captcha views exist; while the first-login
        // flag is set they start hidden.
        updateVisibleCaptcha()


        val btnGoToRegister = findViewById<Button>(R.id.btnGoToRegister)
        btnGoToRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val startIntent = Intent(this@LoginActivity, RegisterActivity::class.java)
                startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startIntent)
            }
        })


        // Login and password are limited to 16 characters: any extra character is dropped
        findViewById<EditText>(R.id.eDLogin).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trimming happens only above 16 characters and removes the final character of the
                // text. Because setText fires this watcher again, an over-long paste shrinks one
                // character per pass: 18 characters become 17, then 16, where the check stops.
                if (findViewById<EditText>(R.id.eDLogin).text.toString().length > 16) {
                    findViewById<EditText>(R.id.eDLogin).setText(
                        findViewById<EditText>(R.id.eDLogin).text.subSequence(
                            0,
                            findViewById<EditText>(R.id.eDLogin).text.toString().length - 1
                        ).toString()
                    )

                    // Puts the cursor back at the end of the shortened text after setText has
                    // replaced it.
                    findViewById<EditText>(R.id.eDLogin).setSelection(
                        findViewById<EditText>(R.id.eDLogin).text.toString().length
                    )

                }

            }

        })

        findViewById<EditText>(R.id.eDPass).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same step-by-step trimming as the login field, applied to the password.
                if (findViewById<EditText>(R.id.eDPass).text.toString().length > 16) {
                    findViewById<EditText>(R.id.eDPass).setText(
                        findViewById<EditText>(R.id.eDPass).text.subSequence(
                            0,
                            findViewById<EditText>(R.id.eDPass).text.toString().length - 1
                        ).toString()
                    )

                    findViewById<EditText>(R.id.eDPass).setSelection(
                        findViewById<EditText>(R.id.eDPass).text.toString().length
                    )

                }

            }

        })


        // The captcha box is only checked once reCAPTCHA returns a non-empty token
        findViewById<CheckBox>(R.id.checkBoxRecaptch2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // A tap toggles the box by itself, so it is cleared at once and only a successful
                // verification may tick it again.
                findViewById<CheckBox>(R.id.checkBoxRecaptch2).isChecked = false

                // The site key comes from string resources, and the outcome arrives later through
                // the success or failure listener.
                SafetyNet.getClient(this@LoginActivity).verifyWithRecaptcha(getString(R.string.recaptch_api_key))
                    .addOnSuccessListener(object: OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {
                        override fun onSuccess(response: SafetyNetApi.RecaptchaTokenResponse) {
                            val tokenResult: String = response.tokenResult
                            if (tokenResult.isNotEmpty()){
                                findViewById<CheckBox>(R.id.checkBoxRecaptch2).isChecked = true
                            }
                        }
                    })
                    .addOnFailureListener(object: OnFailureListener {
                        override fun onFailure(e: Exception) {
                            // Every failure of the verification call is reported as a missing
                            // connection, and the box stays unchecked.
                            Toast.makeText(UtilsApp.getContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show()
                    }
                    })



            }
        })



        val btnLogin = findViewById<Button>(R.id.btnLogin)
        btnLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No captcha is needed on the first attempt. When both fields are filled, login()
                // clears the flag, so the following updateVisibleCaptcha reveals the captcha for
                // later attempts. If a field was empty, the flag stays set and the captcha stays
                // hidden.
                if (UtilsApp.isFirstLogin()){
                    login()
                    updateVisibleCaptcha()
                }else{
                    // Once the first attempt has been made, login runs only when the box is
                    // ticked.
                    if (findViewById<CheckBox>(R.id.checkBoxRecaptch2).isChecked){
                        login()
                    }else{
                        Toast.makeText(applicationContext, R.string.error_captch, Toast.LENGTH_SHORT).show()
                    }

                }

            }
        })
    }


    fun login(){

        // If either field is empty, nothing happens and no message is shown.
        if (findViewById<EditText>(R.id.eDLogin).text.toString() != "" && findViewById<EditText>(R.id.eDPass).text.toString() != ""){
            // The flag is cleared before the request is sent, so even a failed attempt makes every
            // later attempt need the captcha.
            UtilsApp.setFirstLogin(false)
            var loginErrorResponse = UtilsApp.login(findViewById<EditText>(R.id.eDLogin).text.toString(),
                findViewById<EditText>(R.id.eDPass).text.toString())

            // The two flags pick the outcome. Both false means success. Only errorResponse true
            // shows the login-error message. With errorFun true, no message is shown.
            if (!loginErrorResponse.errorFun && !loginErrorResponse.errorResponse) {
                Toast.makeText(applicationContext, R.string.successful_login, Toast.LENGTH_SHORT).show()
                updateVisibleCaptcha()
                // Leaves the login screen as a back press would, then opens ProfileActivity in a
                // new task.
                onBackPressed()
                val startIntent = Intent(this@LoginActivity, ProfileActivity::class.java)
                startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startIntent)
            } else if (!loginErrorResponse.errorFun && loginErrorResponse.errorResponse) {
                Toast.makeText(applicationContext, R.string.error_login, Toast.LENGTH_SHORT).show()
                updateVisibleCaptcha()
            }
        }
    }


    /**
     * Shows or hides the checkbox, its label and its image together, following the first-login
     * flag.
     */
    fun updateVisibleCaptcha(){
        if (UtilsApp.isFirstLogin()){
            findViewById<CheckBox>(R.id.checkBoxRecaptch2).visibility = View.GONE
            findViewById<TextView>(R.id.tvRecaptch2).visibility = View.GONE
            findViewById<ImageView>(R.id.recaptchImage2).visibility = View.GONE
        }else{
            findViewById<CheckBox>(R.id.checkBoxRecaptch2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRecaptch2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.recaptchImage2).visibility = View.VISIBLE
        }
    }
}
