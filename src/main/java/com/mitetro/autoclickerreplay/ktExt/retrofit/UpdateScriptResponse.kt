/*
 * Holds an error flag plus a script's name, description and ids.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

data class UpdateScriptResponse(
    val error: Boolean,
    val name: String,
    val description: String,
    val idScript: String,
    val idUser: String
)
