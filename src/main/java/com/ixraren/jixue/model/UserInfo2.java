package com.ixraren.jixue.model;

/**
 * The logged-in tutor's own profile figures, shown on the "more" tab.
 */
public class UserInfo2 {
    public String name;
    public String avatar;
    public String school;
    public int grade;
    public String subject;
    public int level;
    public int likeCount;
    public int generalCount;
    public int badCount;
    public int classSeconds;
    public int resolvedCount;
    public double pricePerMinute;
}
