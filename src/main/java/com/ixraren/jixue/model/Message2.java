package com.ixraren.jixue.model;

/**
 * One tribe inbox message: a reply or a star on a post, with a preview of that post.
 */
public class Message2 {
    public int relatedType;
    /** The post the message is about; 0 or less when the post no longer exists. */
    public int tieziId;
    public String uid;
    public String name;
    public String avatar;
    public String content;
    public int imageCount;
    public String image;
    public String ctime;
    public int picCount;
    public String topicPicUrl;
    public String relatedContent;
}
