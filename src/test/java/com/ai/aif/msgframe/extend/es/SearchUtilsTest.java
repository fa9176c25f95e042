/*
 * Integration tests of the SearchUtils queries on this month's SearchTopic index. The traces are
 * sent once for the class and awaited before any test runs, so each test only reads. start lies
 * two seconds before the first send and end() two seconds ahead, so that range brackets both
 * traces.
 */
package com.ai.aif.msgframe.extend.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.aif.msgframe.extend.es.client.ESSendClient;
import com.ai.aif.msgframe.extend.es.exception.ElasticsearchException;
import com.ai.aif.msgframe.extend.es.message.EsConMessage;
import com.ai.aif.msgframe.extend.es.message.EsProMessage;
import com.ai.aif.msgframe.extend.es.message.ResponseProMessageModel;
import com.ai.aif.msgframe.extend.es.utils.ConstUtils;
import com.ai.aif.msgframe.extend.es.utils.SearchUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The searches, on traces that the project itself indexed: alpha is sent first and succeeds, beta
 * is sent a second later and fails; each is also consumed.
 */
public class SearchUtilsTest extends EsTestBase {
	private static final String TOPIC = "SearchTopic";
	private static final Set<String> PRO = set(ConstUtils.PRODUCER_TYPE);
	private static final Set<String> CON = set(ConstUtils.CONSUMER_TYPE);
	private static Set<String> index;
	private static Date start;

	@BeforeClass
	public static void sendTraces() throws Exception {
		index = indexOf(TOPIC);
		// Two seconds before the first send, so a range from start includes both traces even
		// though createDate keeps only whole seconds.
		start = new Date(System.currentTimeMillis() - 2000);
		send("alphamsg", "alpha order paid", "13800001111", "opone", true, "group-a");
		// createDate has whole seconds, so beta is sent a second later to be the newest
		Thread.sleep(1100);
		send("betamsg", "beta order failed", "13900002222", "optwo", false, "group-b");
	}

	private static void send(String msgId, String content, String phone, String operator, boolean success, String group) throws Exception {
		MsgFTextMessage msg = text(msgId, TOPIC, content);
		msg.setHeaderAttribute("phone", phone);
		msg.setHeaderAttribute("operator", operator);
		new ESSendClient().sendEsProMessage(sent(msg, success));
		// Each message gets a producer trace and a successful consumer trace. Waiting for both
		// keeps the tests from racing the send pool.
		new ESSendClient().sendEsConMessage(consumed(msg, group, null));
		await(TOPIC, ConstUtils.PRODUCER_TYPE, msgId, 1);
		await(TOPIC, ConstUtils.CONSUMER_TYPE, msgId, 1);
	}

