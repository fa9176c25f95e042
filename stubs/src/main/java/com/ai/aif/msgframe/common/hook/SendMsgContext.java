package com.ai.aif.msgframe.common.hook;

import com.ai.aif.msgframe.common.message.MsgFMessage;

/**
 * Stand-in for the host framework's send context: what the host knows after a message is sent.
 * The host fills it with the setters.
 */
public class SendMsgContext {
	private MsgFMessage msg;
	private boolean sendSucess;
	private String serverName;
	private String brokerAddr;
	private long costTime;
	private String esId;

	public MsgFMessage getMsg() {
		return msg;
	}

	public void setMsg(MsgFMessage msg) {
		this.msg = msg;
	}

	public boolean isSendSucess() {
		return sendSucess;
	}

	public void setSendSucess(boolean sendSucess) {
		this.sendSucess = sendSucess;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getBrokerAddr() {
		return brokerAddr;
	}

	public void setBrokerAddr(String brokerAddr) {
		this.brokerAddr = brokerAddr;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	public String getEsId() {
		return esId;
	}

	public void setEsId(String esId) {
		this.esId = esId;
	}

}
