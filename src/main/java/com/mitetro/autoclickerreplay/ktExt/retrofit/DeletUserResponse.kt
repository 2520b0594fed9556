/*
 * Reply to deletUserScript, carrying only the server's error flag.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

data class DeletUserResponse(
    val error: Boolean
)
