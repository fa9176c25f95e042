/*
 * Holds one field of an Elasticsearch mapping: the name and type are fixed when it is built, and
 * store and index can be set later. Format has no setter here, so it stays null.
 */
package com.ai.aif.msgframe.extend.es.configure;

/**
 * <p>File: MappingAttribute.java<p>
 * <p>Description: ES的Mapping属性实体类<p>
 */
public class MappingAttribute {
	
	// 属性名
	private String attribute;
	// 属性类型
	private String type;
	// 是否存储
	private String store;
	// 索引方式
	private String index;
	// 日期格式
	private String format;
	
	/**
	 * Both values are kept exactly as given, with no check for null.
	 */
	public MappingAttribute(String attribute, String type) {
		this.attribute = attribute;
		this.type = type;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getType() {
		return type;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getFormat() {
		return format;
	}

}
