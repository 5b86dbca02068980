/*
 * Sends two JSON POST requests for a chat support ticket. fetchResponse submits a user's feedback
 * to a ticket path and turns the reply into a TicketResponse, while score posts a rating for an
 * existing ticket. Each call builds its body with Gson and gets AWS credentials through the
 * shared, lazily created JwtHelper. It then builds a new OkHttp client with a four-stage
 * interceptor chain and runs the call synchronously through the Firebase Performance wrapper. Both
 * functions log the status code and raw body through the same gated logging path, and
 * fetchResponse reports failures as IllegalStateException.
 */
package com.synerix.android.screen.recorder.ui.chat.http

import com.synerix.android.recorder.base.RecLogger as FileLogWriter
import android.content.Context
import android.util.Log
import model.FeedbackRequest
import model.UserInfo
import response.ErrorResponse
import response.TicketResponse
import com.amazonaws.regions.Regions
import com.synerix.android.recorder.base.ServerHosts
import com.synerix.android.recorder.log.L
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import com.synerix.android.recorder.base.RecLogger as AppLog

object HttpUtils {
    /**
     * Shared Gson instance with default settings, used to map reply bodies to TicketResponse and
     * ErrorResponse.
     */
    val gson = GsonBuilder().create()

    // 发送请求接口, 获取 TicketResponse、Feedback Id
    // context 参数是为了 JwtHelper 的初始化
    suspend fun fetchResponse(
        context: Context,
        ticketId: String,
        feedback: FeedbackRequest,
        user: UserInfo
    ): TicketResponse {

        // The keys are the wire field names, including the mixed-case feedBack, so renaming one
        // changes the JSON that is sent.
        val json = JsonObject().apply {
            addProperty("customer_id", user.customerId)
            addProperty("name", feedback.name)
            addProperty("email", feedback.email)
            addProperty("package_name", user.packageName)
            addProperty("version", user.version)
            addProperty("device", user.device)
            addProperty("region", user.region)
            addProperty("feedBack", feedback.feedback)
        }.toString()

        val mediaType = "application/json;charset=utf-8".toMediaType()
        val requestBody = json.toRequestBody(mediaType)

        // getAwsCredentialsProvider is a member extension, so it needs JwtHelper as its dispatch
        // receiver, hence run. The first call suspends until the AWS mobile client initializes,
        // and later calls reuse the cached provider.
        val awsCredentialsProvider =
            jwtHelper.run { context.getAwsCredentialsProvider() }

        // 构建 url
        val url = HttpUrl.Builder()
            .scheme("https")
            .host("chat-api.example")
            .addPathSegment("prod")
            .addPathSegment("v1")
            .addPathSegment("internalApi")
            .addPathSegment("ticket")
            .addPathSegment(ticketId)
            .build()



        // addPathSegment percent-encodes its argument, so a ticketId containing a slash stays a
        // single path segment.
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        // Application interceptors run in the order they are added, so each one sees the request
        // as the earlier ones left it: the authorization header stage, then AWS signing for the
        // region, then the rebuild step, then ServerHosts. A new client is built on every call.
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthorizationHeaderInterceptor())
            .addInterceptor(
                com.ghedeon.AwsInterceptor(
                    awsCredentialsProvider,
                    Regions.US_EAST_1.name
                )
            )
            .addInterceptor(RequestRebuildInterceptor())
            .addInterceptor(ServerHosts)
            .build()
        // execute blocks the calling thread until the reply arrives, even inside this suspend
        // function, and the wrapper records the call for Firebase Performance Monitoring.
        val res = FirebasePerfOkHttpClient.execute(client.newCall(request))
        // string() reads the whole body and closes it, so rjson is the only copy of the reply; a
        // missing body gives null.
        val rjson = res.body?.string()

