package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * A tribe (forum board): its name, logo and counters.
 */
public class Author implements Serializable {
    public String id;
    public String name;
    public String photoUrl;
    public int topicCount;
    public int memberCount;
    public int newFollowCount;
}
