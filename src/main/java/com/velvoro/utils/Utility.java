package com.velvoro.utils;

/**
 * App-wide constants.
 */
public class Utility {

	/**
	 * The publisher's account name, searched for in the store by the more-apps links.
	 */
	public static final String DEV_ACC_NAME = "Velvoro";
}
