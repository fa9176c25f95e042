/*
 * Holds one produced message as recorded in Elasticsearch, adding the broker URL, send time,
 * message type and a success flag to the shared message fields.
 */
package com.ai.aif.msgframe.extend.es.message;

import java.util.Date;

/**
 * <p>File: EsProMessage.java<p>
 * <p>Description: 消息发送入ES实体类<p>
 */	
public class EsProMessage extends EsMessage{
	
	public EsProMessage(){}
	
	/**
	 * Fills the inherited fields through their setters; the other fields keep their defaults, with
	 * isSuccess "true" and the rest null.
	 */
	public EsProMessage(String msgId, String content, String destination, String node){
		this.setMsgId(msgId);
		this.setNode(node);
		this.setDestination(destination);
		this.setContent(content);
	}
	
	/**
	 * Held as the text "true" or "false", not a boolean, and set to "true" until a caller changes
	 * it.
	 */
	private String isSuccess = "true";
	private String brokerUrl;
	private Date sendTime ;
	private String msgType;
	
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getBrokerUrl() {
		return brokerUrl;
	}

	public void setBrokerUrl(String brokerUrl) {
		this.brokerUrl = brokerUrl;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public String toString() {
		// The text shows the broker, send time, type and the inherited fields, but not isSuccess.
		return "EsProMessage [brokerUrl=" + brokerUrl + ", sendTime="
				+ sendTime + ", msgType=" + msgType + ", toString()="
				+ super.toString() + "]";
	}

}
