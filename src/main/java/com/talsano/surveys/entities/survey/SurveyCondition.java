package com.talsano.surveys.entities.survey;

import a7.JsonField;

import java.util.List;

public class SurveyCondition {
    public SurveyCondition() {
    }

    @JsonField(name = "values")
    public List<String> values;

    @JsonField(name = "type")
    private String conditionType;

    @JsonField(name = "delay")
    private Integer delay;

    @JsonField(name = "custom")
    public boolean custom;

    @JsonField(name = "name")
    public String name;

    public String getConditionType() {
        return conditionType;
    }

    /**
     * An absent delay reads as zero seconds, so callers always get a plain int and never have to
     * handle null.
     */
    public int getDelayInSeconds() {
        return delay == null ? 0 : delay;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }
}
