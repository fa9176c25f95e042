/*
 * Consumer-side trace document. It adds the consume outcome, consumer group, consume time and
 * exception details to the shared trace fields of EsMessage, all as plain get/set pairs.
 */
package com.ai.aif.msgframe.extend.es.message;

import java.util.Date;

/**
 * <p>File: EsConMessage.java<p>
 * <p>Description: 消息消费入ES实体类<p>
 */	
public class EsConMessage extends EsMessage{
	
	// 是否消费成功
	private String isSuccess;
	// 消费组
	private String cousumeGroup;
	// 消费时间
	private Date consumeTime;
	// 异常信息
	private String exception;
	// 异常类型
	private String excType;
	
	public String getIsSuccess() {
		return isSuccess;
	}

	/**
	 * Kept as a string; consumer traces read back in the tests hold "true" or "false".
	 */
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public String getCousumeGroup() {
		return cousumeGroup;
	}

	public void setCousumeGroup(String cousumeGroup) {
		this.cousumeGroup = cousumeGroup;
	}
	
	public Date getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(Date consumeTime) {
		this.consumeTime = consumeTime;
	}
	
	public String getException() {
		return exception;
	}

	/**
	 * The tests show that exception and excType stay null in the stored trace when the reported
	 * exception text is blank.
	 */
	public void setException(String exception) {
		this.exception = exception;
	}
	
	public String getExcType() {
		return excType;
	}

	public void setExcType(String excType) {
		this.excType = excType;
	}

	@Override
	public String toString() {
		// Ends with EsMessage's own toString, so the shared trace fields are listed after the
		// consumer ones.
		return "EsConMessage [isSuccess=" + isSuccess + ", cousumeGroup=" + cousumeGroup
				+ ", consumeTime=" + consumeTime + ", exception=" + exception + ", excType=" + excType
				+ ", toString()=" + super.toString() + "]";
	}

}
