/*
 * Adds a label and value text pair on top of every field of BaseInfo.
 */
package com.ixraren.jixue.model;

public class ExtendedInfo extends BaseInfo {
    private static final long serialVersionUID = -5835727069084196093L;
    public String label;
    public String value;
}
