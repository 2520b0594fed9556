/*
 * Holds a user id, an error flag, and a nullable message and script text.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

data class UploadResponse (val id_user: String, val error: Boolean, val message: String?, val txtScript: String?)
