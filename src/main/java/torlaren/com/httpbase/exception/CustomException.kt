/*
 * Turns any throwable into an ApiException with a category code. JSON and parse failures map to
 * PARSE_ERROR, and connection, unknown host and timeout failures map to NETWORK_ERROR. Everything
 * else maps to UNKNOWN. A null message becomes an empty one.
 */
package torlaren.com.httpbase.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException

class CustomException {

    companion object {
        /**
         * The codes chain from 1000, so UNKNOWN is 1000, PARSE_ERROR 1001, NETWORK_ERROR 1002 and
         * HTTP_ERROR 1003; the private setters keep them read-only outside this companion.
         */
        var UNKNOWN = 1000
            private set
        var PARSE_ERROR = UNKNOWN + 1
            private set
        var NETWORK_ERROR = PARSE_ERROR + 1
            private set
        var HTTP_ERROR = NETWORK_ERROR + 1
            private set

        fun handleException(e: Throwable): ApiException {
            val ex: ApiException
            when (e) {
                is JsonParseException,
                is JSONException,
                is ParseException -> {
                    ex = ApiException(PARSE_ERROR, e.message ?: "")
                    return ex
                }

                is ConnectException -> {
                    ex = ApiException(NETWORK_ERROR, e.message ?: "")
                    return ex
                }

                is UnknownHostException,
                is SocketTimeoutException -> {
                    ex = ApiException(NETWORK_ERROR, e.message ?: "")
                    return ex
                }

                else -> {
                    ex = ApiException(UNKNOWN, e.message ?: "")
                    return ex
                }
            }
        }
    }
}
