package com.selvidor.data;

/**
 * One page of a topic's moments.
 */
public class TopicMainPageBean extends MomentsListBean {
}
