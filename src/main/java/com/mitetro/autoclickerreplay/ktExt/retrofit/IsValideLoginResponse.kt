/*
 * Reply to checkLogin: whether the login is valid, plus a message.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

data class IsValideLoginResponse(val isValid: Boolean, val message: String)
