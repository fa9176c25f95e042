/*
 * Holds the consume-side facts as plain fields with no checks: costTime starts at 0, success at
 * false, the rest at null.
 */
package com.ai.aif.msgframe.common.hook;

import com.ai.aif.msgframe.common.message.MsgFMessage;

/**
 * Stand-in for the host framework's consume context: what the host knows after a message is
 * consumed. The host fills it with the setters.
 */
public class ConsumeMsgContext {
	private MsgFMessage message;
	private String serverName;
	private long costTime;
	private String consumerGroup;
	private String esId;
	private boolean success;
	private String exception;
	private String excType;

	public MsgFMessage getMessage() {
		return message;
	}

	public void setMessage(MsgFMessage message) {
		this.message = message;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	public String getConsumerGroup() {
		return consumerGroup;
	}

	public void setConsumerGroup(String consumerGroup) {
		this.consumerGroup = consumerGroup;
	}

	public String getEsId() {
		return esId;
	}

	public void setEsId(String esId) {
		this.esId = esId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getExcType() {
		return excType;
	}

	public void setExcType(String excType) {
		this.excType = excType;
	}

}
