package app.pipa.state

/** The subscription offer of the rules in force: Present with the show-offer action's payload, or None. */
sealed class OfferState {
    data class Present(val payload: PipaActionPayload?) : OfferState()

    object None : OfferState()
}
