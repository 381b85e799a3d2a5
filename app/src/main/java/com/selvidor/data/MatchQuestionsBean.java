/*
 * Reads my match settings from JSON; missing questions and role give "", and a missing same-city
 * flag gives 0.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * My match settings: three questions, the age range and role I look for, and same city only (1).
 */
public class MatchQuestionsBean extends BaseDataBean {
    public String question1;
    public String question2;
    public String question3;
    public int matchAgeBegin;
    public int matchAgeEnd;
    public String matchRole;
    public int sameCity;

    @Override
    public void fromJson(JSONObject object) {
        question1 = JsonUtils.getString(object, "question1", "");
        question2 = JsonUtils.getString(object, "question2", "");
        question3 = JsonUtils.getString(object, "question3", "");
        // A missing range reads as 18 to 60 rather than 0, so the defaults alone never give an
        // empty age range.
        matchAgeBegin = JsonUtils.getInt(object, "matchAgeBegin", 18);
        matchAgeEnd = JsonUtils.getInt(object, "matchAgeEnd", 60);
        matchRole = JsonUtils.getString(object, "matchRole", "");
        sameCity = JsonUtils.getInt(object, "sameCity", 0);
    }
}
