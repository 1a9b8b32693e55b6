package com.ixraren.jixue.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A xuetuan (study group) as listed on profiles and in the user's own lists.
 */
public class Xuetuan implements Serializable {
    public String channelId;
    public String channelName;
    public int channelNo;
    public String description;
    public String photoUrl;
    public int memberCount;
    public int maxMemberCount;
    /** The group's leaders; the first one is shown. */
    public ArrayList<Leader> members;
    public boolean currentUserInThisXuetuan;
    public boolean canJoin;
    public long lastChatTime;
    public ArrayList<String> tags;
    public String nextLessonTime;
    public int lessonStatus;

    public static class Leader implements Serializable {
        public String name;
        public String photoUrl;
        public String school;
        public int sex;
    }
}
