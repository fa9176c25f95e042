package com.ai.aif.msgframe.extend.es.utils;

/**
 * <p>File: DateFormats.java<p>
 * <p>Description: 日期格式<p>
 */
public enum DateFormats {
	
	/**
	 * Both print the JVM's local time with no zone, as ESClient's Gson writes createDate, so a
	 * range on createDate compares like with like.
	 */
	DEFAULT("yyyy-MM-dd'T'HH:mm:ss"),
	DEFAULT_ES("yyyy-MM-dd'T'HH:mm:ss.SSS");
	
	private final String pattern;
	
	private DateFormats(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

}
