/*
 * Tests how settings are loaded and reloaded. Each settings source is checked by loading the
 * plug-in classes in a fresh class loader, so the static start-up reruns under system properties
 * set just before. The other tests use the shared ESClient and drive reloads through
 * AmberConfigCallBack and updateConfig. They restore the test settings in finally blocks.
 */
package com.ai.aif.msgframe.extend.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.aif.msgframe.amber.callback.es.AmberConfigCallBack;
import com.ai.aif.msgframe.common.util.AmberUtil;
import com.ai.aif.msgframe.extend.es.client.ESClient;
import com.ai.aif.msgframe.extend.es.client.ESSendClient;
import com.ai.aif.msgframe.extend.es.configure.Configuration;
import com.ai.aif.msgframe.extend.es.exception.ElasticsearchException;
import com.ai.aif.msgframe.extend.es.utils.ConstUtils;
import com.ai.aif.msgframe.extend.es.utils.SearchUtils;
import com.ai.aif.msgframe.stub.EsNodeLauncher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * Where the settings come from, the client and send pool built from them, and a reload
 * at run time.
 */
public class ConfigurationTest extends EsTestBase {

	/**
	 * Turns settings text into the stream form that reload and updateConfig accept.
	 */
	private static InputStream settings(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Loads this plug-in's classes afresh, so their static start-up runs again; everything else is
	 * shared with the tests.
	 */
	private static URLClassLoader freshLoader() {
		URL classes = Configuration.class.getProtectionDomain().getCodeSource().getLocation();
		return new URLClassLoader(new URL[] { classes }, ConfigurationTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Classes outside the plug-in package use normal parent-first delegation, so host
				// and library types stay shared with the test.
				if (!name.startsWith("com.ai.aif.msgframe.extend.es.")) {
					return super.loadClass(name, resolve);
				}
				// Plug-in classes skip the parent and are defined by this loader. The lock and the
				// findLoadedClass check prevent a second definition of the same name, which would
				// throw LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> type = findLoadedClass(name);
					return type != null ? type : findClass(name);
				}
			}
		};
	}

	/**
	 * msg.es.url as a Configuration class loaded afresh, with its static start-up, reads it.
	 */
	private static List<?> esUrlFromFreshConfiguration() throws Exception {
		URLClassLoader loader = freshLoader();
		try {
			Class<?> type = loader.loadClass(Configuration.class.getName());
			// Reflection is needed because the freshly loaded Configuration is a different class
			// from the compiled one. newInstance initialises it, so its static start-up reads the
			// settings under the current system properties.
			return (List<?>) type.getMethod("getEsUrl").invoke(type.getConstructor().newInstance());
		} finally {
			loader.close();
		}
	}

	@Test
	public void settingsFromFileClasspathOrConfigCentre() throws Exception {
		File dir = Files.createTempDirectory("msgframe-settings").toFile();
		File file = new File(dir, "msgframe.properties");
		try {
			Files.write(file.toPath(), "msg.es.url=filehost:9201,filehost:9202\n".getBytes(StandardCharsets.ISO_8859_1));
			System.setProperty("msgframe.properties.path", file.getPath());
			assertEquals(Arrays.asList("http://filehost:9201", "http://filehost:9202"), esUrlFromFreshConfiguration());
			System.setProperty("msgframe.properties.path", "msgframe.properties");
			assertEquals(Collections.singletonList("http://127.0.0.1:9250"), esUrlFromFreshConfiguration());
			System.setProperty("msgframe.properties.path", new File(dir, "missing.properties").getPath());
			try {
				// A missing file must fail start-up. The error can surface as
				// ExceptionInInitializerError from class initialisation, or wrapped in
				// InvocationTargetException by the reflective call.
				esUrlFromFreshConfiguration();
				fail();
			} catch (ExceptionInInitializerError expected) {
			} catch (InvocationTargetException expected) {
			}

			Files.write(file.toPath(), "msg.es.url=amberhost:9203\n".getBytes(StandardCharsets.ISO_8859_1));
			// With config type amber, the file of that name is read from amber.config.dir, so the
			// rewritten file's address is returned.
			System.setProperty("msgframe.config.type", "amber");
			System.setProperty("amber.config.dir", dir.getPath());
			assertEquals(Collections.singletonList("http://amberhost:9203"), esUrlFromFreshConfiguration());
		} finally {
			System.clearProperty("msgframe.properties.path");
			System.clearProperty("msgframe.config.type");
			System.clearProperty("amber.config.dir");
			file.delete();
			dir.delete();
		}
	}

	@Test
	public void clientAndSendPoolAreBuiltFromSettings() throws Exception {
		assertNotNull(ESClient.getInstance());
		assertEquals(10000, ESClient.getESClient().getReadTimeOut());
		final AtomicReference<String> thread = new AtomicReference<String>();
		final CountDownLatch ran = new CountDownLatch(1);
		ESClient.getESClient().asyncSend(new Runnable() {
			public void run() {
				thread.set(Thread.currentThread().getName());
				ran.countDown();
			}
		});
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		// The task must run on a send-pool thread whose name starts with EsSendThread, not on the
		// caller's thread.
		assertTrue(thread.get().startsWith("EsSendThread"));
	}

	@Test
	public void reloadMovesClientToNewSettings() throws Exception {
		AmberConfigCallBack callBack = new AmberConfigCallBack();
		ESClient client = ESClient.getESClient();
		List<String> original = client.getEsUrl();
		int port = EsNodeLauncher.configuredPort();
		try {
			// While AmberUtil's consumed flag is set, reload leaves the client untouched. A null
			// stream is ignored as well.
			AmberUtil.getIsconsumed().set(true);
			callBack.reload(settings("msg.es.url=127.0.0.1:1\n"));
			assertEquals(original, client.getEsUrl());
			AmberUtil.getIsconsumed().set(false);
			callBack.reload(null);
			assertEquals(original, client.getEsUrl());

			callBack.reload(settings("msg.es.url=127.0.0.1:1\nmsg.es.readTimeout=2000\n"));
			assertEquals(Collections.singletonList("http://127.0.0.1:1"), client.getEsUrl());
			assertEquals(2000, client.getReadTimeOut());
			try {
				SearchUtils.countByAttribute(set("_all"), set(ConstUtils.PRODUCER_TYPE), ConstUtils.MSG_ID, "x");
				fail("the client still uses the old address");
			} catch (ElasticsearchException expected) {
			}

			ESClient.updateConfig(settings("msg.es.url=localhost:" + port + "\nmsg.es.readTimeout=10000\n"));
			assertEquals(Collections.singletonList("http://localhost:9250"), client.getEsUrl());
			new ESSendClient().sendEsProMessage(sent(text("reloadmsg", "ReloadTopic", "after reload"), true));
			await("ReloadTopic", ConstUtils.PRODUCER_TYPE, "reloadmsg", 1);
		} finally {
			AmberUtil.getIsconsumed().set(false);
			// Reloads the classpath test settings so that later tests reach the node again.
			ESClient.updateConfig(getClass().getClassLoader().getResourceAsStream("msgframe.properties"));
		}
	}

	@Test
	public void reloadBuildsClientAfterFailedStart() throws Exception {
		File file = File.createTempFile("msgframe-nourl", ".properties");
		// An empty properties file gives no msg.es.url, so the freshly loaded ESClient starts
		// without an instance.
		System.setProperty("msgframe.properties.path", file.getPath());
		URLClassLoader loader = freshLoader();
		try {
			Class<?> type = loader.loadClass(ESClient.class.getName());
			assertNull(type.getMethod("getInstance").invoke(null));
			// A later updateConfig must build the missing client itself rather than require an
			// existing one.
			type.getMethod("updateConfig", InputStream.class).invoke(null,
					settings("msg.es.url=127.0.0.1:" + EsNodeLauncher.configuredPort() + "\n"));
			assertNotNull(type.getMethod("getInstance").invoke(null));
		} finally {
			System.clearProperty("msgframe.properties.path");
			loader.close();
			file.delete();
		}
	}

}
