/*
 * Unchecked exception for a failed Elasticsearch request; the tests expect searches on a missing
 * index or an unreachable address to throw it.
 */
package com.ai.aif.msgframe.extend.es.exception;

/**
 * <p>File: ElasticsearchException.java<p>
 * <p>Description: ES请求失败异常<p>
 */
public class ElasticsearchException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ElasticsearchException(String message) {
		super(message);
	}

	public ElasticsearchException(String message, Throwable cause) {
		super(message, cause);
	}

}
