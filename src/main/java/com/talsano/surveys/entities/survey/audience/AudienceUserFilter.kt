/*
 * Holds one user audience filter: an exclude flag, a filter type, a relation, and user attributes
 * in the property values, which is tagged "attributes".
 */
package com.talsano.surveys.entities.survey.audience

import a7.o_2
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterAttribute

data class AudienceUserFilter(
    @o_2(name = "exclude") override val exclude: Boolean,
    @o_2(name = "type") override val type: AudienceFilterType,
    @o_2(name = "attributes") override val values: List<AudienceUserFilterAttribute>,
    @o_2(name = "relation") val relation: AudienceRelation,
) : AudienceFilter()
