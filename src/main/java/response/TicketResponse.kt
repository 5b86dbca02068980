package response

import com.google.gson.annotations.SerializedName

/** A support ticket as the chat server answers it, with the page of its conversation. */
data class TicketResponse(
    @SerializedName("ticket_id") val ticketId: String,
    @SerializedName("customer_id") val customerId: String,
    @SerializedName("name") val name: String,
    @SerializedName("url") val url: String,
)
