/*
 * Holds one conversation page: an offset id string, its messages as Comment objects, and member
 * and admin Author lists.
 */
package com.ixraren.jixue.model;

import java.util.ArrayList;

public class ConversationInfo {
    public String offsetId;
    public ArrayList<Comment> messages;
    public ArrayList<Author> members;
    public ArrayList<Author> admins;
}
