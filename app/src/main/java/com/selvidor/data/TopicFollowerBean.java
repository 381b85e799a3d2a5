package com.selvidor.data;

/**
 * A user who follows a topic, with the fields of a follower.
 */
public class TopicFollowerBean extends FollowerBean {
}
