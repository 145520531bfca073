/*
 * Holds one answered survey point: survey, response and point ids, visitor and visit data, the
 * answers and optional integrations. Each field is tagged with the external name it maps to.
 */
package com.talsano.surveys.entities.survey

import a7.SerializedName

import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.infrastructure.network.VisitData
import com.talsano.surveys.infrastructure.network.VisitorData

import d7.Integration

data class AnsweredSurveyPoint(
    @SerializedName(name = "survey_id")
    val surveyId: String?,
    @SerializedName(name = "response_uuid")
    val responseUuid: String?,
    @SerializedName(name = "survey_point_id")
    val surveyPointId: Long?,
    @SerializedName(name = "visitor")
    val visitorData: VisitorData?,
    @SerializedName(name = "visit")
    val visitData: VisitData?,
    @SerializedName(name = "visit_points")
    val responses: List<SurveyAnswer>?,
    @SerializedName(name = "integrations")
    val integrations: Map<String, Integration>? = null,
)
