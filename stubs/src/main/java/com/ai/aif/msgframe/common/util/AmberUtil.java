package com.ai.aif.msgframe.common.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the host framework's configuration-centre flag, shared by the process and false at
 * start.
 */
public class AmberUtil {
	private static final AtomicBoolean isconsumed = new AtomicBoolean(false);

	public static AtomicBoolean getIsconsumed() {
		return isconsumed;
	}

}
