/*
 * Builds one Retrofit from HttpApiUrl.baseUrl on first access; later URL changes are ignored.
 */
package torlaren.com.httpbase

import retrofit2.Retrofit

class RetrofitManager {

    companion object {
        val retrofit: Retrofit = HttpClient.createRetrofit(HttpApiUrl.baseUrl)
    }
}
