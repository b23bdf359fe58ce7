/*
 * Declares an empty public class with no fields or methods.
 */
package com.oblania.advertShareApp.util;

public class ASimpleCacheUtils {

}
