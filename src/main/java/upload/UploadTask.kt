package upload

import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.ServerHosts
import com.synerix.android.recorder.base.app.AppPrefs
import logs.LogArchiver
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import util.LogFiles
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Uploads the app's log files after an event named by [from] (such as "shutdown"; [kind] tells
 * the callers' requests apart): the day files are zipped and posted to the log server at
 * log.example, which the setting "server.log.example" points elsewhere (see ServerHosts). The zip
 * goes once the server has taken it.
 */
class UploadTask(private val from: String, private val kind: Int) : Runnable {
    override fun run() {
        val done = CountDownLatch(1)
        var files = emptyArray<File>()
        LogArchiver.Holder.instance.archive {
            files = it
            done.countDown()
        }
        done.await()
        val zip = LogFiles.build("upload_$from", files) ?: return
        val url = "https://log.example/upload".toHttpUrl().newBuilder()
            .addQueryParameter("from", from)
            .addQueryParameter("kind", kind.toString())
            .addQueryParameter("uuid", AppPrefs.getString("firebase_uuid"))
            .build()
        val request = Request.Builder().url(url).post(zip.asRequestBody("application/zip".toMediaType())).build()
        runCatching {
            OkHttpClient.Builder().addInterceptor(ServerHosts).build().newCall(request).execute().use { response ->
                RecLogger.info("UploadTask") { "log upload from $from ($kind): ${response.code}" }
                if (response.isSuccessful) zip.delete()
            }
        }.onFailure { RecLogger.info("UploadTask") { "log upload from $from ($kind) failed: $it" } }
    }
}
