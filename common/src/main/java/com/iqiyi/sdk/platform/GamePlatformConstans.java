/*
 * Holds mutable static settings: a default country (China), billing and debug flags, and a version
 * string.
 */
package com.iqiyi.sdk.platform;

public class GamePlatformConstans {
	
	public enum Country {
		China,
		Taiwan
	}
	
	public static Country defaultCountry = Country.China;
	
	public static boolean googleBilling = false;
	
	public static boolean DEBUG = false;
	
	
	
	public static String SDKVERSION = "";
}
