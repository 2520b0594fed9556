// Stand-in for the kotlin-android-extensions synthetic accessors of layout activity_register
// (compiler-plugin output, which cannot be generated here), written by hand as the plugin makes them.
package kotlinx.android.synthetic.main.activity_register

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mitetro.autoclickerreplay.R

val android.app.Activity.eDLogin: EditText get() = findViewById(R.id.eDLogin)
val android.app.Activity.eDPass: EditText get() = findViewById(R.id.eDPass)
val android.app.Activity.eDReapeatPass: EditText get() = findViewById(R.id.eDReapeatPass)
val android.app.Activity.buttonRegistr: Button get() = findViewById(R.id.buttonRegistr)
val android.app.Activity.btnSignGoogle: Button get() = findViewById(R.id.btnSignGoogle)
val android.app.Activity.checkBoxRecaptch: CheckBox get() = findViewById(R.id.checkBoxRecaptch)
val android.app.Activity.tvRecaptch: TextView get() = findViewById(R.id.tvRecaptch)
val android.app.Activity.recaptchImage: ImageView get() = findViewById(R.id.recaptchImage)
