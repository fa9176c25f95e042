/*
 * Holds one lazily created Jest client for Elasticsearch and a shared thread pool for asynchronous
 * sends, both configured from the inherited Configuration values. The holder class builds the
 * single instance on first access, and its constructor runs init. updateConfig later loads new
 * properties, closes the current client and runs init again, which replaces the static client. The
 * pool is built once, on the first asyncSend, and a reload does not rebuild it.
 */
package com.ai.aif.msgframe.extend.es.client;

import com.ai.aif.msgframe.common.thread.ThreadFactoryImpl;
import com.ai.aif.msgframe.extend.es.configure.Configuration;
import com.google.gson.GsonBuilder;

import io.searchbox.client.JestClient;
import io.searchbox.client.JestClientFactory;
import io.searchbox.client.config.HttpClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ESClient extends Configuration {
	
	private static Logger logger = LoggerFactory.getLogger(ESClient.class);
    
    private static JestClient client;	
    private static volatile ThreadPoolExecutor threadPoolExecutor = null;
    /**
     * These keep their last value across reloads, because init overwrites them only for a positive
     * configured timeout. A reload with timeout 0 keeps an earlier 5000 instead of going back to
     * 3000.
     */
    private Integer connTimeout=3000;
	private Integer readTimeout=3000;
    private int defaultCoreSize = 20;
	private int defaultMaxSize  = 50;
	private int defaultQueueSize = 2000;
    
	private ESClient() {
		try {
			init();
		} catch(Exception e) {
			logger.error("初始化连接异常", e);
		}
	}
	
	private void init() throws Exception {
		// Construct a new Jest client according to configuration via factory
	    JestClientFactory factory = new JestClientFactory();
	    if(getEsUrl() == null){
	        throw new Exception("ES地址为空，请检查地址后重新启动");
	    }
	    if(getconnTimeOut() > 0){
	    	connTimeout = getconnTimeOut();
	    }
	    if(getReadTimeOut() > 0){
	    	readTimeout = getReadTimeOut();
	    }
	    factory.setHttpClientConfig(new HttpClientConfig
	            .Builder(getEsUrl())
	            .gson(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create())
	            .multiThreaded(true)
	            .readTimeout(readTimeout)
	            .connTimeout(connTimeout)
	            .discoveryEnabled(true)
	            .build());
	    client = factory.getObject();
	}
	
	/**
	 * The JVM creates INSTANCE once, on the first call to getInstance or getESClient, without
	 * explicit locking.
	 */
	private static class LazyHolder {
		private static final ESClient INSTANCE = new ESClient();
	}

	public final static JestClient getInstance() {
		return LazyHolder.INSTANCE.getClient();
	}
	
	public final static ESClient getESClient() {
		return LazyHolder.INSTANCE;
	}
	
	private JestClient getClient() {
		return client;
	}
	
	public void asyncSend(Runnable action) {
		checkExecutorPool();
		threadPoolExecutor.execute(action);
	}
	
	private boolean checkExecutorPool() {
		// This is double-checked locking: the volatile field makes the fully built pool visible to
		// threads that skip the synchronized block.
		if (threadPoolExecutor == null) {
			synchronized (ESClient.class) {
				if (threadPoolExecutor == null) {
					int corePoolSize = defaultCoreSize;
					int maximumPoolSize = defaultMaxSize;
					int queueSize = defaultQueueSize;
					// Each configured size replaces its default only when positive, so core 0, max
					// 80 and queue 0 give 20, 80 and 2000.
					if(getCoreSize() > 0){
	    	        	 corePoolSize = getCoreSize();
					}
					if(getMaxSize() > 0){
	    	        	 maximumPoolSize = getMaxSize();
					}
					if(getQueueSize() > 0){
	    	        	 queueSize = getQueueSize();
					}
					BlockingQueue<Runnable> msgContentQueue = new ArrayBlockingQueue<Runnable>(
							queueSize);
					RejectedExecutionHandler handler = new RejectedExecutionHandler() {

						@Override
						public void rejectedExecution(Runnable r,
								ThreadPoolExecutor executor) {
							if (logger.isDebugEnabled()) {
								logger.info("ActiveCount="
										+ executor.getActiveCount());
								logger.info("CorePoolSize="
										+ executor.getCorePoolSize());
								logger.info("MaximumPoolSize="
										+ executor.getMaximumPoolSize());
								logger.info("TaskCount="
										+ executor.getTaskCount());

							}
							// The rejected task is logged and dropped, not run or retried.
							logger.error("异步发送ES报文失败，缓存队列可能已满，无法继缓存收消息，队列当前容量为:"
									+ executor.getQueue().size());
						}
					};
					// A keep-alive of 0 seconds ends threads above the core size as soon as they
					// are idle.
					threadPoolExecutor = new ThreadPoolExecutor(
							corePoolSize,
							maximumPoolSize,
							0,
							TimeUnit.SECONDS,
							msgContentQueue,
							new ThreadFactoryImpl("EsSendThread"), handler);
				}
			}
		}
		return true;
	}
	
	private boolean shutdown() {
		try {
			if (client != null) {
				client.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static void updateConfig(InputStream inputStream) {
		Properties properties = new Properties();
		try {
			if (null != inputStream) {
				properties.load(inputStream);
				// Properties must be loaded before init so that the rebuilt client uses the new
				// URL and timeouts. If init then throws, the closed old client stays in the field
				// and the error is only logged.
				getESClient().loadProperties(properties);
				getESClient().shutdown();
				getESClient().init();
			}
		} catch (Exception e) {
			logger.error("初始化解析msgframe.properties文件异常", e);
		}
	}
}
