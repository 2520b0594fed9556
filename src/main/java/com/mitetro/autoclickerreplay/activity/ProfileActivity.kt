/*
 * Shows the signed-in user's name and their stored scripts as a list of inflated rows, one per
 * entry in the parallel lists of a GetUserScriptResponse. onCreate wires the leave and upload
 * buttons, then uploadScriptUser fills the list. Deleting a row or saving an edit goes through
 * updateScriptUser, which empties the container and refills it from a fresh getUserScript call.
 * Each row can load its script into a running AutoClickService, delete it, or open an edit dialog
 * after a short click animation. createViewDialogUploadFile builds a spinner of file names and
 * keeps it in the spinner field.
 */
package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.ktExt.UtilsApp.deletUserScript
import com.mitetro.autoclickerreplay.ktExt.UtilsApp.getContext
import com.mitetro.autoclickerreplay.ktExt.UtilsApp.getUserScript
import com.mitetro.autoclickerreplay.ktExt.UtilsApp.idUser
import com.mitetro.autoclickerreplay.ktExt.UtilsApp.loadMacroFromJsonUploadFile
import com.mitetro.autoclickerreplay.ktExt.logd
import com.mitetro.autoclickerreplay.ktExt.retrofit.GetUserScriptResponse
import com.mitetro.autoclickerreplay.ktExt.UtilsApp.updateScript
import com.mitetro.autoclickerreplay.ktExt.UtilsApp.userName
import com.mitetro.autoclickerreplay.service.AutoClickService

import java.io.File

import retrofit2.Response

