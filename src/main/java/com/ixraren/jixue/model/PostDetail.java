package com.ixraren.jixue.model;

import java.util.ArrayList;

/**
 * A post with its tribe, its comments and the users who starred it. A page of more comments
 * fills only offsetId, comments and images.
 */
public class PostDetail {
    public Author tribe;
    public PostInfo post;
    public ArrayList<CommentItem> comments;
    public ArrayList<CommentItem> hotComments;
    public ArrayList<StarUser> starUsers;
    /** The post's images, then each comment's images, in comment order. */
    public ArrayList<String> images;
    public int commentsCount;
    /** The cursor for the next page of comments. */
    public String offsetId;
    public String shareLink;
    public boolean isStarred;
    public boolean canTop;
    public boolean canStar;
    public boolean canDel;
    public boolean isChief;

    public static class PostInfo {
        public int id;
        public String userId;
        public int userType;
        public String nickName;
        /** The author's avatar. */
        public String photo;
        public String lastTime;
        public String title;
        public String content;
        public ArrayList<String> imageUrls;
        public int views;
        public int starCount;
        public boolean isTop;
        public boolean isStar;
    }

    public static class CommentItem {
        public String id;
        public String userId;
        public int userType;
        public String nickName;
        public String avatar;
        public String ctime;
        public int floor;
        public int toFloor;
        public int replyTo;
        public String content;
        public ArrayList<String> images;
        public int starCount;
        public boolean starred;
        public int del;
    }

    public static class StarUser {
        public String uid;
        public String name;
    }
}
