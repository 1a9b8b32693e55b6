/*
 * Serializable description of one channel: leader, tag list, user count, lesson status, next
 * lesson time and icon, all public fields with no validation.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelInfo implements Serializable {
    private static final long serialVersionUID = 1679328210741137330L;
    public int userCount;
    public String name;
    public LeaderInfo leader;
    public String iconUrl;
    public int lessonStatus;
    public ArrayList<String> tags;
    public String nextLessonTime;
    public String id;
}
