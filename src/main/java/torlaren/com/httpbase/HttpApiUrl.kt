/*
 * Holds the base URL; RetrofitManager reads it once, so set it first.
 */
package torlaren.com.httpbase

class HttpApiUrl {

    companion object {
        var baseUrl = ""
    }
}
