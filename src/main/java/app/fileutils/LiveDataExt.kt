package app.fileutils

import androidx.lifecycle.LiveData

/** [LiveDataKt.getLiveValue] for Kotlin callers: the value (null while none is set yet). */
fun <T> LiveData<T>.getLiveValue(): T = LiveDataKt.getLiveValue(this)
