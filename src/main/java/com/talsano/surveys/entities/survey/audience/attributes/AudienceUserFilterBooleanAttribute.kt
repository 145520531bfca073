/*
 * A user attribute condition whose values are Booleans, paired with an operator type only for
 * Booleans.
 */
package com.talsano.surveys.entities.survey.audience.attributes

import a7.o_2

data class AudienceUserFilterBooleanAttribute(
    @o_2(name = "name") override val name: String,
    @o_2(name = "operator") override val operator: AudienceUserFilterBooleanAttributeOperator,
    @o_2(name = "values") override val values: List<Boolean>,
) : AudienceUserFilterAttribute() {
    /**
     * Declared in the body, so it is fixed for this class and left out of equals, hashCode and
     * copy.
     */
    override val type = AudienceUserFilterAttributeType.BOOLEAN
}
