package model

/** Who writes to the support chat and what about; the chat screen's form fills it. */
data class FeedbackRequest(val name: String, val email: String, val feedback: String)
