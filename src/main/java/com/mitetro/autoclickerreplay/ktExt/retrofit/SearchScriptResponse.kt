package com.mitetro.autoclickerreplay.ktExt.retrofit

// retrofit
data class SearchScriptResponse (
    val id_script : ArrayList<String>,
    val script_name: ArrayList<String>,
    val txt_script: ArrayList<String>,
    val description: ArrayList<String>,
    val id_user: ArrayList<String>,
    val name_author: ArrayList<String>,
    val name_mobile: ArrayList<String>,
    val rating: ArrayList<String>

)
