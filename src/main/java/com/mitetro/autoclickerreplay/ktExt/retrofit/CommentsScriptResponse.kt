/*
 * Gson-filled page of comments on a script, with one list per JSON key.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

data class CommentsScriptResponse(
    val idComment: ArrayList<String>,
    val textComment: ArrayList<String>,
    val rating: ArrayList<String>,
    val name_author: ArrayList<String>
)
