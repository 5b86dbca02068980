package app.save.exporter

/** What an MP3 export's decode or encode task reports. */
interface DecodeListener {
    fun onPrepared()
    fun onProgress(progress: Int)
    fun onError(throwable: Exception?)
    fun onFinish(succeed: Boolean)
}
