/*
 * Serializable group page: an Author profile, Comment posts with an int offsetId, pinned posts as
 * MemberFlags, tags, a following flag and ChannelInfo entries.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable {
    private static final long serialVersionUID = 7397053675706173043L;
    public Author profile;
    public int offsetId;
    public ArrayList<Comment> posts;
    public ArrayList<MemberFlags> pinnedPosts;
    public ArrayList<String> tags;
    public boolean following;
    public ArrayList<ChannelInfo> xuetuans;
}
