/*
 * Holds a start and end int pair, with no check that start is at most end.
 */
package com.ixraren.jixue.model;

public class Span {
    public int start;
    public int end;
}
