/*
 * Checks Utils' mapping and bulk helpers against a running Elasticsearch reached through ESClient.
 * Mapping attributes are built from EsMessage and EsConMessage, put on two newly created indices
 * and read back with GetMapping. Two messages are then bulk-indexed synchronously and one map
 * asynchronously, with the result passed back through a result handler. Searches are polled until
 * all three documents can be found.
 */
package com.ai.aif.msgframe.extend.es.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.aif.msgframe.extend.es.EsTestBase;
import com.ai.aif.msgframe.extend.es.client.ESClient;
import com.ai.aif.msgframe.extend.es.configure.MappingAttribute;
import com.ai.aif.msgframe.extend.es.message.EsConMessage;
import com.ai.aif.msgframe.extend.es.message.EsMessage;
import com.ai.aif.msgframe.extend.es.message.EsProMessage;

import io.searchbox.client.JestResultHandler;
import io.searchbox.core.BulkResult;
import io.searchbox.indices.CreateIndex;
import io.searchbox.indices.mapping.GetMapping;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * Mappings from the message classes, and bulk indexing.
 */
public class UtilsTest extends EsTestBase {

	/**
	 * Linear search by attribute name; throwing AssertionError makes a missing field fail the test
	 * with its name rather than with a NullPointerException.
	 */
	private static MappingAttribute find(List<MappingAttribute> mapping, String attribute) {
		for (MappingAttribute mappingAttribute : mapping) {
			if (mappingAttribute.getAttribute().equals(attribute)) {
				return mappingAttribute;
			}
		}
		throw new AssertionError(attribute + " is not mapped");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mappingFromMessageClasses() throws Exception {
		List<MappingAttribute> stored = Utils.getMsgMapping();
		// getDeclaredFields counts only fields declared in EsMessage itself, so the stored mapping
		// must hold exactly one attribute per such field.
		assertEquals(EsMessage.class.getDeclaredFields().length, stored.size());
		assertEquals("yes", find(stored, "msgId").getStore());
		assertEquals("Date", find(stored, "createDate").getType());
		List<MappingAttribute> consumer = Utils.getMappingAttribute(EsConMessage.class);
		// The consumer mapping must hold its own declared fields plus all the EsMessage ones: if
		// EsConMessage declared 5 and EsMessage 4, 9 attributes would be expected.
		assertEquals(EsConMessage.class.getDeclaredFields().length + stored.size(), consumer.size());
		assertEquals("not_analyzed", find(consumer, "node").getIndex());
		// Inherited base attributes such as msgId carry no index setting in the consumer mapping,
		// unlike node's not_analyzed.
		assertNull(find(consumer, "msgId").getIndex());

		// Each index is created before its mapping is put, so the mapping request targets an index
		// that already exists.
		ESClient.getInstance().execute(new CreateIndex.Builder("mappingindex").build());
		Utils.execute(Utils.prepareMapping(consumer, "mappingindex", ConstUtils.CONSUMER_TYPE), null, "mapping");
		ESClient.getInstance().execute(new CreateIndex.Builder("storedindex").build());
		Utils.execute(Utils.prepareMapping(stored, "storedindex", "stored_type"), null, "mapping");
		// One GetMapping covers both indices, and the response object is keyed by index name, then
		// mappings, type and properties.
		JsonObject indices = Utils.execute(new GetMapping.Builder().addIndex("mappingindex").addIndex("storedindex").build(), null, "mapping").getJsonObject();
		JsonObject properties = indices.getAsJsonObject("mappingindex").getAsJsonObject("mappings")
				.getAsJsonObject(ConstUtils.CONSUMER_TYPE).getAsJsonObject("properties");
		// The not_analyzed setting comes back from the server as type keyword, while the unmarked
		// string cousumeGroup comes back as text.
		assertEquals("keyword", properties.getAsJsonObject("node").get("type").getAsString());
		assertEquals("date", properties.getAsJsonObject("consumeTime").get("type").getAsString());
		assertEquals("long", properties.getAsJsonObject("costTime").get("type").getAsString());
		assertEquals("text", properties.getAsJsonObject("cousumeGroup").get("type").getAsString());
		assertTrue(indices.getAsJsonObject("storedindex").getAsJsonObject("mappings").getAsJsonObject("stored_type")
				.getAsJsonObject("properties").getAsJsonObject("msgId").get("store").getAsBoolean());
	}

	@Test
	public void bulkIndexing() throws Exception {
		EsProMessage producer = new EsProMessage("bulkpro", "bulk pojo", "BulkTopic", ConstUtils.NODE_PRODUCER);
		producer.setCreateDate(new Date());
		EsConMessage consumer = new EsConMessage();
		consumer.setMsgId("bulkcon");
		consumer.setContent("bulk pojo");
		consumer.setCreateDate(new Date());
		// Typing the list as EsMessage lets a producer and a consumer message go into one bulk
		// request; an empty failed-items list means both were accepted.
		BulkResult pojos = Utils.execute(Utils.prepareIndexPojoRequest("bulkindex", "pojo_type", Arrays.<EsMessage>asList(producer, consumer)), null, "bulk");
		assertTrue(pojos.getFailedItems().isEmpty());

		Map<String, Object> source = new HashMap<String, Object>();
		source.put(ConstUtils.MSG_ID, "bulkmap");
		source.put(ConstUtils.CONTENT, "bulk map");
		source.put(ConstUtils.CREATE_DATE, new Date());
		final AtomicReference<BulkResult> handled = new AtomicReference<BulkResult>();
		final CountDownLatch done = new CountDownLatch(1);
		// With a handler, execute returns null at once and the result arrives on another thread;
		// the latch and AtomicReference carry it back to the test.
		assertNull(Utils.execute(Utils.prepareIndexMapRequest("bulkindex", "map_type", Collections.singletonList(source)), new JestResultHandler<BulkResult>() {
			public void completed(BulkResult result) {
				handled.set(result);
				done.countDown();
			}

			public void failed(Exception e) {
				// Counting down on failure ends the wait early; handled then stays null, so the
				// following assertion fails.
				done.countDown();
			}
		}, "bulk"));
		assertTrue(done.await(30, TimeUnit.SECONDS));
		assertTrue(handled.get().isSucceeded());

		// a bulk request drops the per-document refresh, so the documents show after the next refresh
		int count = 0;
		// Polls up to 100 times, sleeping 100 ms after each check (about 10 s), and stops once
		// three documents match: two pojos and one map, all with content containing bulk.
		for (int i = 0; i < 100 && count < 3; i++, Thread.sleep(100)) {
			count = SearchUtils.countByAttribute(set("bulkindex"), new HashSet<String>(Arrays.asList("pojo_type", "map_type")), ConstUtils.CONTENT, "bulk");
		}
		assertEquals(3, count);
		// The producer document must read back as an EsProMessage carrying the content it was
		// indexed with.
		List<EsProMessage> pojo = SearchUtils.searchProByAttribute(set("bulkindex"), set("pojo_type"), ConstUtils.MSG_ID, "bulkpro");
		assertEquals("bulk pojo", pojo.get(0).getContent());
	}

}
