/*
 * Empty class used as the item type of TestListAdapter's list.
 */
package com.oblania.advertShareApp.bean;

public class BaseBean {

}
