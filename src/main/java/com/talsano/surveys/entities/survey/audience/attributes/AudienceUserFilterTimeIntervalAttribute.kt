/*
 * A user attribute condition whose time-interval values are Longs, with its own operator type.
 */
package com.talsano.surveys.entities.survey.audience.attributes

import a7.o_2

data class AudienceUserFilterTimeIntervalAttribute(
    @o_2(name = "name") override val name: String,
    @o_2(name = "operator") override val operator: AudienceUserFilterTimeIntervalAttributeOperator,
    @o_2(name = "values") override val values: List<Long>,
) : AudienceUserFilterAttribute() {
    /**
     * Set in the body, so every instance reports TIME_INTERVAL and equals ignores it.
     */
    override val type = AudienceUserFilterAttributeType.TIME_INTERVAL
}
