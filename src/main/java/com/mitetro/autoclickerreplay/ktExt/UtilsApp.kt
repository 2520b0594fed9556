/*
 * Keeps the signed-in user's id and name in memory and two first-run flags in private preferences,
 * and parses saved scripts into points. It also wraps each scripts-server call. Every wrapper
 * builds its call through execute and returns the Response, its body or a Boolean read from the
 * body, so a network failure surfaces as null or false.
 */
package com.mitetro.autoclickerreplay.ktExt

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.mitetro.autoclickerreplay.App
import com.mitetro.autoclickerreplay.ktExt.retrofit.Api
import com.mitetro.autoclickerreplay.point.Point
import com.mitetro.autoclickerreplay.point.RecentPoint
import com.google.gson.JsonArray

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

/**
 * App-wide helpers: the signed-in user, the scripts server's calls and script loading. Server calls
 * are synchronous, because each caller uses the answer on its next line.
 */
object UtilsApp {
    /**
     * The window type used by every overlay here, in Point's params and in
     * AutoClickService.overlayParams.
     */
    @JvmField
    val windowsTypeApplicationOverlay = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

    /**
     * Read through App.appComponent on every access, so it needs App.onCreate to have run.
     */
    @get:JvmName("appContext")
    val context: Context
        get() = App.appComponent.appContext

    /**
     * 0 means not signed in.
     */
    var idUser = 0
    var userName = ""

    class LoginResult(val errorFun: Boolean, val errorResponse: Boolean)

    fun getContext() = context

    /**
     * Fetched anew on each use from the private "utils_app" file; both flags read true until set
     * to false.
     */
    private val preferences get() = context.getSharedPreferences("utils_app", Context.MODE_PRIVATE)

    fun isFirstLogin() = preferences.getBoolean("first_login", true)

    fun setFirstLogin(first: Boolean) = preferences.edit().putBoolean("first_login", first).apply()

    fun isFirstRegistr() = preferences.getBoolean("first_registr", true)

    fun setFirstRegistr(first: Boolean) = preferences.edit().putBoolean("first_registr", first).apply()

    fun getDialogTitle(context: Context, title: String): View = TextView(context).apply {
        text = title
        textSize = 20f
        setPadding(32, 32, 32, 16)
    }

    /**
     * Appends the points of a script's JSON to the list, numbered after the points already there.
     */
    fun loadMacroFromJsonUploadFile(list: MutableList<Point>, json: String) {
        // Each entry becomes a RecentPoint, since the saved JSON carries no point type, and its
        // stored text is replaced. With 2 points already in the list and 3 entries in the file,
        // the new ones read 3, 4 and 5.
        App.appComponent.gson.fromJson(json, JsonArray::class.java).forEach {
            val point = RecentPoint(it.asJsonObject)
            point.text = (list.size + 1).toString()
            list.add(point)
        }
    }

    /**
     * null when the server did not answer.
     */
    private fun <T> execute(call: Call<T>): Response<T>? =
        try {
            // Only IOException is caught and logged under the tag "server"; other exceptions reach
            // the caller. An HTTP error still returns a Response, whose body may be null.
            call.execute()
        } catch (e: IOException) {
            logd(e, "server")
            null
        }

    fun login(login: String, pass: String): LoginResult {
        // No response or no body gives errorFun true. Otherwise errorFun is false and
        // errorResponse carries the server's error flag, and the id and login are kept only when
        // that flag is false.
        val body = execute(Api().login(login, pass))?.body() ?: return LoginResult(true, false)
        if (!body.error) {
            idUser = body.id.toInt()
            userName = body.login
        }
        return LoginResult(false, body.error)
    }

    /**
     * True only when a body arrives marked valid; no answer reads as false.
     */
    fun checkLogin(login: String) = execute(Api().checkLogin(login))?.body()?.isValid == true

    /**
     * True only when a body arrives with error set to false.
     */
    fun registr(login: String, pass: String) = execute(Api().registr(login, pass))?.body()?.error == false

    fun getUserScript() = execute(Api().getUserScripts(idUser.toString()))

    fun deletUserScript(idScript: String) = execute(Api().deletUserScript(idUser.toString(), idScript))?.body()

    fun updateScript(idScript: String, description: String, name: String) =
        execute(Api().updateScript(idUser.toString(), idScript, description, name))?.body()

    /**
     * Uploads the saved script <name>.json from filesDir.
     */
    fun uploadJsonFileToServer(name: String, description: String) = File(context.filesDir, "$name.json").let {
        // Sends the file as the multipart part "file" typed application/json, with the device
        // model alongside the name, description and user id.
        val file = MultipartBody.Part.createFormData("file", it.name, RequestBody.create(MediaType.parse("application/json"), it))
        execute(Api().uploadFile(name, file, description, idUser.toString(), Build.MODEL))?.body()
    }

    fun getAllScripts(numbPage: Int, sortId: Int) = execute(Api().getAllScripts(numbPage, sortId))

    fun getSearchScripts(numbPage: Int, searchText: String) = execute(Api().searchScript(numbPage, searchText))

    fun getCommentsScript(idScript: String, numbPage: Int) = execute(Api().getCommentsScript(idScript, numbPage))

    fun addComment(idScript: String, rating: String, comment: String) =
        execute(Api().addComment(idUser.toString(), idScript, rating, comment))?.body()
}
