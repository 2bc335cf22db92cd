/*
 * createRetrofit builds a new, independent Retrofit on every call, since the class holds no state.
 * @JvmStatic lets Java callers use HttpClient.createRetrofit directly.
 */
package torlaren.com.httpbase

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpClient {

    companion object {
        /** Builds the Retrofit that the Retrofit APIs run on: JSON through Gson, calls as RxJava2 observables. */
        @JvmStatic
        fun createRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
