package com.ai.aif.msgframe.extend.es.utils;

import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.extend.es.client.ESClient;
import com.ai.aif.msgframe.extend.es.message.EsMessage;

import io.searchbox.indices.CreateIndex;
import io.searchbox.indices.IndicesExists;
import io.searchbox.indices.type.TypeExist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>File: IndicesUtils.java<p>
 * <p>Description: ES索引工具类,在发送线程池中建索引、建Mapping并发送轨迹报文<p>
 */
public class IndicesUtils extends Utils {
	private static Logger logger = LoggerFactory.getLogger(IndicesUtils.class);
	// index/type pairs this process has already prepared, so later sends skip the two checks
	private static final Set<String> preparedTypes = new HashSet<String>();

	/**
	 * Runs on the ESClient send pool. A failure is logged there and never reaches the host.
	 */
	public static void sendDocAsync(final EsMessage esMessage, final String index, final String type, final MsgFMessage msgMessage) {
		ESClient.getESClient().asyncSend(new Runnable() {

			@Override
			public void run() {
				try {
					prepareIndex(index, type, esMessage.getClass());
					execute(assembleDoc(index, type, esMessage, msgMessage), null, "发送轨迹报文到ES失败");
				} catch (Exception e) {
					logger.error("发送轨迹报文到ES出现异常,index=" + index + ",type=" + type, e);
				}
			}
		});
	}

	/**
	 * Creates the index and the type's mapping when missing, once per index and type in this process.
	 * Synchronized so that two first sends to one index do not both create it; a create that another
	 * process won is not an error.
	 */
	private static synchronized void prepareIndex(String index, String type, Class<?> messageClass) throws Exception {
		if (preparedTypes.contains(index + "/" + type)) {
			return;
		}
		if (!execute(new IndicesExists.Builder(index).build(), null, null).isSucceeded()) {
			Map<String, Object> settings = new HashMap<String, Object>();
			ESClient client = ESClient.getESClient();
			if (client.getNumberOfShards() > 0) {
				settings.put("number_of_shards", client.getNumberOfShards());
			}
			if (client.getNumberOfReplicas() > 0) {
				settings.put("number_of_replicas", client.getNumberOfReplicas());
			}
			execute(new CreateIndex.Builder(index).settings(settings).build(), null, null);
		}
		if (!execute(new TypeExist.Builder(index).addType(type).build(), null, null).isSucceeded()) {
			execute(prepareMapping(getMappingAttribute(messageClass), index, type), null, "创建ES的Mapping失败");
		}
		preparedTypes.add(index + "/" + type);
	}

}
