/*
 * Two options for a submit validation setting: HIDDEN and DISABLED.
 */
package com.talsano.surveys.entities.models

enum class SubmitValidationType {
    HIDDEN,
    DISABLED,
}
