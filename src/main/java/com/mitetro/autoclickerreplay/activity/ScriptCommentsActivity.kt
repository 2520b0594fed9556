/*
 * Shows one script's name, description and average rating from intent extras, lists that script's
 * comments, and lets a signed-in user post a starred comment. onCreate fills the header and star
 * row, wires the comment button and does the first load through uploadComments, while
 * updateComments clears the list and loads it again. The comment dialog comes from
 * createViewDialogComment; its star taps go through starsActiv into the shared starsNumb field,
 * and its text field is kept in eDComment so the save button can read both. Saving passes them to
 * UtilsApp.addComment and reloads the list; with UtilsApp.idUser at 0 it offers LoginActivity
 * instead.
 */
package com.mitetro.autoclickerreplay.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.ktExt.logd
import com.mitetro.autoclickerreplay.ktExt.retrofit.CommentsScriptResponse
import com.mitetro.autoclickerreplay.service.AutoClickService

import retrofit2.Response

class ScriptCommentsActivity : AppCompatActivity() {

    /**
     * Page number passed to UtilsApp.getCommentsScript; nothing in this class changes it, so every
     * load asks for page 0.
     */
    var numbPage = 0
    /**
     * Star count picked in the comment dialog, 1 to 5; createViewDialogComment resets it to 1 and
     * starsActiv overwrites it on each tap.
     */
    var starsNumb = 1
    /**
     * Text field of the most recently built dialog, set in createViewDialogComment and read with
     * !! by the save button, so it must be set before saving.
     */
    var eDComment: EditText? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_script_comments)

        val inflater = LayoutInflater.from(this)

        val idScript = intent.getStringExtra("EXTRA_ID_SCRIPT")
        val name = intent.getStringExtra("EXTRA_SCRIPT_NAME")
        val descr = intent.getStringExtra("EXTRA_SCRIPT_DESC")
        val rating = intent.getStringExtra("EXTRA_SCRIPT_RATING")
        val tVRating = findViewById<TextView>(R.id.tVRating)
        // A missing rating extra turns into the text "null" here through toString.
        tVRating.text = rating.toString()
        val tVDesc = findViewById<TextView>(R.id.tVDesc)
        // The extra is appended after the label text the layout already holds, separated by one
        // space.
        tVDesc.text = "${tVDesc.text} $descr"
        val tVName = findViewById<TextView>(R.id.tVName)
        tVName.text = "${tVName.text} $name"

        // The rating extra must hold a number string; Math.round rounds half up, so "3.5" lights 4
        // stars and "0.4" rounds to 0 and skips the star loop.
        val roundedRating = Math.round(java.lang.Float.parseFloat(rating.toString()))
        if (roundedRating != 0) {
            val listOfStars = arrayOfNulls<ImageView>(5)
            listOfStars[0] = findViewById(R.id.iVStars1)
            listOfStars[1] = findViewById(R.id.iVStars2)
            listOfStars[2] = findViewById(R.id.iVStars3)
            listOfStars[3] = findViewById(R.id.iVStars4)
            listOfStars[4] = findViewById(R.id.iVStars5)
            // Lights the first roundedRating stars and leaves the rest as the layout has them. A
            // rounded rating above 5 would index past the five-slot array.
            for (i in 0..roundedRating - 1) {
                listOfStars[i]?.setImageResource(R.drawable.ic_star_on)
            }
        }
        findViewById<ImageButton>(R.id.btnComment).setOnClickListener {
            // A zero delay still moves building the dialog out of the click callback to a later
            // pass of this thread's message queue.
            Handler().postDelayed({
                val view = createViewDialogComment()
                val builder = AlertDialog.Builder(this, R.style.AppDialog)
                builder.setView(view)
                    .setOnCancelListener {
                        // Only cancelling the dialog sends "ACTION_SHOW_VIEWS" to
                        // AutoClickService; pressing save does not.
                        AutoClickService.requestAction(this, "ACTION_SHOW_VIEWS")
                    }
                    .setPositiveButton(R.string.save_change_script,
                        DialogInterface.OnClickListener { _, _ ->
                            if (UtilsApp.idUser != 0) {
                                logd(starsNumb.toString(), "numb")
                                // starsNumb is the last star tapped in this dialog, or 1 if none
                                // was tapped.
                                UtilsApp.addComment(
                                    idScript.toString(),
                                    starsNumb.toString(),
                                    eDComment!!.text.toString()
                                )
                                // The list reloads a fixed 1000 ms after submitting rather than on
                                // a completion signal from UtilsApp.addComment.
                                Handler().postDelayed({
                                    updateComments(inflater, idScript.toString())
                                }, 1000)
                            } else {
                                AlertDialog.Builder(this, R.style.AppDialog)
                                    .setMessage(R.string.not_signed) // сообщение
                                    .setNegativeButton(R.string.cancel) { _, _ -> }
                                    .setPositiveButton(R.string.log_into_account) { _, _ ->
                                        val intent = Intent(this, LoginActivity::class.java)
                                        // The login screen is started with FLAG_ACTIVITY_NEW_TASK
                                        // set on its intent.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }
                                    .show()
                            }
                        }).create().show()
            }, 0)
        }
        // First load of the comment list; a missing script id extra is passed on as the string
        // "null".
        uploadComments(inflater, idScript.toString())
    }

    /**
     * uploadComments only appends rows, so the old rows are removed first; without that, each
     * reload would list every comment twice.
     */
    fun updateComments(inflater: LayoutInflater, idScript: String) {
        val scrollLinear = findViewById<LinearLayout>(R.id.scrollLinear)
        scrollLinear.removeAllViews()
        uploadComments(inflater, idScript)
    }

    fun uploadComments(inflater: LayoutInflater, idScript: String) {
        // A request that fails leaves the list as it is.
        val getCommentsScript = UtilsApp.getCommentsScript(idScript, numbPage) ?: return
        logd(getCommentsScript, "")

        val scrollLinear = findViewById<LinearLayout>(R.id.scrollLinear)

        // A null body or null id list leaves both the list and the no-comments panel unchanged.
        if (getCommentsScript.body()?.idComment != null) {
            // An empty id list shows the panel that stands in for comments.
            if (getCommentsScript.body()?.idComment!!.size == 0) {
                val cLNoComment = findViewById<ConstraintLayout>(R.id.cLNoComments)
                cLNoComment.visibility = View.VISIBLE

            }
            if (getCommentsScript.body()?.idComment!!.size != 0) {
                val cLNoComment = findViewById<ConstraintLayout>(R.id.cLNoComments)
                cLNoComment.visibility = View.GONE
                // One row per id; the same index i is used in addComment on name_author,
                // textComment and rating, so those lists must be at least as long as idComment.
                for (i in 0..getCommentsScript.body()?.idComment!!.size - 1) {
                    scrollLinear.addView(
                        addComment(
                            findViewById(R.id.scriptCommentLayout),
                            inflater, getCommentsScript, i
                        )
                    )
                }
            }
        }
    }


    fun addComment(
        mainLinear: LinearLayout, inflater: LayoutInflater,
        commentsResponse: Response<CommentsScriptResponse>, i: Int
    ): LinearLayout {

        // Each call inflates a new row that the caller adds to the scrolling list.
        val linearAddCommentList = inflater.inflate(R.layout.inflater_comment, null) as LinearLayout

        val tVUserName = linearAddCommentList.findViewById<TextView>(R.id.tVUserName)
        // The author name is appended after the row's label text; a null name_author list shows
        // "null".
        tVUserName.text =
            "${tVUserName.text} ${commentsResponse.body()?.name_author?.get(i)}"

        val tVComment = linearAddCommentList.findViewById<TextView>(R.id.tVComment)
        tVComment.text =
            "${tVComment.text} ${commentsResponse.body()?.textComment?.get(i)}"

        // The rating entry goes through toString and parseFloat, so 2.6 lights 3 mini stars and
        // 0.3 lights none.
        val roundedRating = Math.round(java.lang.Float.parseFloat(commentsResponse.body()?.rating?.get(i).toString()))
        logd(roundedRating, "rating")
        if (roundedRating != 0) {
            val listOfStars = arrayOfNulls<ImageView>(5)
            listOfStars[0] = linearAddCommentList.findViewById(R.id.iVMiniStars1)
            listOfStars[1] = linearAddCommentList.findViewById(R.id.iVMiniStars2)
            listOfStars[2] = linearAddCommentList.findViewById(R.id.iVMiniStars3)
            listOfStars[3] = linearAddCommentList.findViewById(R.id.iVMiniStars4)
            listOfStars[4] = linearAddCommentList.findViewById(R.id.iVMiniStars5)
            for (i in 0..roundedRating - 1) {
                listOfStars[i]?.setImageResource(R.drawable.ic_star_on)
            }
        }
        return linearAddCommentList
    }

    fun createViewDialogComment(): View {
        // Each call builds a fresh dialog view, so stars and text from an earlier dialog do not
        // carry over.
        val view = LayoutInflater.from(UtilsApp.getContext()).inflate(R.layout.dialog_comment, null)
        eDComment = view.findViewById(R.id.eDComment)
        // Save sends 1 star when the user taps no star.
        starsNumb = 1

        val tVReviewAuthor = view.findViewById<TextView>(R.id.tVReviewAuthor)
        // The user name is joined straight onto the label text with no space added.
        tVReviewAuthor.text = "${tVReviewAuthor.text}" + UtilsApp.userName

        val listOfStars = arrayOfNulls<ImageView>(5)
        listOfStars[0] = view.findViewById(R.id.iVStars1)
        // Each star gets its own listener holding its 1-based position, which becomes starsNumb
        // when it is tapped.
        listOfStars[0]?.setOnClickListener(starsActiv(view, 1))
        listOfStars[1] = view.findViewById(R.id.iVStars2)
        listOfStars[1]?.setOnClickListener(starsActiv(view, 2))
        listOfStars[2] = view.findViewById(R.id.iVStars3)
        listOfStars[2]?.setOnClickListener(starsActiv(view, 3))
        listOfStars[3] = view.findViewById(R.id.iVStars4)
        listOfStars[3]?.setOnClickListener(starsActiv(view, 4))
        listOfStars[4] = view.findViewById(R.id.iVStars5)
        listOfStars[4]?.setOnClickListener(starsActiv(view, 5))
        return view
    }

    /**
     * Inner so a tap can write the activity's starsNumb; it looks the stars up in the dialog view
     * held in vContentDialog.
     */
    inner class starsActiv(var vContentDialog: View, var starsNumbInit: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {
            starsNumb = starsNumbInit
            val listOfStars = arrayOfNulls<ImageView>(5)
            listOfStars[0] = vContentDialog.findViewById(R.id.iVStars1)
            listOfStars[1] = vContentDialog.findViewById(R.id.iVStars2)
            listOfStars[2] = vContentDialog.findViewById(R.id.iVStars3)
            listOfStars[3] = vContentDialog.findViewById(R.id.iVStars4)
            listOfStars[4] = vContentDialog.findViewById(R.id.iVStars5)

            // All five are switched off first, so tapping star 2 after star 4 leaves stars 1 and 2
            // on and 3 to 5 off.
            for (i in 0..4) {
                listOfStars[i]?.setImageResource(R.drawable.ic_big_stars_off)
            }

            for (i in 0..starsNumb - 1) {
                listOfStars[i]?.setImageResource(R.drawable.ic_big_stars_on)
            }
        }
    }
}
