/*
 * Holds one survey condition that Moshi binds from the JSON keys shown in the @Json annotations.
 */
package com.talsano.surveys.entities.survey;

import com.squareup.moshi.Json;

import java.util.List;

public class SurveyCondition {
    public SurveyCondition() {
    }

    @Json(name = "values")
    public List<String> values;

    @Json(name = "type")
    private String conditionType;

    @Json(name = "delay")
    private Integer delay;

    @Json(name = "custom")
    public boolean custom;

    @Json(name = "name")
    public String name;

    public String getConditionType() {
        return conditionType;
    }

    public int getDelayInSeconds() {
        // When the JSON has no delay, the boxed Integer stays null and this returns 0 instead of
        // throwing a NullPointerException on unboxing.
        return delay == null ? 0 : delay;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }
}
