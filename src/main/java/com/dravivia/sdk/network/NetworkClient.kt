package com.dravivia.sdk.network

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.dravivia.sdk.configs.SDKContext
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Builds the ApiService on SDKContext's base URL. Each request carries the session's bearer
 * token, read when it is sent (SDKContext first, then the saved "access_token"), and every
 * answer is handed back on the main thread. The SDK's own view models, built without a Context,
 * pass no preferences and send SDKContext's token alone.
 */
object NetworkClient {

    val objectMapper: ObjectMapper = ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL)

    fun getService(sharedPreferences: SharedPreferences?): ApiService {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = SDKContext.getContextInstance().accessToken
                    ?: sharedPreferences?.getString("access_token", null)
                val request = chain.request().newBuilder()
                if (!token.isNullOrEmpty()) {
                    request.header("Authorization", "Bearer $token")
                }
                chain.proceed(request.build())
            }
            .build()
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(SDKContext.getContextInstance().baseUrl)
            .client(client)
            .callbackExecutor { mainThread.post(it) }
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .build()
            .create(ApiService::class.java)
    }
}
