/*
 * Serializable record of one item with an int docId and updateTime, title, summary and link text,
 * all public fields.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

public class BaseInfo implements Serializable {
    private static final long serialVersionUID = -9157869571342239534L;
    public int docId;
    public String updateTime;
    public String title;
    public String summary;
    public String link;
}