        // AppLog and FileLogWriter are the same RecLogger type imported under two names. The text
        // goes to logcat when the level check passes, and also to a file and to L when those
        // switches are on.
        if (AppLog.isLoggable(3)) {
            val text = "Thread[" + Thread.currentThread().name + "]: " + "服务器结果：code: ${res.code}, json: $rjson"
            Log.d("chat-http", text)
            if (AppLog.fileLogEnabled) {
                FileLogWriter.write("chat-http", text, AppLog.logDir)
            }
            if (AppLog.forwardEnabled) {
                L.log("chat-http", text)
            }
        }
        // Only a 200 with a body is parsed as success. For example, a 200 with no body falls to
        // the else branch and throws "response is null", while a 404 with a body throws with the
        // parsed error message.
        return when {
            (res.code == 200 && rjson != null) -> {
                // 处理成功请求 返回 TicketResponse
                gson.fromJson(rjson, TicketResponse::class.java)
            }
            else -> {
                // 请求错误 获取错误信息并抛出
                rjson?.let {
                    // Any exception while parsing the body or reading its message is replaced by a
                    // generic error that carries only the status code.
                    val errorMessage = try {
                        val errorResponse = gson.fromJson(rjson, ErrorResponse::class.java)
                        errorResponse.getErrorMessage()
                    } catch (e: Exception) {
                        // 没获取到 error
                        throw IllegalStateException("request fail[${res.code}]: error is null")
                    }
                    // 通过抛出异常的方法 提供给上层 去处理
                    throw IllegalStateException("request fail[${res.code}]: $errorMessage")
                } ?: run {
                    // response 是 null
                    throw IllegalStateException("request fail[code:${res.code}]: response is null")
                }
            }
        }
    }


    // 对这次的处理做评分，可以做对应的问题反馈
    suspend fun score(
        context: Context,
        ticket: TicketResponse,
        level: String,
        feedback: String
    ) {
        val json = JsonObject().apply {
            addProperty("ticket_id", ticket.ticketId)
            addProperty("customer_id", ticket.customerId)
            addProperty("name", ticket.name)
            addProperty("level", level)
            // A blank feedback string, such as three spaces, leaves out the feedback key entirely
            // rather than sending it.
            if (!feedback.isBlank()) {
                addProperty("feedback", feedback)
            }
        }.toString()

        val mediaType = "application/json;charset=utf-8".toMediaType()
        val payload = json.toRequestBody(mediaType)
        // Shares the cached provider with fetchResponse, because both use the same JwtHelper
        // instance.
        val awsCredentialsProvider = jwtHelper.run { context.getAwsCredentialsProvider() }

        val url = HttpUrl.Builder()
            .scheme("https")
            .host("chat-api.example")
            .addPathSegment("prod")
            .addPathSegment("v1")
            .addPathSegment("internalApi")
            .addPathSegment("ticket")
            .addPathSegment("feedback")
            .build()


        val request = Request.Builder()
            .url(url)
            .post(payload)
            .build()

        // Same chain as in fetchResponse except that the rebuild stage is the B variant.
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthorizationHeaderInterceptor())
            .addInterceptor(
                com.ghedeon.AwsInterceptor(
                    awsCredentialsProvider,
                    Regions.US_EAST_1.name
                )
            )
            .addInterceptor(RequestRebuildInterceptorB())
            .addInterceptor(ServerHosts)
            .build()
        // The status code is not checked, and nothing is returned or thrown for a non-200 reply;
        // the outcome appears only in the log below.
        val res = FirebasePerfOkHttpClient.execute(client.newCall(request))
        val rjson = res.body?.string()
        if (AppLog.isLoggable(3)) {
            val text = "Thread[" + Thread.currentThread().name + "]: " + "服务器结果：code: ${res.code}, json: $rjson"
            Log.d("chat-http", text)
            if (AppLog.fileLogEnabled) {
                FileLogWriter.write("chat-http", text, AppLog.logDir)
            }
            if (AppLog.forwardEnabled) {
                L.log("chat-http", text)
            }
        }
    }

    /**
     * Passes the request down the chain. When its URL has more than five path segments, the
     * request is first rebuilt from a fresh builder of that same URL. The cast throws
     * ClassCastException if the chain is any other implementation.
     */
    class RequestRebuildInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val chain2 = chain as RealInterceptorChain
            var request = chain2.request()

            // 路径段超过 5 个时 重建 url 后再请求
            var result: Response
            if (request.url.pathSegments.size > 5) {
                request = request.newBuilder()
                    .url(request.url.newBuilder().build())
                    .build()
                result = chain.proceed(request)
            } else {
                result = chain.proceed(request)
            }
            return result
        }
    }

    /**
     * Same logic as RequestRebuildInterceptor, used only by score.
     */
    class RequestRebuildInterceptorB : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val chain2 = chain as RealInterceptorChain
            var request = chain2.request()

            // 路径段超过 5 个时 重建 url 后再请求
            var result: Response
            if (request.url.pathSegments.size > 5) {
                request = request.newBuilder()
                    .url(request.url.newBuilder().build())
                    .build()
                result = chain.proceed(request)
            } else {
                result = chain.proceed(request)
            }
            return result
        }
    }


    /**
     * Created on first use and kept for the life of the object, so its cached credentials provider
     * is reused across all requests.
     */
    private val jwtHelper by lazy { JwtHelper() }
}
