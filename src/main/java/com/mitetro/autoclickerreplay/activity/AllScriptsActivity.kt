/*
 * Shows a paged list of shared scripts fetched through UtilsApp, either sorted by the spinner
 * choice or filtered by a submitted search query, and lets the user load one into the running
 * AutoClickService or open its comments. Both the spinner and the search path reset numbPage to 0,
 * then build one row per entry with addScript and end the list with a "more" button from
 * addMoreBtn. That button calls uploadAllScript again with the next page, so pages are appended
 * below earlier ones. The fields numbPage, queryTmp and views are shared by these callbacks and
 * carry the paging and cleanup state between them.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.ktExt.logd
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.ktExt.retrofit.GetAllScriptResponse
import com.mitetro.autoclickerreplay.service.AutoClickService

import retrofit2.Response

class AllScriptsActivity : AppCompatActivity() {

    val spinner: Spinner? = null


    /**
     * Page index for the next request. It is reset to 0 on a new search or sort and advanced by the
     * "more" button.
     */
    var numbPage = 0
    /**
     * Starts from the application context and is replaced in onCreate by an inflater bound to this
     * activity, which the listeners then pass down.
     */
    var inflater = LayoutInflater.from(UtilsApp.getContext())
    /**
     * Last query submitted by search; uploadAllScript reuses it when the "more" button asks for a
     * further "search" page.
     */
    var queryTmp: String = ""
    /**
     * Every script row and "more" layout added so far, so a new search can remove exactly those
     * views from scriptsLayout.
     */
    var views = ArrayList<LinearLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_script)

        inflater = LayoutInflater.from(this@AllScriptsActivity)

        val spinner : Spinner? = findViewById<Spinner>(R.id.spinnerSortScripts)
        if (spinner != null) {
            // Each selection clears the list, rewinds to page 0 and reloads the "allScripts" mode
            // with the selected row id as the sort key.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?,
                                            view: View?, position: Int, id: Long) {
                    if (spinner != null) {
                        logd(spinner.selectedItemId, "spinner")
                    }
                    var scriptsLayout = findViewById<LinearLayout>(R.id.scriptsLayout)
                    scriptsLayout.removeAllViewsInLayout()
                    numbPage = 0
                    logd("spinner id", "spinner")
                    uploadAllScript(inflater, "allScripts", id.toInt())
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }



        val searchScripts = findViewById<SearchView>(R.id.searchVAllScript)
        searchScripts.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                numbPage = 0
                // Only a non-empty submission replaces the list; queryTmp is stored before the
                // request so later pages use the same text.
                if (query != "") {
                    queryTmp = query.toString()

                    val getScripts: Response<GetAllScriptResponse>? = UtilsApp.getSearchScripts(numbPage,
                            query!!)
                    var scrollScripts = findViewById<LinearLayout>(R.id.scriptsLayout)
                    // Removes the previous rows and "more" button before the new results go in,
                    // then starts a fresh tracking list.
                    for (i in views) {
                        scrollScripts.removeView(i)
                    }
                    views = ArrayList()
                    var size = getScripts?.body()?.script_name?.size
                    if (size != null) {
                        for (i in 0 until getScripts?.body()?.script_name?.size!!) {
                            scrollScripts.addView(addScript(inflater, getScripts!!, i))
                        }
                        // The "more" button is added whenever the response has a script_name list,
                        // even an empty one.
                        addMoreBtn(inflater, scrollScripts, getScripts!!, "search")
                    }
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }

        })
    }

    /**
     * Appends one page of results to scriptsLayout without clearing it; "search" uses queryTmp,
     * "allScripts" uses spinnerID, and any other textMethod leaves getScripts null so nothing is
     * added. Paging depends on the caller setting numbPage first.
     */
    fun uploadAllScript(inflater: LayoutInflater, textMethod: String, spinnerID: Int) {
        var getScripts: Response<GetAllScriptResponse>? = null
        if (textMethod.equals("search")) {
            getScripts = UtilsApp.getSearchScripts(numbPage, queryTmp)
        } else if (textMethod.equals("allScripts")) {
            getScripts = UtilsApp.getAllScripts(numbPage, spinnerID)
        }
        val scrollScripts = findViewById<LinearLayout>(R.id.scriptsLayout)
        if (getScripts?.body()?.script_name != null) {
            val sizeTmp = getScripts?.body()?.script_name?.size!!
            logd(sizeTmp, "size")
            val sizeTmp2 = getScripts?.body()?.name_author?.size!!
            logd(sizeTmp2, "size")
            val scriptSize = getScripts?.body()?.script_name?.size!!

            // Set only if at least one row was added, so an empty page ends the list without a new
            // "more" button.
            var validate = false
            for (i in 0.. scriptSize-1) {
                logd(i, "scriptSize")
                scrollScripts.addView(addScript(inflater, getScripts!!, i))
                validate = true
            }
            if (validate) addMoreBtn(inflater, scrollScripts, getScripts!!, textMethod);
        }
    }



    /**
     * Builds one row from entry i of the parallel lists in the response body, so i must be a valid
     * index in each list it reads. Each label keeps its text from the layout and gets the value
     * appended after a space.
     */
    fun addScript(inflater: LayoutInflater, userScripts: Response<GetAllScriptResponse>, i: Int): LinearLayout {
        val scriptView = inflater.inflate(R.layout.inflater_script_all_script, null) as LinearLayout
        this.views.add(scriptView)

        val tvScriptName = scriptView.findViewById<TextView>(R.id.tvScriptName)
        tvScriptName.text = tvScriptName.text.toString() + " " + userScripts.body()?.script_name?.get(i)

        val tvScriptDiscription = scriptView.findViewById<TextView>(R.id.tvScriptDiscription)
        tvScriptDiscription.text = tvScriptDiscription.text.toString() + " " + userScripts.body()?.description?.get(i)

        val tvScriptMobile = scriptView.findViewById<TextView>(R.id.tvScriptMobile)
        tvScriptMobile.text = tvScriptMobile.text.toString() + " " + userScripts.body()?.name_mobile?.get(i)

        val tvNameAuthor = scriptView.findViewById<TextView>(R.id.tvNameAuthor)
        tvNameAuthor.text = tvNameAuthor.text.toString() + " " + userScripts.body()?.name_author?.get(i)

        // Rating is read as text, parsed to a float and rounded; for example "3.6" gives 4, which
        // lights stars[0] through stars[3].
        val rating = Math.round(userScripts.body()?.rating?.get(i).toString().toFloat())

        // A rounded rating of 0 leaves all five star images as the layout sets them.
        if (rating != 0) {
            val stars = arrayOfNulls<ImageView>(5)
            stars[0] = scriptView.findViewById(R.id.iVStars1)
            stars[1] = scriptView.findViewById(R.id.iVStars2)
            stars[2] = scriptView.findViewById(R.id.iVStars3)
            stars[3] = scriptView.findViewById(R.id.iVStars4)
            stars[4] = scriptView.findViewById(R.id.iVStars5)
            for (j in 0..rating -1) {
                stars[j]!!.setImageResource(R.drawable.ic_star_on)
            }
        }

        val btnUpload = scriptView.findViewById<Button>(R.id.btnUploadScript)
        btnUpload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Replaces the service's points with this script: the old points are detached from
                // the window before the list is cleared, then the script's JSON text is parsed
                // into the same list.
                if (AutoClickService.isAlive()) {
                    // Удаление веток
                    for (point in AutoClickService.getListPoint()) {
                        point.detachToWindow(AutoClickService.getWM(), AutoClickService.getCanvas())
                    }
                    AutoClickService.getListPoint().clear()
                    // Загрузка веток
                    UtilsApp.loadMacroFromJsonUploadFile(AutoClickService.getListPoint(), userScripts.body()?.txt_script?.get(i).toString())
                    // Добавление веток на [экран]
                    for (point in AutoClickService.getListPoint()) {
                        // Each newly loaded point is attached to the service's window and canvas
                        // and then gets its touch listener from the service.
                        point.attachToWindow(AutoClickService.getWM(), AutoClickService.getCanvas())
                        AutoClickService.service.updateTouchListenerPoint(point)
                    }
                } else {
                    // Without a live service nothing is loaded and the user only sees an error
                    // toast.
                    Toast.makeText(this@AllScriptsActivity, R.string.error_start_service, Toast.LENGTH_LONG).show()
                }
            }
        })

        // Tapping the row itself opens ScriptCommentsActivity and passes the id, name, description
        // and rating of entry i as extras.
        scriptView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(baseContext, ScriptCommentsActivity::class.java)
                intent.putExtra("EXTRA_ID_SCRIPT", userScripts.body()?.id_script?.get(i))
                intent.putExtra("EXTRA_SCRIPT_NAME", userScripts.body()?.script_name?.get(i))
                intent.putExtra("EXTRA_SCRIPT_DESC", userScripts.body()?.description?.get(i))
                intent.putExtra("EXTRA_SCRIPT_RATING", userScripts.body()?.rating?.get(i))
                startActivity(intent)
            }
        })

        return scriptView
    }



    /**
     * Appends a "more" button that, when tapped, removes itself from the layout and from views,
     * advances numbPage and asks uploadAllScript for the next page in the same mode. The sort key
     * is read from the spinner at tap time, not from the original request.
     */
    fun addMoreBtn(inflater: LayoutInflater, scrollScripts: LinearLayout, scripts: Response<GetAllScriptResponse>, textMethod: String) {
        var moreLayout = inflater.inflate(R.layout.inflater_more, null) as LinearLayout
        val size = scripts.body()?.script_name?.size!!
        if (size != null) {
            moreLayout.findViewById<Button>(R.id.btnMore).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    scrollScripts.removeView(moreLayout)
                    views.remove(moreLayout)
                    numbPage++
                    var spinner : Spinner? = findViewById<Spinner>(R.id.spinnerSortScripts)
                    uploadAllScript(inflater, textMethod, spinner?.selectedItemId!!.toInt())
                }
            })
            scrollScripts.addView(moreLayout)
            views.add(moreLayout)
        }
    }
}
