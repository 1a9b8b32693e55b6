package com.ixraren.jixue.model;

/**
 * Not Serializable, unlike most models here. Plain public fields with no validation.
 */
public class MemberFlags {
    public String postId;
    public String title;
    public boolean isStarred;
    public boolean isTop;
}
