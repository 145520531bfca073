package com.google.firebase.components

import com.google.firebase.events.Event
import com.google.firebase.events.Publisher

/**
 * The Publisher that EventBatchRepository hands out in its component-container role: it passes
 * on only events whose type the component declared in [allowedPublishedEvents].
 */
class RestrictedPublisher(private val allowedPublishedEvents: Set<Class<*>>, private val delegate: Publisher) : Publisher {
    override fun publish(event: Event<*>) {
        if (!allowedPublishedEvents.contains(event.type)) {
            throw DependencyException("Attempting to publish an undeclared event $event.")
        }
        delegate.publish(event)
    }
}
