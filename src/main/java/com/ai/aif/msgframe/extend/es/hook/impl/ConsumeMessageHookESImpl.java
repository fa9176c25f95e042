/*
 * Writes each consumed message to Elasticsearch after consumption through a fresh ESSendClient,
 * and does nothing before consumption.
 */
package com.ai.aif.msgframe.extend.es.hook.impl;

import com.ai.aif.msgframe.common.hook.ConsumeMsgContext;
import com.ai.aif.msgframe.common.hook.IConsumeMessageHook;
import com.ai.aif.msgframe.extend.es.client.ESSendClient;

/**
 * <p>File: ConsumeMessageHookESImpl.java<p>
 * <p>Description: 利用钩子技术 消息消费入ES<p>
 */	
public class ConsumeMessageHookESImpl implements IConsumeMessageHook {

	public void consumeMessageBefore(ConsumeMsgContext context) {
	}

	public void consumeMessageAfter(ConsumeMsgContext context) {	
		// A new client is created for each consumed message, and the whole context is passed on.
		ESSendClient esSendClient = new ESSendClient();
		esSendClient.sendEsConMessage(context);
	}

}
