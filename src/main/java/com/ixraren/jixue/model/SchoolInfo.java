/*
 * Plain holder for one school: its id, name, logo, province, city and verified flag.
 */
package com.ixraren.jixue.model;

public class SchoolInfo {
    public String logo;
    public int schoolId;
    public String schoolName;
    public String province;
    public String city;
    public boolean verified;
}
