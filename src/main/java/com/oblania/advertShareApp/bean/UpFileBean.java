/*
 * Pairs a key with a File; the no-argument constructor leaves file null and key empty.
 */
package com.oblania.advertShareApp.bean;

import java.io.File;

public class UpFileBean{
	public String key = "";
	public File file;

	public UpFileBean() {
	}

	public UpFileBean(String key, File file) {
		this.key = key;
		this.file = file;
	}
}
