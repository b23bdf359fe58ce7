/*
 * Wraps a payload of type T with reCode and codeTxt strings.
 */
package com.oblania.advertShareApp.bean;

public class Result<T> {
	 public String reCode;
	 public String codeTxt;
	 public T data;



}
