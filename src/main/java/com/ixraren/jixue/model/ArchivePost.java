package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * One of the current user's own posts, as listed in the tribe outbox.
 */
public class ArchivePost implements Serializable {
    public String tieziId;
    public String tribeId;
    public String tribeName;
    public String title;
    public String summary;
    public int picCount;
    public String picUrl;
    public String firstImage;
    public int views;
    public int commentCount;
    public int loveCount;
    public boolean loved;
    public String year;
    public String month;
    public String day;
    public boolean isToday;
    public String utime;
    public String ctime;
}