class ProfileActivity : AppCompatActivity() {
   /**
    * Shared by the click handler of every row; it is loaded once, when the activity object is
    * built, from getContext() rather than from this activity.
    */
   val animAlpha: Animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha)
    /**
     * Null until createViewDialogUploadFile runs, and then it holds the spinner of the most
     * recently built view.
     */
    var spinner:Spinner? = null
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_profile)
      val inflater = LayoutInflater.from(this)

      val tvName:TextView = findViewById(R.id.tvName)
      tvName.text = userName
      val btnLeave:ImageButton = findViewById(R.id.btnLeave)
      val scrollLinear:LinearLayout = findViewById(R.id.scrollLinear)
      val btnUploadScript :Button= findViewById(R.id.btn_upload_script)

      // Leaves the screen first, then clears idUser and userName.
      btnLeave.setOnClickListener(object :View.OnClickListener{
         override fun onClick(v: View) {
            onBackPressed()
            idUser = 0
            userName = ""
         }
      })


      btnUploadScript.setOnClickListener(UploadButtonClickListener(this, inflater))
      uploadScriptUser(inflater)
   }

   /**
    * The container is emptied first because uploadScriptUser only appends rows; refilling without
    * it would show each script twice.
    */
   fun updateScriptUser(inflater: LayoutInflater){
      var scrollLinear:LinearLayout = findViewById(R.id.scrollLinear)
      scrollLinear.removeAllViews()
      uploadScriptUser(inflater)
   }
   fun uploadScriptUser(inflater: LayoutInflater) {
      val userScript = getUserScript()
      val tvScriptsNumb:TextView = findViewById(R.id.tvScriptsNumb)
      // Shows the number of script names, or "0" when the response, its body or the list is null.
      tvScriptsNumb.text = userScript?.body()?.script_name?.size?.toString()?:"0"
      val scrollLinear:LinearLayout = findViewById(R.id.scrollLinear)
      // When the list is null neither branch runs, so cLNoComments keeps whatever visibility it
      // already had.
      if (userScript?.body()?.script_name != null) {
         if (userScript?.body()?.script_name!!.size == 0) {
            findViewById<ConstraintLayout>(R.id.cLNoComments)?.visibility = View.VISIBLE
         }
         if (userScript?.body()?.script_name!!.size != 0) {
            findViewById<ConstraintLayout>(R.id.cLNoComments)?.visibility = View.GONE
            val size = userScript?.body()?.script_name!!.size

            // Index i also reads description, name_mobile, rating, id_script and txt_script at the
            // same position, so those lists must be at least as long as script_name.
            for (i in 0 .. size - 1) {
               val mainLinear:LinearLayout = findViewById(R.id.mainLinear)
               scrollLinear.addView(addScript(mainLinear, inflater, userScript, i))
            }
         }
      }
   }


   fun addScript(
      mainLinear: LinearLayout,
      inflater: LayoutInflater,
      userScripts: Response<GetUserScriptResponse>,
      i: Int
   ): LinearLayout {

      // Inflated with no parent, so the row's layout params are only resolved when scrollLinear
      // adds it.
      val scriptView: LinearLayout = inflater.inflate(R.layout.inflater_script, null) as LinearLayout

      val tvScriptName:TextView = scriptView.findViewById(R.id.tvScriptName)
      // Appends the value to the label already in the layout, e.g. a label "Name:" and the name
      // "Farm" give "Name: Farm".
      tvScriptName.text = "${tvScriptName.text.toString()} ${userScripts.body()?.script_name?.get(i)}"
      val tvScriptDescription:TextView = scriptView.findViewById(R.id.tvScriptDiscription)
      tvScriptDescription.text = "${tvScriptDescription.text.toString()} ${userScripts.body()?.description?.get(i)}"
      val tvScriptMobile:TextView = scriptView.findViewById(R.id.tvScriptMobile)
      tvScriptMobile.text = "${tvScriptMobile.text.toString()} ${userScripts.body()?.name_mobile?.get(i)}"

      // The rating goes through its string form to a Float and is rounded to an Int, e.g. "3.6"
      // becomes 4.
      val rating = Math.round(userScripts.body()?.rating?.get(i).toString().toFloat())
      logd("${userScripts.body()?.rating?.get(i).toString()}","ratingNO")
      logd(rating,"rating")
      // A rating of 0 leaves all five stars with the image from the layout.
      if(rating != 0){
         val iVStars:Array<ImageView?> = arrayOfNulls(5)
         iVStars[0] = scriptView.findViewById(R.id.iVStars1)
         iVStars[1] = scriptView.findViewById(R.id.iVStars2)
         iVStars[2] = scriptView.findViewById(R.id.iVStars3)
         iVStars[3] = scriptView.findViewById(R.id.iVStars4)
         iVStars[4] = scriptView.findViewById(R.id.iVStars5)
         // Lights the first rating stars in order, e.g. a rating of 2 switches on iVStars1 and
         // iVStars2.
         for (u in 0..rating-1) {
            iVStars[u]?.setImageResource(R.drawable.ic_star_on)
         }
      }
      val btnDeletScript:ImageButton = scriptView.findViewById(R.id.btnDeletScript)
      btnDeletScript.setOnClickListener(object :View.OnClickListener{
         override fun onClick(v: View) {
            // A missing id throws NullPointerException out of the click handler before anything is
            // deleted.
            logd(userScripts.body()?.id_script?.get(i)?:throw NullPointerException(),"delet")
            deletUserScript(userScripts.body()?.id_script?.get(i)?:throw NullPointerException())
            updateScriptUser(inflater)
         }
      })
      val btnUploadScript:Button = scriptView.findViewById(R.id.btnUploadScript)
      btnUploadScript.setOnClickListener(object :View.OnClickListener{
         override fun onClick(v: View) {
            // Loading a script needs the service's window manager and canvas, so a service that is
            // not running only gets a toast.
            if(AutoClickService.isAlive()){
               // Points are detached from the window before the list is cleared so their views are
               // removed while they are still referenced.
               AutoClickService.getListPoint().forEach {
                  it.detachToWindow(AutoClickService.getWM(),AutoClickService.getCanvas())
               }
               AutoClickService.getListPoint().clear()
               // The row's txt_script is parsed into the now empty shared list, and each new point
               // is attached and given its touch listener.
               loadMacroFromJsonUploadFile(AutoClickService.getListPoint(), userScripts.body()?.txt_script?.get(i).toString())
               AutoClickService.getListPoint().forEach {
                  it.attachToWindow(AutoClickService.getWM(),AutoClickService.getCanvas())
                  AutoClickService.service.updateTouchListenerPoint(it)
               }
            }else{
               Toast.makeText(this@ProfileActivity,R.string.error_start_service,Toast.LENGTH_LONG).show()
            }

         }
      })
      // Opens the edit dialog once the click animation has played
      scriptView.setOnClickListener(object:View.OnClickListener{
         override fun onClick(v: View) {
            v.startAnimation(animAlpha)
            // Handler() with no argument uses the looper of the current thread, here the UI thread
            // that runs the click.
            Handler().postDelayed(object : Runnable {
               override fun run() {
                  val viewContent:View = createViewDialogScriptDiscription(userScripts, i)
                  AlertDialog.Builder(this@ProfileActivity,R.style.AppDialog)
                     .setTitle(resources.getString(R.string.change_script))
                     .setView(viewContent)
                     .setOnCancelListener(DialogInterface.OnCancelListener {
                        // Cancelling the dialog asks the service for ACTION_SHOW_VIEWS.
                        AutoClickService.requestAction(this@ProfileActivity, "ACTION_SHOW_VIEWS")
                     })
                     .setPositiveButton(R.string.save_change_script,DialogInterface.OnClickListener(){ dialog, which ->
                        val id:String = userScripts.body()?.id_script?.get(i)?:throw NullPointerException()
                        // Both fields are read from the same dialog view that
                        // createViewDialogScriptDiscription prefilled.
                        val descriptionScript = viewContent.findViewById<EditText>(R.id.eDDescriptionScript).text.toString()
                        val nameScript = viewContent.findViewById<EditText>(R.id.eDNameScript).text.toString()
                        logd(updateScript(id,descriptionScript,nameScript),"updateScript")
                        updateScriptUser(inflater)
                     })
                     .create().show()
               }
            }, 500)

         }
      })
      return scriptView
   }
   fun createViewDialogUploadFile(listFiles:List<File>):View{
      // Inflated from getContext() with no parent, like the edit dialog view.
      val uploadFiles = LayoutInflater.from(getContext()).inflate(R.layout.upload_files, null)
      var list = arrayListOf<String>()
      // One entry per file, in list order, so a spinner position is also the index of the file in
      // listFiles.
      for(i in 0 .. listFiles.count()-1){
         list.add(getItem(i, listFiles))
      }
      val adapter = ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, list)
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
      spinner = uploadFiles.findViewById<Spinner>(R.id.sListFile)
      spinner?.adapter = adapter
      return uploadFiles
   }

   /**
    * Prefills both fields with the row's current name and description; a null value shows as the
    * text "null" because of toString().
    */
   fun createViewDialogScriptDiscription(userScripts: Response<GetUserScriptResponse>, i: Int): View {
      val inflater = LayoutInflater.from(getContext())
      val changeScriptView =
         inflater.inflate(
            R.layout.inflater_change_script,
            null
         )
      val eDNameScript: EditText = changeScriptView.findViewById(R.id.eDNameScript)
      eDNameScript.setText(userScripts.body()?.script_name?.get(i).toString())
      val eDDescriptionScript = changeScriptView.findViewById<EditText>(R.id.eDDescriptionScript)
      eDDescriptionScript.setText(userScripts.body()?.description?.get(i).toString())
      return changeScriptView
   }

   fun getCount(listFiles:List<File>) = listFiles.size
   /**
    * Gives the spinner label for a position as the file name without its extension.
    */
   fun getItem(position: Int,listFiles:List<File>) = listFiles[position].nameWithoutExtension
   /**
    * The id of an item is just its position.
    */
   fun getItemId(position: Int): Long = position.toLong()

}
