/*
 * Serializable message record with an int kind plus title, text, extra and url strings.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

public class SimpleMessage implements Serializable
{
    private static final long serialVersionUID = -641019509392929396L;
    public int kind;
    public String title;
    public String text;
    public String extra;
    public String url;
}
