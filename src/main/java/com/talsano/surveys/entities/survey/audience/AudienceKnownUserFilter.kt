/*
 * An audience filter for known users whose values are Booleans, with an exclude flag and a filter
 * type, mapped by external names.
 */
package com.talsano.surveys.entities.survey.audience

import a7.SerializedName

data class AudienceKnownUserFilter(
    @SerializedName(name = "exclude")
    override val exclude: Boolean,
    @SerializedName(name = "type")
    override val type: AudienceFilterType,
    @SerializedName(name = "values")
    override val values: List<Boolean>,
) : AudienceFilter()
