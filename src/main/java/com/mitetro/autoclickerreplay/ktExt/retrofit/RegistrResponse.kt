/*
 * Carries an error flag and a message string as one value.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

data class RegistrResponse(val error: Boolean, val message: String)
