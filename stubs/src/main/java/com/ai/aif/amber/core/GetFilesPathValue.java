package com.ai.aif.amber.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stand-in for the configuration centre's file access: it reads the named file from the folder
 * that the system property amber.config.dir names on this machine.
 */
public class GetFilesPathValue {
	public static final String DIR_PROPERTY = "amber.config.dir";
	private static final GetFilesPathValue INSTANCE = new GetFilesPathValue();

	public static GetFilesPathValue getInstance() {
		return INSTANCE;
	}

	/**
	 * The file's bytes as stored, or null when it is missing; the charset is left to the reader.
	 */
	public InputStream getInputStreamConfig(String name, String charset) {
		try {
			return new FileInputStream(new File(System.getProperty(DIR_PROPERTY), name));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

}
