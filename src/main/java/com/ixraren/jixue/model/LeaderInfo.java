package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * The leader of a xuetuan shown in the finder lists.
 */
public class LeaderInfo implements Serializable {
    public String userId;
    public String name;
    public String photoUrl;
    public int unreadChatCount;
    public long createdAt;
    public String channelId;
    public String roleName;
    public int role;
    public String lastChatReadTime;
}
