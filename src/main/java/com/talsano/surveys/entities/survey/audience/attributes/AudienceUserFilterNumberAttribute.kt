/*
 * A user attribute condition whose values are Doubles, matched with an operator type only for
 * numbers.
 */
package com.talsano.surveys.entities.survey.audience.attributes

import a7.o_2

data class AudienceUserFilterNumberAttribute(
    @o_2(name = "name") override val name: String,
    @o_2(name = "operator") override val operator: AudienceUserFilterNumberAttributeOperator,
    @o_2(name = "values") override val values: List<Double>,
) : AudienceUserFilterAttribute() {
    /**
     * A body property, so it is constant for this class and is not part of equals, hashCode,
     * toString or copy.
     */
    override val type = AudienceUserFilterAttributeType.NUMBER
}
