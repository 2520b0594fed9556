package com.mitetro.autoclickerreplay.ktExt.retrofit

// retrofit
data class LoginResponse(val error: Boolean, val message: String, val login: String, val id: String)
