package com.ai.aif.msgframe.common.util;

/**
 * Stand-in for the host framework's string helpers.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

}
