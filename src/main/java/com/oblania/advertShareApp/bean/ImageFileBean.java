/*
 * Serializable pair of an id and an imgPaths string.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class ImageFileBean implements Serializable {
	public String id = "";
	public String imgPaths = "";
}
