/*
 * Serializable record pairing an int type with url and title strings.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

public class KeyValue implements Serializable {

	private static final long serialVersionUID = -3886313621540583827L;
	public int type;
	public String url;
	public String title;
}
