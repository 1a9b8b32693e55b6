package com.ixraren.jixue.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * When serialized, each non-null field's type must itself be serializable.
 */
public class ChannelInfo implements Serializable {
    private static final long serialVersionUID = 1679328210741137330L;
    public int channelId;
    public String name;
    public LeaderInfo location;
    public String description;
    public int level;
    public ArrayList<String> admins;
    public String leaderName;
    public String leaderSchool;
}
