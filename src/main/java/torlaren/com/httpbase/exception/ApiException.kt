/*
 * An exception carrying a numeric error code and a message, "" by default.
 */
package torlaren.com.httpbase.exception

class ApiException(var code: Int, message: String = "") : Exception(message)
