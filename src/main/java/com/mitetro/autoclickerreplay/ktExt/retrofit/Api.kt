/*
 * Declares the scripts server's HTTP endpoints as a Retrofit interface and builds its
 * implementation. Callers get an instance through Api() and run the returned Call. Retrofit
 * resolves each relative path against the base URL and sends the arguments as query parameters or
 * multipart parts. Gson then turns the JSON reply into the matching response class.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface Api {

    /**
     * Every argument, the comment text included, is URL-encoded by Retrofit into the query string
     * rather than sent in a body.
     */
    @GET("addComment.php")
    fun addComment(
        @Query("id_user") id_user: String,
        @Query("id_script") id_script: String,
        @Query("rating") rating: String,
        @Query("text_comment") comment: String
    ): Call<AddCommentResponse>

    @GET("deletScript.php")
    fun deletUserScript(@Query("id_user") id_user: String, @Query("id_script") id_script: String): Call<DeletUserResponse>

    @GET("getAllScripts.php")
    fun getAllScripts(@Query("numb_page") numb_page: Int, @Query("sort_id") sort_id: Int): Call<GetAllScriptResponse>

    @GET("getCommentScript.php")
    fun getCommentsScript(@Query("id_script") id_script: String, @Query("numb_page") numb_page: Int): Call<CommentsScriptResponse>

    @GET("getUserScript.php")
    fun getUserScripts(@Query("id_user") id_user: String): Call<GetUserScriptResponse>

    @GET("isValideLogin.php")
    fun checkLogin(@Query("login") login: String): Call<IsValideLoginResponse>

    @GET("autorization.php")
    fun login(@Query("login") login: String, @Query("androidID") androidID: String): Call<LoginResponse>

    @GET("registration.php")
    fun registr(@Query("login") login: String, @Query("androidID") androidID: String): Call<RegistrResponse>

    /**
     * Shares GetAllScriptResponse with getAllScripts, so both replies must use the same JSON keys.
     */
    @GET("searchScript.php")
    fun searchScript(@Query("numb_page") numb_page: Int, @Query("search_txt") searchText: String): Call<GetAllScriptResponse>

    @GET("updateScript.php")
    fun updateScript(
        @Query("id_user") id_user: String,
        @Query("id_script") id_script: String,
        @Query("description") description: String,
        @Query("name_script") name_script: String
    ): Call<UpdateScriptResponse>

    /**
     * The file is sent as its own part, and each String becomes a text part named by its
     * annotation.
     */
    @Multipart
    @POST("upload.php")
    fun uploadFile(
        @Part("script_name") script_name: String,
        @Part file: MultipartBody.Part,
        @Part("description") description: String,
        @Part("id_user") id_user: String,
        @Part("name_mobile") name_mobile: String
    ): Call<UploadResponse>

    companion object {
        /**
         * The system property scripts.server.url points the app at another scripts server.
         */
        operator fun invoke(): Api {
            // Each invoke builds a new Retrofit instance, and the base URL must end with a slash
            // or Retrofit rejects it. Scalars is added first so that String parts go out as plain
            // text and are not quoted as JSON by Gson.
            return Retrofit.Builder()
                .baseUrl(System.getProperty("scripts.server.url", "https://scripts-server.example/AutoClickerServerUploadDownloadScript/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }
}
