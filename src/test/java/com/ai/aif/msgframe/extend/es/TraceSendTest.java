/*
 * End-to-end tests of trace sending. Messages built by EsTestBase go to ESSendClient or the
 * consume hook, and the send pool indexes them into this month's SendTopic index. Each test waits
 * with await, then reads the stored document back. The tests check the index and its settings, how
 * fields are filled from the message, the context and the signed-in user, and which messages are
 * skipped.
 */
package com.ai.aif.msgframe.extend.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.aif.msgframe.common.message.MsgFByteMessage;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.aif.msgframe.extend.es.client.ESClient;
import com.ai.aif.msgframe.extend.es.client.ESSendClient;
import com.ai.aif.msgframe.extend.es.hook.impl.ConsumeMessageHookESImpl;
import com.ai.aif.msgframe.extend.es.message.EsConMessage;
import com.ai.aif.msgframe.extend.es.message.EsProMessage;
import com.ai.aif.msgframe.extend.es.utils.ConstUtils;
import com.ai.aif.msgframe.extend.es.utils.SearchUtils;
import com.ai.appframe2.common.ServiceManager;

import io.searchbox.client.JestResult;
import io.searchbox.core.Get;
import io.searchbox.indices.settings.GetSettings;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Producer and consumer traces sent by the host land in Elasticsearch, and the rules of how they
 * are filled.
 */
public class TraceSendTest extends EsTestBase {
	private static final String TOPIC = "SendTopic";

	@After
	public void signOut() {
		// Clearing the signed-in user after each test stops user-derived phone and operator values
		// from leaking into later traces.
		ServiceManager.setUser(null);
	}

	private static EsProMessage producerTrace(String msgId) throws Exception {
		await(TOPIC, ConstUtils.PRODUCER_TYPE, msgId, 1);
		// get(0) relies on the await above having seen at least one matching trace.
		return SearchUtils.searchProByAttribute(indexOf(TOPIC), set(ConstUtils.PRODUCER_TYPE), ConstUtils.MSG_ID, msgId).get(0);
	}

	private static EsConMessage consumerTrace(String msgId) throws Exception {
		await(TOPIC, ConstUtils.CONSUMER_TYPE, msgId, 1);
		return SearchUtils.searchConByAttribute(indexOf(TOPIC), set(ConstUtils.CONSUMER_TYPE), ConstUtils.MSG_ID, msgId).get(0);
	}

	@Test
	public void producerTraceLandsInTopicMonthIndex() throws Exception {
		MsgFTextMessage msg = text("j1msg", TOPIC, "order 42 paid");
		msg.setHeaderAttribute("phone", "13800001111");
		new ESSendClient().sendEsProMessage(sent(msg, false));
		await(TOPIC, ConstUtils.PRODUCER_TYPE, "j1msg", 1);

		String index = indexOf(TOPIC).iterator().next();
		// The index name is the lowercased topic followed by a six-digit yyyyMM month.
		assertTrue(index.matches("sendtopic\\d{6}"));
		// Fetched by the id pro-j1msg, the esId set by sent(), which shows that esId is used as
		// the document id.
		JestResult doc = ESClient.getInstance().execute(new Get.Builder(index, "pro-j1msg").type(ConstUtils.PRODUCER_TYPE).build());
		EsProMessage trace = doc.getSourceAsObject(EsProMessage.class);
		assertEquals("order 42 paid", trace.getContent());
		assertEquals("SendTopic", trace.getDestination());
		assertEquals("producer", trace.getNode());
		// isSuccess is stored as the string false, because the context set sendSucess to false.
		assertEquals("false", trace.getIsSuccess());
		assertEquals(MsgFTextMessage.class.getName(), trace.getMsgType());
		// brokerUrl comes from the context's broker address.
		assertEquals("127.0.0.1:9876", trace.getBrokerUrl());
		assertEquals("producer-app", trace.getServerName());
		assertEquals(7, trace.getCostTime());
		assertEquals("13800001111", trace.getPhone());
		assertNotNull(trace.getCreateDate());
		assertNotNull(trace.getSendTime());
		assertNotNull(trace.getIp());
		// msg.number.of.shards of the test settings
		JestResult settings = ESClient.getInstance().execute(new GetSettings.Builder().addIndex(index).build());
		// IndicesUtils passes the shard count only when it is above zero, so a value of 1 shows
		// that the setting was read when the index was created.
		assertEquals("1", settings.getJsonObject().getAsJsonObject(index).getAsJsonObject("settings")
				.getAsJsonObject("index").get("number_of_shards").getAsString());
	}

	@Test
	public void consumerTraceLandsThroughHook() throws Exception {
		// Goes through the consume hook rather than ESSendClient, so the hook builds the consumer
		// trace itself.
		new ConsumeMessageHookESImpl().consumeMessageAfter(consumed(text("j2msg", TOPIC, "order 43 paid"), "group-a", null));
		EsConMessage trace = consumerTrace("j2msg");
		assertEquals("order 43 paid", trace.getContent());
		assertEquals("consumer", trace.getNode());
		assertEquals("group-a", trace.getCousumeGroup());
		assertEquals("true", trace.getIsSuccess());
		assertEquals("consumer-app", trace.getServerName());
		assertEquals("con-j2msg", trace.getEsId());
		assertNotNull(trace.getConsumeTime());
	}

