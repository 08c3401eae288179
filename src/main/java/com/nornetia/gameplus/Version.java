package com.nornetia.gameplus;

/**
 * sdk版本号
 * @ClassName Version
 * @class com.nornetia.gameplus
 */
public class Version {

	/**
	 * SDK version as a dotted four-part string.
	 */
	public static final String VERSION = "1.1.0.1";
}
