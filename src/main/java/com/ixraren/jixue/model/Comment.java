package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * A tribe feed post, as listed in the tribe home and tribe pages.
 */
public class Comment implements Serializable {
    public String id;
    /** The author's user id, kept as text. */
    public String userId;
    public int userType;
    public String nickName;
    public String avatar;
    public String lastTime;
    public String title;
    public String intro;
    public int picCount;
    public String picUrl;
    public String firstImage;
    public int views;
    public int commentCount;
    public int loveCount;
    /** Whether the current user has starred the post. */
    public boolean loved;
}
