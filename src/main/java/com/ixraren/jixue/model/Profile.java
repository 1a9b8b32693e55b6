/*
 * Plain holder for a name, avatar and bio, and unlike most of these models it is not Serializable.
 */
package com.ixraren.jixue.model;

public class Profile {
    public String name;
    public String avatar;
    public String bio;
}
