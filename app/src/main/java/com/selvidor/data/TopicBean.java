package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A topic. topicId "-1" marks a topic still to be created; joinCount is a number kept as a
 * string.
 */
public class TopicBean extends BaseDataBean {
    public String topicId;
    public String topicName;
    public String topicColor;
    public String joinCount;
    public int momentsNum;

    @Override
    public void fromJson(JSONObject object) {
        topicId = JsonUtils.getString(object, "topicId", "0");
        topicName = JsonUtils.getString(object, "topicName", "");
        topicColor = JsonUtils.getString(object, "topicColor", "");
        joinCount = JsonUtils.getString(object, "joinCount", "0");
        momentsNum = JsonUtils.getInt(object, "momentsNum", 0);
    }
}
