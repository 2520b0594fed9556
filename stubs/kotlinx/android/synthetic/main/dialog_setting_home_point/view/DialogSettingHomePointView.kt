// Stand-in for the kotlin-android-extensions synthetic accessors of layout dialog_setting_home_point
// (view variant; compiler-plugin output, which cannot be generated here), written by hand.
package kotlinx.android.synthetic.main.dialog_setting_home_point.view

import android.widget.EditText
import com.mitetro.autoclickerreplay.R

val android.view.View.editDelay: EditText get() = findViewById(R.id.editDelay)
