package payload

/** The payload of a pushed notification message that opened the app. */
data class MessagePayload(
    val title: String? = null,
    val body: String? = null,
)
