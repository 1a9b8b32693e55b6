package com.ixraren.jixue.teacher.model;

/**
 * One withdrawal in the tutor's account log.
 */
public class TeacherItem {
    public int status;
    public int money;
    public int midou;
    public long timestamp;
    public String createTime;
}
