/*
 * Shared JUnit base for the trace tests. It starts the Elasticsearch node once per JVM and builds
 * host messages and send/consume contexts with fixed values that the tests assert on. It also
 * polls until traces sent asynchronously can be found by a search.
 */
package com.ai.aif.msgframe.extend.es;

import com.ai.aif.msgframe.common.hook.ConsumeMsgContext;
import com.ai.aif.msgframe.common.hook.SendMsgContext;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.aif.msgframe.extend.es.exception.ElasticsearchException;
import com.ai.aif.msgframe.extend.es.utils.ConstUtils;
import com.ai.aif.msgframe.extend.es.utils.DateTools;
import com.ai.aif.msgframe.extend.es.utils.SearchUtils;
import com.ai.aif.msgframe.stub.EsNodeLauncher;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.junit.BeforeClass;

/**
 * Starts one Elasticsearch stand-in node for the whole run, on the port of the test
 * msgframe.properties, and fills the host's messages and contexts.
 */
public abstract class EsTestBase {
	private static boolean started;

	@BeforeClass
	public static synchronized void startNode() throws Exception {
		if (!started) {
			EsNodeLauncher.start(EsNodeLauncher.configuredPort());
			started = true;
		}
	}

	protected static Set<String> set(String value) {
		return Collections.singleton(value);
	}

	/**
	 * Matches the index the send path writes to: the lowercased topic plus the current yyyyMM, so
	 * SendTopic becomes sendtopic followed by six digits.
	 */
	protected static Set<String> indexOf(String topic) {
		return set(topic.toLowerCase() + DateTools.getSpacedMonth(new Date(), 0));
	}

	protected static MsgFTextMessage text(String msgId, String topic, String text) {
		MsgFTextMessage msg = new MsgFTextMessage(text);
		msg.setMsgId(msgId);
		msg.setHeaderAttribute("topic", topic);
		return msg;
	}

	protected static SendMsgContext sent(MsgFMessage msg, boolean success) {
		SendMsgContext context = new SendMsgContext();
		context.setMsg(msg);
		context.setSendSucess(success);
		context.setServerName("producer-app");
		context.setBrokerAddr("127.0.0.1:9876");
		context.setCostTime(7);
		// This esId becomes the document id, which TraceSendTest fetches as pro- plus the msgId.
		context.setEsId("pro-" + msg.getMsgId());
		return context;
	}

	protected static ConsumeMsgContext consumed(MsgFMessage msg, String group, String exception) {
		ConsumeMsgContext context = new ConsumeMsgContext();
		context.setMessage(msg);
		context.setServerName("consumer-app");
		context.setConsumerGroup(group);
		// A null exception marks the consume as successful; any non-null text, even a blank one,
		// marks it as failed.
		context.setSuccess(exception == null);
		context.setException(exception);
		context.setExcType("java.lang.IllegalStateException");
		context.setCostTime(9);
		context.setEsId("con-" + msg.getMsgId());
		return context;
	}

	/**
	 * Waits, at most 30 seconds, until the send pool has indexed count traces of the msgId.
	 */
	protected static void await(String topic, String type, String msgId, int count) throws InterruptedException {
		// 300 polls 100 ms apart give the 30-second limit.
		for (int i = 0; i < 300; i++) {
			try {
				if (SearchUtils.countByAttribute(indexOf(topic), set(type), ConstUtils.MSG_ID, msgId) >= count) {
					return;
				}
			} catch (ElasticsearchException e) {
				// the index or its mapping is not there yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("trace " + msgId + " not indexed in time");
	}

}
