/*
 * Gson-filled reply to addComment: an error flag plus a message text.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

data class AddCommentResponse(
    val error: Boolean,
    val message: String
)
