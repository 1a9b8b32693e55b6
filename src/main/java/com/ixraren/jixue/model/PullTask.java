package com.ixraren.jixue.model;

/**
 * One channel waiting to have its messages pulled. status is 1 waiting, 2 running, 3 done.
 */
public class PullTask {
    public String cid;
    public int channelType;
    public int unreadCount;
    public long timestamp;
    public int status;
}
