/*
 * A user attribute condition whose values are strings, with an operator type only for strings.
 */
package com.talsano.surveys.entities.survey.audience.attributes

import a7.o_2

data class AudienceUserFilterStringAttribute(
    @o_2(name = "name") override val name: String,
    @o_2(name = "operator") override val operator: AudienceUserFilterStringAttributeOperator,
    @o_2(name = "values") override val values: List<String>,
) : AudienceUserFilterAttribute() {
    /**
     * Fixed for this class; as a body property it is excluded from equals and copy.
     */
    override val type = AudienceUserFilterAttributeType.STRING
}
