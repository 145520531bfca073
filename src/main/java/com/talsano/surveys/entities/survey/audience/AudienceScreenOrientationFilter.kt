/*
 * An audience filter whose values are screen orientation strings, with an exclude flag and a
 * filter type, each mapped by external field names.
 */
package com.talsano.surveys.entities.survey.audience

import a7.SerializedName

data class AudienceScreenOrientationFilter(
    @SerializedName(name = "exclude")
    override val exclude: Boolean,
    @SerializedName(name = "type")
    override val type: AudienceFilterType,
    @SerializedName(name = "values")
    override val values: List<String>,
) : AudienceFilter()
