/*
 * Turns a list of ThumbBean into a JSON array string, using one shared Gson instance.
 */
package jaltazo.util

import com.google.gson.Gson
import com.transsion.iotservice.pc.bean.ThumbBean

/** The JSON form of the file list that the IoT service receives. */
object ThumbJsonSerializer {
    private val gson = Gson()

    fun toJson(list: List<ThumbBean>): String = gson.toJson(list)
}
