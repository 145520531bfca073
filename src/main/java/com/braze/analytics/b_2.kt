/*
 * Implements c_2 so that only two of its four methods yield an event. b and d delegate to g.k and
 * g.m of com.braze.models.outgoing.event.b_2, while a and c log a warning and return null.
 */
package com.braze.analytics

import com.braze.models.i_2
import com.braze.support.BrazeLogger.Priority.W
import com.braze.support.BrazeLogger.brazelog

/**
 * Feed cards only track 'clicks' and 'impressions' and not 'dismissals' or 'controls'.
 */
internal class b_2 : c_2 {
    /**
     * Callers of a and c must handle null, because these never build an event.
     */
    override fun a(cardId: String): i_2? {
        brazelog(W) { "Cannot create card control event for Feed card. Returning null. Card id: ${cardId}" }
        return null
    }

    override fun b(cardId: String): i_2 {
        return com.braze.models.outgoing.event.b_2.g.k(cardId)
    }

    override fun c(cardId: String): i_2? {
        brazelog(W) {"Cannot create card dismissed event for Feed card. Returning null. Card id: ${cardId}"}
        return null
    }

    override fun d(cardId: String): i_2 {
        return com.braze.models.outgoing.event.b_2.g.m(cardId)
    }
}