	private static Date end() {
		return new Date(System.currentTimeMillis() + 2000);
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	private static String ids(List<? extends com.ai.aif.msgframe.extend.es.message.EsMessage> traces) {
		StringBuilder ids = new StringBuilder();
		for (com.ai.aif.msgframe.extend.es.message.EsMessage trace : traces) {
			ids.append(trace.getMsgId()).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void consolePageFiltersPagesAndCounts() {
		// The last two arguments select a page of one trace. The total still counts both traces,
		// but the page holds only beta, the newest; with 1 and 1 the next trace, alpha, is
		// returned.
		ResponseProMessageModel page = SearchUtils.getProducerMsg(index, PRO, null, null, null, null, start, end(), 0, 1);
		assertEquals(2, page.getTotals());
		assertEquals("betamsg", ids(page.getEsProList()));
		page = SearchUtils.getProducerMsg(index, PRO, null, null, null, null, null, null, 1, 1);
		assertEquals("alphamsg", ids(page.getEsProList()));
		assertEquals(2, SearchUtils.getProducerMsgCount(index, PRO, null, null, null, null, start, end()));

		// The first free-text argument matches inside the phone and operator fields: 3800001 is
		// part of alpha's phone, and ptw is part of optwo.
		assertEquals("alphamsg", ids(SearchUtils.getProducerMsg(index, PRO, "3800001", null, null, null, start, end(), 0, 10).getEsProList()));
		assertEquals("betamsg", ids(SearchUtils.getProducerMsg(index, PRO, "ptw", null, null, null, null, null, 0, 10).getEsProList()));
		// The later positional arguments filter on msgId, content text and success; false selects
		// the failed beta.
		assertEquals("betamsg", ids(SearchUtils.getProducerMsg(index, PRO, null, null, "failed", null, null, null, 0, 10).getEsProList()));
		assertEquals("alphamsg", ids(SearchUtils.getProducerMsg(index, PRO, null, "alphamsg", null, null, null, null, 0, 10).getEsProList()));
		assertEquals("betamsg", ids(SearchUtils.getProducerMsg(index, PRO, null, null, null, "false", null, null, 0, 10).getEsProList()));
		// The filters combine with AND, so optwo, order and false together still leave only beta.
		assertEquals(1, SearchUtils.getProducerMsgCount(index, PRO, "optwo", null, "order", "false", start, end()));

		// a range before the traces, and a user's reserved characters, match nothing
		Date before = new Date(start.getTime() - 3600000);
		page = SearchUtils.getProducerMsg(index, PRO, null, null, null, null, before, start, 0, 10);
		assertEquals(0, page.getTotals());
		// An empty result gives a null list, not an empty one.
		assertNull(page.getEsProList());
		// Reserved query characters in user text are taken literally, so alpha:* finds nothing
		// instead of acting as a field query with a wildcard.
		assertEquals(0, SearchUtils.getProducerMsgCount(index, PRO, null, null, "alpha:*", null, null, null));
	}

	@Test
	public void producerLookUpsInTimeRange() {
		assertEquals("alphamsg", ids(SearchUtils.geProducerByMsgId(index, PRO, "alphamsg", start, end())));
		// Context search matches words of the content, not the exact phrase: alpha paid finds
		// alpha although those words are not adjacent, and order lists alpha before beta.
		assertEquals("alphamsg", ids(SearchUtils.geProducerByContext(index, PRO, "alpha paid", start, end())));
		assertEquals("betamsg", ids(SearchUtils.geProducerByFeatures(index, PRO, "optwo", start, end())));
		assertEquals("alphamsg betamsg", ids(SearchUtils.geProducerByContext(index, PRO, "order", start, end())));
		assertNull(SearchUtils.geProducerByMsgId(index, PRO, "alphamsg", new Date(start.getTime() - 3600000), start));
	}

	@Test
	public void searchAndCountByOneAttribute() {
		assertEquals("alphamsg", ids(SearchUtils.searchProByAttribute(index, PRO, ConstUtils.PHONE, "13800001111")));
		// Trailing from and size arguments: for producers, position 1 of the order hits is beta;
		// for consumers, position 0 is alpha.
		assertEquals("betamsg", ids(SearchUtils.searchProByAttribute(index, PRO, ConstUtils.CONTENT, "order", 1, 1)));
		// Consumer-only fields are searched by their field name, spelled cousumeGroup as in
		// EsConMessage.
		assertEquals("betamsg", ids(SearchUtils.searchConByAttribute(index, CON, "cousumeGroup", "group-b")));
		assertEquals("alphamsg", ids(SearchUtils.searchConByAttribute(index, CON, ConstUtils.CONTENT, "order", 0, 1)));
		assertEquals(2, SearchUtils.countByAttribute(index, PRO, ConstUtils.CONTENT, "order"));
		// Every word must match: order missing finds nothing, though order alone finds both
		// traces.
		assertEquals(0, SearchUtils.countByAttribute(index, PRO, ConstUtils.CONTENT, "order missing"));
	}

	@Test
	public void searchAndCountBySeveralAttributes() throws Exception {
		Map<String, Object> failedOrders = map(ConstUtils.CONTENT, "order");
		failedOrders.put(ConstUtils.PHONE, "13900002222");
		assertEquals("betamsg", ids(SearchUtils.searchProByAttributes(index, PRO, failedOrders)));
		assertEquals("betamsg", ids(SearchUtils.searchProByAttributes(index, PRO, map(ConstUtils.CONTENT, "order"), 1, 1)));
		assertEquals("betamsg", ids(SearchUtils.searchConByAttributes(index, CON, failedOrders)));
		assertEquals("alphamsg", ids(SearchUtils.searchConByAttributes(index, CON, map(ConstUtils.CONTENT, "order"), 0, 1)));
		assertEquals(1, SearchUtils.countByAttribute(index, CON, failedOrders));
	}

	@Test
	public void phrasePrefixSearch() throws Exception {
		// Phrase prefix: the last word may be a prefix (alph, fa), but the words must come in
		// order, so order beta finds nothing and returns null.
		assertEquals("alphamsg", ids(SearchUtils.searchProByMsgId(index, PRO, map(ConstUtils.MSG_ID, "alph"), 0, 10)));
		assertEquals("betamsg", ids(SearchUtils.searchConByMsgId(index, CON, map(ConstUtils.CONTENT, "beta order fa"), 0, 10)));
		assertNull(SearchUtils.searchConByMsgId(index, CON, map(ConstUtils.CONTENT, "order beta"), 0, 10));
	}

	@Test
	public void emptyAttributeMapThrows() {
		// An empty map gives no condition to build, and each map-based search and count must throw
		// rather than match everything.
		Map<String, Object> empty = Collections.emptyMap();
		try {
			SearchUtils.searchProByAttributes(index, PRO, empty);
			fail();
		} catch (Exception expected) {
		}
		try {
			SearchUtils.searchConByAttributes(index, CON, empty);
			fail();
		} catch (Exception expected) {
		}
		try {
			SearchUtils.countByAttribute(index, PRO, empty);
			fail();
		} catch (Exception expected) {
		}
		try {
			SearchUtils.searchProByMsgId(index, PRO, empty, 0, 10);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test(expected = ElasticsearchException.class)
	public void failedSearchThrows() {
		// A search on an index that does not exist fails the request, which surfaces as
		// ElasticsearchException.
		SearchUtils.searchProByAttribute(set("no-such-index"), PRO, ConstUtils.MSG_ID, "alphamsg");
	}

}
