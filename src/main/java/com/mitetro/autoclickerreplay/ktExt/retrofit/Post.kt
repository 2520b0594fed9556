/*
 * Nests a Comment class that holds a user id, script id, rating and text, all as strings.
 */
package com.mitetro.autoclickerreplay.ktExt.retrofit

class Post {
    class Comment (_id_user: String, _id_script: String, _rating: String, _text_comment: String){
        val id_user = _id_user
        val id_script = _id_script
        val rating = _rating
        val text_comment = _text_comment
    }
}
