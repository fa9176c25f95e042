/*
 * Plays the host framework's part: sends traces for a text and a map message through ESSendClient
 * and records one consume through the hook. It then polls SearchUtils, prints what it finds and
 * exits the JVM.
 */
package com.ai.aif.msgframe.stub;

import com.ai.aif.msgframe.common.hook.ConsumeMsgContext;
import com.ai.aif.msgframe.common.hook.SendMsgContext;
import com.ai.aif.msgframe.common.message.MsgFMapMessage;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.aif.msgframe.extend.es.client.ESSendClient;
import com.ai.aif.msgframe.extend.es.exception.ElasticsearchException;
import com.ai.aif.msgframe.extend.es.hook.impl.ConsumeMessageHookESImpl;
import com.ai.aif.msgframe.extend.es.message.EsConMessage;
import com.ai.aif.msgframe.extend.es.message.EsProMessage;
import com.ai.aif.msgframe.extend.es.message.ResponseProMessageModel;
import com.ai.aif.msgframe.extend.es.utils.ConstUtils;
import com.ai.aif.msgframe.extend.es.utils.DateTools;
import com.ai.aif.msgframe.extend.es.utils.SearchUtils;
import com.ai.appframe2.common.ServiceManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The README example. It does the host framework's part: it sends a text and a map message's traces
 * and one consumer trace through the plug-in, then prints what SearchUtils finds. Run it with the
 * Elasticsearch stand-in (EsNodeLauncher) up.
 */
public class TraceExample {

	public static void main(String[] args) throws Exception {
		String run = String.valueOf(System.currentTimeMillis());
		Date start = new Date(System.currentTimeMillis() - 1000);

		MsgFTextMessage text = new MsgFTextMessage("order 42 paid");
		text.setMsgId("text" + run);
		text.setHeaderAttribute("topic", "TraceTopic");
		text.setHeaderAttribute("phone", "13800001111");
		text.setHeaderAttribute("operator", "op7");
		new ESSendClient().sendEsProMessage(sendContext(text));

		Map<String, Object> body = new HashMap<String, Object>();
		body.put("order", 43);
		MsgFMapMessage map = new MsgFMapMessage(body);
		map.setMsgId("map" + run);
		map.setHeaderAttribute("topic", "TraceTopic");
		ServiceManager.User user = new ServiceManager.User(1001);
		user.set("billId", "13900002222");
		ServiceManager.setUser(user);
		new ESSendClient().sendEsProMessage(sendContext(map));

		ConsumeMsgContext consumed = new ConsumeMsgContext();
		consumed.setMessage(text);
		consumed.setServerName("example-consumer");
		consumed.setConsumerGroup("example-group");
		consumed.setSuccess(true);
		consumed.setCostTime(5);
		consumed.setEsId("con-" + text.getMsgId());
		new ConsumeMessageHookESImpl().consumeMessageAfter(consumed);

		Set<String> index = Collections.singleton("tracetopic" + DateTools.getSpacedMonth(new Date(), 0));
		Set<String> proType = Collections.singleton(ConstUtils.PRODUCER_TYPE);
		Set<String> conType = Collections.singleton(ConstUtils.CONSUMER_TYPE);
		// The send pool works in the background: wait, at most 30 seconds, until the three traces are found.
		ResponseProMessageModel page = null;
		List<EsConMessage> consumerTraces = null;
		for (int i = 0; i < 60; i++) {
			Thread.sleep(500);
			try {
				Date end = new Date(System.currentTimeMillis() + 1000);
				page = SearchUtils.getProducerMsg(index, proType, null, null, null, null, start, end, 0, 10);
				consumerTraces = SearchUtils.searchConByAttribute(index, conType, ConstUtils.MSG_ID, text.getMsgId());
				// Waits for at least two producer traces in the window, from the text and map
				// sends, plus a non-null consumer list.
				if (page.getTotals() >= 2 && consumerTraces != null) {
					break;
				}
			} catch (ElasticsearchException e) {
				// the index or its mapping is not there yet
			}
		}
		System.out.println("producer traces of this run, newest first: " + (page == null ? 0 : page.getTotals()));
		if (page != null && page.getEsProList() != null) {
			for (EsProMessage trace : page.getEsProList()) {
				System.out.println("  " + trace);
			}
		}
		System.out.println("consumer traces of " + text.getMsgId() + ": " + consumerTraces);
		System.exit(0);
	}

	private static SendMsgContext sendContext(MsgFMessage msg) {
		SendMsgContext context = new SendMsgContext();
		context.setMsg(msg);
		context.setSendSucess(true);
		context.setServerName("example-producer");
		context.setBrokerAddr("127.0.0.1:9876");
		context.setCostTime(3);
		context.setEsId("pro-" + msg.getMsgId());
		return context;
	}

}
