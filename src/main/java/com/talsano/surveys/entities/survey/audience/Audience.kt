/*
 * Joins an audience id with its filters and the relation that combines those filters.
 */
package com.talsano.surveys.entities.survey.audience

import a7.SerializedName

data class Audience(
    @SerializedName(name = "id")
    val id: Long,
    @SerializedName(name = "filters_relation")
    val relation: AudienceRelation,
    @SerializedName(name = "filters")
    val filters: List<AudienceFilter>,
)
