/*
 * Holds the string keys and values used in Elasticsearch message documents: field names shared by
 * producer and consumer records, and the values that tag the node role and type.
 */
package com.ai.aif.msgframe.extend.es.utils;

/**
 * <p>File: ConstUtils.java<p>
 * <p>Description: 常量类<p>
 */
@SuppressWarnings("all")
public class ConstUtils {
	
	/**
	 ***********公共共用字段***********
	 */	
	// id标识-->对应ES库标识
	public static final String ID = "id";
	
	// 消息ID
	public static final String MSG_ID = "msgId";
	
	// 消息体消息
	public static final String CONTENT = "content";
	
	// 消息目的地
	public static final String DESTINATION = "destination";
	
	// 用于模糊查询字段
	public static final String SERARCH_KEY = "searchkey";
	
	// 消息头信息
	public static final String MSG_HEAD = "msgHead";
	
	// 创建日期、发送时间、接收时间
	public static final String CREATE_DATE = "createDate";
	
	// 是否发送/消费成功 
	public static final String IS_SUCCESS = "isSuccess";
	
	// 节点类型
	public static final String NODE = "node";
	
	// 手机号码
	public static final String PHONE = "phone";
	
	// 操作人
	public static final String OPERATOR = "operator";
			
	// userinfo 对应生产者节点名称
	public static final String USERINFO = "userinfo";
	
	/**
	 * Plain string values; only these shown definitions give their meaning.
	 */
	public static final String COMMON = "common";
	public static final String OTHERS = "others";
	
	
	/***************ES统一处理字段****************/
	public static final String NODE_PRODUCER = "producer";
	/**
	 * Node values are stored as written, lowercase, so they must match exactly when compared.
	 */
	public static final String NODE_BROKER = "broker";
	public static final String NODE_CONSUMER = "consumer";
	/**
	 * The value text differs from the constant name, so documents use this exact string as the
	 * key.
	 */
	public static final String PRODUCER_TYPE = "prodcuer_type";
	public static final String CONSUMER_TYPE = "consumer_type";
	
	
}
