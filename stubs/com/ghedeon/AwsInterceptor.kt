// Stand-in for Ghedeon's AwsInterceptor (an OkHttp interceptor that signs requests with AWS Signature
// Version 4), which no registry here serves. The signing is the AWS SDK's own (AWS4Signer of
// aws-android-sdk-core): the request's method, path, query, headers and body are handed to it with
// the provider's credentials, and the headers that it adds (Host, X-Amz-Date, the session token and
// Authorization) go on the request.
package com.ghedeon

import com.amazonaws.DefaultRequest
import com.amazonaws.auth.AWS4Signer
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.http.HttpMethodName
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.ByteArrayInputStream
import java.net.URI

class AwsInterceptor(
    private val credentialsProvider: AWSCredentialsProvider,
    private val regionName: String,
    private val serviceName: String = "execute-api",
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        val body = Buffer().also { request.body?.writeTo(it) }.readByteArray()
        val aws = DefaultRequest<Any>(serviceName)
        aws.endpoint = URI(url.scheme, null, url.host, if (url.port == okhttp3.HttpUrl.defaultPort(url.scheme)) -1 else url.port, null, null, null)
        aws.resourcePath = url.encodedPath
        aws.httpMethod = HttpMethodName.valueOf(request.method)
        aws.content = ByteArrayInputStream(body)
        for (name in url.queryParameterNames) aws.addParameter(name, url.queryParameter(name))
        for ((name, value) in request.headers) aws.addHeader(name, value)
        AWS4Signer().apply {
            setServiceName(serviceName)
            setRegionName(regionName.lowercase().replace('_', '-'))
        }.sign(aws, credentialsProvider.credentials)
        val signed = request.newBuilder()
        for ((name, value) in aws.headers) signed.header(name, value)
        return chain.proceed(signed.build())
    }
}
