package com.ai.aif.msgframe.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the host framework's address helper: this machine's address and name.
 */
public class InetAddressUtil {

	public static String getIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return null;
		}
	}

}
