/*
 * Shared base of producer and consumer traces: a mutable bean holding the message's id, content
 * and topic, the user and host details around the send, and timing. Subclasses such as
 * EsConMessage add the fields for their side. The tests read stored documents back into those
 * subclasses.
 */
package com.ai.aif.msgframe.extend.es.message;

import java.util.Date;

/**
 * <p>File: EsMessage.java<p>
 * <p>Description: 消息轨迹入ES报文公共实体类<p>
 * Field names are the keys of the trace document in ES, and Utils maps each field's simple type
 * name, lowercased, to the ES type, so fields are only String, Date or long.
 */	
public class EsMessage{
	
	// 消息ID
	private String msgId;
	// 消息体内容
	private String content;
	// 消息目的地(topic)
	private String destination;
	// 用于模糊查询字段
	private String searchkey;
	// 消息头信息
	private String msgHead;
	// 轨迹报文创建日期
	private Date createDate;
	// 节点类型
	private String node;
	// 手机号码
	private String phone;
	// 操作人
	private String operator;
	// 用户信息
	private String userinfo;
	// 公共信息
	private String common;
	// 其他信息
	private String others;
	// 主机IP
	private String ip;
	// 主机名
	private String hostName;
	// 消息过滤标签
	private String tag;
	// 服务名
	private String serverName;
	// 耗时
	private long costTime;
	// ES文档标识
	private String esId;
	
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
	
	public String getSearchkey() {
		return searchkey;
	}

	public void setSearchkey(String searchkey) {
		this.searchkey = searchkey;
	}
	
	public String getMsgHead() {
		return msgHead;
	}

	public void setMsgHead(String msgHead) {
		this.msgHead = msgHead;
	}
	
	/**
	 * Range searches filter on this date. SearchUtilsTest spaces its sends more than a second
	 * apart because the stored value keeps only whole seconds.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
	
	/**
	 * The accessor is spelled getUserInfo while the field is userinfo. Stored keys follow the
	 * field name, so renaming the field would change the key even though the accessors look the
	 * same.
	 */
	public String getUserInfo() {
		return userinfo;
	}

	public void setUserInfo(String userinfo) {
		this.userinfo = userinfo;
	}
	
	public String getCommon() {
		return common;
	}

	public void setCommon(String common) {
		this.common = common;
	}
	
	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}
	
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	/**
	 * A primitive long, so an unset cost time is 0 rather than null; the test send context sets 7,
	 * and the stored trace reads back 7.
	 */
	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}
	
	/**
	 * The tests set esId to pro- or con- followed by the msgId and fetch the stored document by
	 * that value, so it is used as the Elasticsearch document id.
	 */
	public String getEsId() {
		return esId;
	}

	public void setEsId(String esId) {
		this.esId = esId;
	}

	@Override
	public String toString() {
		// Lists every field, including content, so a logged trace carries the full message body.
		return "EsMessage [msgId=" + msgId + ", content=" + content + ", destination=" + destination
				+ ", searchkey=" + searchkey + ", msgHead=" + msgHead + ", createDate=" + createDate
				+ ", node=" + node + ", phone=" + phone + ", operator=" + operator + ", userinfo=" + userinfo
				+ ", common=" + common + ", others=" + others + ", ip=" + ip + ", hostName=" + hostName
				+ ", tag=" + tag + ", serverName=" + serverName + ", costTime=" + costTime + ", esId=" + esId
				+ "]";
	}

}
