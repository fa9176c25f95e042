package com.ai.aif.msgframe.stub;

import com.ai.aif.msgframe.extend.es.configure.Configuration;

import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

/**
 * Stand-in for the Elasticsearch server: a real Elasticsearch 5.6 node run inside this JVM, with
 * HTTP on 127.0.0.1 and the port of msg.es.url in msgframe.properties, data in a temporary folder.
 */
public class EsNodeLauncher extends Node {

	private EsNodeLauncher(Settings settings) {
		super(InternalSettingsPreparer.prepareEnvironment(settings, null),
				Collections.<Class<? extends org.elasticsearch.plugins.Plugin>>singletonList(Netty4Plugin.class));
	}

	/**
	 * Starts a node on 127.0.0.1 and the given HTTP port. Its threads are daemons.
	 */
	public static Node start(int httpPort) throws Exception {
		Settings settings = Settings.builder()
				.put("path.home", Files.createTempDirectory("es-stand-in").toString())
				.put("cluster.name", "msgframe-es-stand-in")
				.put("network.host", "127.0.0.1")
				.put("http.port", httpPort)
				.put("transport.type", "netty4")
				.put("http.type", "netty4")
				.put("discovery.type", "single-node")
				.build();
		return new EsNodeLauncher(settings).start();
	}

	/**
	 * The HTTP port of the first address in msg.es.url.
	 */
	public static int configuredPort() {
		return URI.create(new Configuration().getEsUrl().get(0)).getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = configuredPort();
		start(port);
		System.out.println("Elasticsearch stand-in listening on http://127.0.0.1:" + port + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

}
