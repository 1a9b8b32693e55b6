package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * Plain public fields with no validation.
 */
public class MemberFlags implements Serializable {
    private static final long serialVersionUID = 1L;
    public String postId;
    public String title;
    public boolean isStarred;
    public boolean isTop;
}
