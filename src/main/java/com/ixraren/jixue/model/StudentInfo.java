/*
 * Plain holder for a student's profile together with short tutor entries and the student's
 * xuetuans. It has no logic of its own; every field is public and both lists stay null until
 * whoever builds the object fills them.
 */
package com.ixraren.jixue.model;

import java.util.ArrayList;

/**
 * A student's profile.
 */
public class StudentInfo {
    public int studentId;
    public String cid;
    public String name;
    public String avatarUrl;
    public String signature;
    public int sex;
    public int level;
    public int grade;
    /** Province code, for CityDict.getCityName. */
    public int cityCode;
    /** City code within the province, for CityDict.getDistrictName. */
    public int districtCode;
    public String school;
    public int lessonSeconds;
    public int difficultCount;
    public int praiseCount;
    public int teacherCount;
    public ArrayList<TeacherInfo> tutors;
    public int xuetuanCount;
    public ArrayList<Xuetuan> xuetuans;

    /**
     * Keeps only each tutor's id and photo, enough to show and open that tutor.
     */
    public static class TeacherInfo {
        public int userId;
        public String photo;
    }
}
