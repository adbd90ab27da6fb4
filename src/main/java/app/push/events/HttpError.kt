package app.push.events

/**
 * A non-2xx answer from the backend: [code] is the HTTP status, [body] the error text it came
 * with (the message when the client did not read the body).
 */
open class HttpError(val code: Int, message: String, val body: String = message) : Exception(message) {

    val status: Int get() = code

    val statusCode: Int get() = code

    /** The server's own explanation: the "error" (or "detail") field of a JSON error body, else null. */
    val detail: String?
        get() = Regex("\"(?:error|detail)\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").find(body)?.groupValues?.get(1)

    /** A message fit to show the user: the server's explanation when it gave one. */
    val userMessage: String? get() = detail

    /** A status error that kept the response body. */
    class Status(code: Int, body: String) : HttpError(code, "request failed ($code)", body)
}
