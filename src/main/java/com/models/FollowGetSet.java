package com.models;

import java.io.Serializable;

/**
 * To get and set value of Follow model
 */
public class FollowGetSet implements Serializable {
    public String followerId = "", followedId = "";

    public FollowGetSet() {
    }

    /**
     * Follower comes first, then followed; swapping them reverses the relation.
     */
    public FollowGetSet(String followerId, String followedId) {
        this.followerId = followerId;
        this.followedId = followedId;
    }
}
