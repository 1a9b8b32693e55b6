package com.ixraren.jixue.model;

/**
 * A member of a xuetuan. role 4 is the leader; 5 to 8 are the other roles.
 */
public class XuetuanMember {
    public int userId;
    public String name;
    public String subtitle;
    public String photoUrl;
    public int role;
    public String roleTitle;
    public int gender;
    /** 1 for a student, whose grade is shown; otherwise the school is shown. */
    public int identityType;
    public String schoolName;
    public int level;
}
