package com.ixraren.jixue.model;

/**
 * Not Serializable, unlike most models here. Plain public fields with no validation.
 */
public class MemberFlags {
    public String avatar;
    public String nickname;
    public boolean pinned;
    public boolean muted;
}
