package response

/** The chat server's answer to a request that it refused. */
data class ErrorResponse(val message: String?) {
    fun getErrorMessage() = message
}
