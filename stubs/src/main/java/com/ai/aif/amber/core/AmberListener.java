package com.ai.aif.amber.core;

/**
 * Stand-in for the configuration centre's client. It connects to no centre and pushes no updates:
 * initRemote only checks that the folder GetFilesPathValue reads from is set.
 */
public class AmberListener {
	private static final AmberListener INSTANCE = new AmberListener();

	public static AmberListener getInstance() {
		return INSTANCE;
	}

	public void initRemote() {
		if (System.getProperty(GetFilesPathValue.DIR_PROPERTY) == null) {
			throw new IllegalStateException("-D" + GetFilesPathValue.DIR_PROPERTY + " is not set");
		}
	}

}
