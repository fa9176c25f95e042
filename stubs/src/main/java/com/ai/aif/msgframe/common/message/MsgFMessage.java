package com.ai.aif.msgframe.common.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's message: an id, string headers, a filter tag and search keys.
 * The kinds of message extend it.
 */
public abstract class MsgFMessage {
	private String msgId;
	private Map<String, String> headerMap = new HashMap<String, String>();
	private String filterTag;
	private String keys;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getHeaderAttribute(String name) {
		return headerMap.get(name);
	}

	public void setHeaderAttribute(String name, String value) {
		headerMap.put(name, value);
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public String getFilterTag() {
		return filterTag;
	}

	public void setFilterTag(String filterTag) {
		this.filterTag = filterTag;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

}
