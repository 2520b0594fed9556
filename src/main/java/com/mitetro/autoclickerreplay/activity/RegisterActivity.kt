/*
 * Runs a sign-up screen that registers an account either from a typed login and password or from a
 * Google sign-in. onCreate wires everything: three text watchers cap the fields at 16 characters,
 * the register button sends input through registr, and a checkbox is ticked only after a SafetyNet
 * reCAPTCHA returns a token. The UtilsApp first-registration flag, shared by the button handler,
 * registr and updateVisibleCaptcha, lets the first attempt skip the captcha and shows the captcha
 * widgets for every later attempt. A Google sign-in result comes back through onActivityResult to
 * handleSignInResult, which derives a login and password from the account.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {
    // Request code passed to startActivityForResult; onActivityResult handles only results
    // carrying this code.
    private val RC_SIGN_IN = 1
    // Becomes false after the first Google button press, so every later press signs out before
    // asking for a new sign-in intent.
    var isFirstSignIn = true;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        updateVisibleCaptcha()
        eDLogin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // When the text exceeds 16 characters, only the last character is removed, even if
                // the user typed in the middle. setText fires this watcher again, so pasting 20
                // characters trims one at a time (20, 19, 18, 17) down to 16.
                if (eDLogin.text.toString().length > 16){
                    eDLogin.setText(eDLogin.text.subSequence(0, eDLogin.text.toString().length - 1).toString())
                    // setText moves the cursor to the start, so it is put back at the end.
                    eDLogin.setSelection(eDLogin.text.toString().length)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        eDPass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (eDPass.text.toString().length > 16){
                    eDPass.setText(eDPass.text.subSequence(0, eDPass.text.toString().length - 1).toString())
                    eDPass.setSelection(eDPass.text.toString().length)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        eDReapeatPass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (eDReapeatPass.text.toString().length > 16){
                    eDReapeatPass.setText(eDReapeatPass.text.subSequence(0, eDReapeatPass.text.toString().length - 1).toString())
                    eDReapeatPass.setSelection(eDReapeatPass.text.toString().length)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        buttonRegistr.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // On the first attempt, the flag is cleared before registr runs, so the captcha is
                // shown afterwards even when validation fails.
                if (UtilsApp.isFirstRegistr()) {
                    UtilsApp.setFirstRegistr(false)
                    registr()
                    updateVisibleCaptcha();
                } else {
                    // Later attempts need the checkbox, which only the reCAPTCHA success listener
                    // below can tick.
                    if (checkBoxRecaptch.isChecked())
                        registr()
                    else {
                        Toast.makeText(applicationContext, R.string.error_captch, Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })


        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // enableAutoManage ties the client to this activity's lifecycle and reports connection
        // failures to onConnectionFailed.
        val googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        googleApiClient.connect();
        btnSignGoogle.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(!isFirstSignIn)
                    Auth.GoogleSignInApi.signOut(googleApiClient)
                val signInIntent=Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
                startActivityForResult(signInIntent,RC_SIGN_IN)
                isFirstSignIn = false;
            }
        })
        checkBoxRecaptch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The click itself toggles the box, so it is unchecked at once and stays unchecked
                // until a non-empty token arrives.
                checkBoxRecaptch.isChecked = false
                SafetyNet.getClient(this@RegisterActivity).verifyWithRecaptcha(this@RegisterActivity.getString(R.string.recaptch_api_key))
                        .addOnSuccessListener(object : OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {
                            override fun onSuccess(response: SafetyNetApi.RecaptchaTokenResponse) {
                                val userResponseToken = response.getTokenResult()
                                if (userResponseToken.length != 0) {
                                    checkBoxRecaptch.isChecked = true
                                }
                            }
                        })
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                Toast.makeText(UtilsApp.getContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show()
                            }
                        });
            }
        })
    }

    // Hides the three captcha views while the first-registration flag is set and shows them
    // otherwise. It is called on create and right after the first attempt clears the flag.
    fun updateVisibleCaptcha(){
        if(UtilsApp.isFirstRegistr()){
            checkBoxRecaptch.visibility = View.GONE
            tvRecaptch.visibility = View.GONE
            recaptchImage.visibility = View.GONE
        } else {
            checkBoxRecaptch.visibility = View.VISIBLE
            tvRecaptch.visibility = View.VISIBLE
            recaptchImage.visibility = View.VISIBLE
        }
    }

    fun registr(){
        var error: String
        // Rejects a login of 3 characters or fewer, a password under 8 characters, or a password
        // that differs from the repeat.
        if (eDLogin.text.toString().length <= 3 || eDPass.text.toString() != eDReapeatPass.text.toString() || eDPass.text.toString().length < 8) {
            error = ""
            if (eDLogin.text.toString().length <= 3) {
                error += getString(R.string.message_login_error)
            }
            // At most one password message is added, and the length message takes precedence. For
            // example, login "ab" with matching 7-character passwords shows the login message
            // followed by the length message.
            error += if (eDPass.text.toString().length < 8)
                getString(R.string.message_password_lenght_error)
            else if (eDPass.text.toString() != eDReapeatPass.text.toString()) {
                getString(R.string.message_password_error)
            } else ""

            Toast.makeText(applicationContext, error, Toast.LENGTH_SHORT).show()
        } else {
            // A true result from UtilsApp.checkLogin lets registration go ahead. A false one shows
            // the login_busy message.
            if (UtilsApp.checkLogin(eDLogin.text.toString())) {
                if (UtilsApp.registr(eDLogin.text.toString(), eDPass.text.toString())) {
                    Toast.makeText(applicationContext, R.string.successful_registration, Toast.LENGTH_SHORT).show()
                    // On a successful UtilsApp.registr, LoginActivity is opened as a new task.
                    // This activity is not finished.
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)

                    UtilsApp.setFirstRegistr(false)
                }
            } else {
                Toast.makeText(applicationContext, R.string.login_busy, Toast.LENGTH_SHORT).show()
                return
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // The !! throws if no sign-in result can be read from the returned intent.
            val result=Auth.GoogleSignInApi.getSignInResultFromIntent(data)!!
            handleSignInResult(result)
        }
    }

    private fun handleSignInResult(result: GoogleSignInResult) {
        if(result.isSuccess)
        {
            val account = result.signInAccount
            // The Google account id serves as the password for UtilsApp.registr. If account is
            // null, toString turns both id and email into the text "null".
            var id = account?.id.toString()
            UtilsApp.userName = account?.email.toString()
            var userName = ""
            var isFind = false
            // keep only the part of the e-mail before '@'
            for (item in UtilsApp.userName) {
                if (item == '@' || isFind) {
                    isFind = true
                } else {
                    userName += item
                }
            }
            UtilsApp.userName = userName;
            // Registers only when UtilsApp.checkLogin accepts the name. No message or screen
            // change follows either way, but UtilsApp.userName keeps the shortened name.
            if(UtilsApp.checkLogin(userName)){
                UtilsApp.registr(userName,id)
            }

        } else
            Toast.makeText(applicationContext, "Sign in cancel", Toast.LENGTH_LONG).show()

    }

    // Required by OnConnectionFailedListener for enableAutoManage. A failed connection is ignored
    // here.
    override fun onConnectionFailed(p0: ConnectionResult) {
        
    }
}