	@Test
	public void messageWithoutTopicIsNotSent() throws Exception {
		MsgFMessage noTopic = text("notopicmsg", null, "lost");
		// The topic header is removed outright, not just left null, so the message carries no
		// topic at all.
		noTopic.getHeaderMap().remove("topic");
		new ESSendClient().sendEsProMessage(sent(noTopic, true));
		new ESSendClient().sendEsConMessage(consumed(noTopic, "group-a", null));
		// Once this later message is indexed, the no-topic sends made before it are counted. _all
		// searches every index, since no topic index exists for them.
		new ESSendClient().sendEsProMessage(sent(text("aftermsg", TOPIC, "marker"), true));
		await(TOPIC, ConstUtils.PRODUCER_TYPE, "aftermsg", 1);
		assertEquals(0, SearchUtils.countByAttribute(set("_all"), set(ConstUtils.PRODUCER_TYPE), ConstUtils.MSG_ID, "notopicmsg"));
		assertEquals(0, SearchUtils.countByAttribute(set("_all"), set(ConstUtils.CONSUMER_TYPE), ConstUtils.MSG_ID, "notopicmsg"));
	}

	@Test
	public void exceptionIsRecordedOnlyWhenNotBlank() throws Exception {
		// The context marks both consumes as failed because the exception is non-null, but only
		// boom is stored with an exception and excType.
		new ESSendClient().sendEsConMessage(consumed(text("blankexc", TOPIC, "a"), "group-a", "  "));
		new ESSendClient().sendEsConMessage(consumed(text("failedexc", TOPIC, "b"), "group-a", "boom"));
		EsConMessage blank = consumerTrace("blankexc");
		assertNull(blank.getException());
		assertNull(blank.getExcType());
		EsConMessage failed = consumerTrace("failedexc");
		assertEquals("boom", failed.getException());
		assertEquals("java.lang.IllegalStateException", failed.getExcType());
		assertEquals("false", failed.getIsSuccess());
	}

	@Test
	public void headersWinOverSignedInUserWhoFillsTheGaps() throws Exception {
		// Signed-in user 1001, with a billId, supplies phone and operator only where the headers
		// leave them unset.
		ServiceManager.User user = new ServiceManager.User(1001);
		user.set("billId", "13900002222");
		ServiceManager.setUser(user);
		MsgFTextMessage withHeaders = text("headermsg", TOPIC, "a");
		withHeaders.setHeaderAttribute("userinfo", "alice");
		withHeaders.setHeaderAttribute("phone", "13800001111");
		withHeaders.setHeaderAttribute("operator", "op7");
		withHeaders.setHeaderAttribute("others", "o");
		withHeaders.setHeaderAttribute("common", "c");
		new ESSendClient().sendEsProMessage(sent(withHeaders, true));
		// The consumer trace for usermsg is sent before its producer trace, and both still pick up
		// the user's values.
		new ESSendClient().sendEsConMessage(consumed(text("usermsg", TOPIC, "b"), "group-a", null));
		new ESSendClient().sendEsProMessage(sent(text("usermsg", TOPIC, "b"), true));

		EsProMessage fromHeaders = producerTrace("headermsg");
		assertEquals("alice", fromHeaders.getUserInfo());
		assertEquals("13800001111", fromHeaders.getPhone());
		assertEquals("op7", fromHeaders.getOperator());
		assertEquals("o", fromHeaders.getOthers());
		assertEquals("c", fromHeaders.getCommon());
		EsProMessage fromUser = producerTrace("usermsg");
		// userinfo in a user-filled trace is text containing the id, so it is checked loosely with
		// contains.
		assertTrue(fromUser.getUserInfo().contains("1001"));
		assertEquals("13900002222", fromUser.getPhone());
		assertEquals("1001", fromUser.getOperator());
		EsConMessage consumerFromUser = consumerTrace("usermsg");
		assertEquals("13900002222", consumerFromUser.getPhone());
		assertEquals("1001", consumerFromUser.getOperator());
	}

	@Test
	public void byteMessageContentIsItsText() throws Exception {
		// Byte content is stored as its text, so it can be searched like a text message.
		MsgFByteMessage msg = new MsgFByteMessage("byte payload".getBytes(StandardCharsets.UTF_8));
		msg.setMsgId("bytemsg");
		msg.setHeaderAttribute("topic", TOPIC);
		new ESSendClient().sendEsProMessage(sent(msg, true));
		assertEquals("byte payload", producerTrace("bytemsg").getContent());
		List<EsProMessage> found = SearchUtils.searchProByAttribute(indexOf(TOPIC), set(ConstUtils.PRODUCER_TYPE), ConstUtils.CONTENT, "payload");
		// Exactly one SendTopic producer trace has payload in its content across the tests of this
		// class.
		assertEquals(1, found.size());
	}

}
