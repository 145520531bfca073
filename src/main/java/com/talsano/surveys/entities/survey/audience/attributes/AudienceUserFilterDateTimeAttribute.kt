/*
 * A user attribute condition whose date-time values are kept as strings, with its own operator
 * type.
 */
package com.talsano.surveys.entities.survey.audience.attributes

import a7.o_2

data class AudienceUserFilterDateTimeAttribute(
    @o_2(name = "name") override val name: String,
    @o_2(name = "operator") override val operator: AudienceUserFilterDateTimeAttributeOperator,
    @o_2(name = "values") override val values: List<String>,
) : AudienceUserFilterAttribute() {
    /**
     * Not a constructor parameter, so it cannot be set per instance and is not compared by equals.
     */
    override val type = AudienceUserFilterAttributeType.DATETIME
}
