package com.ai.aif.msgframe.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host framework's thread factory: threads named from a prefix and a count.
 */
public class ThreadFactoryImpl implements ThreadFactory {
	private final AtomicInteger index = new AtomicInteger(0);
	private final String prefix;

	public ThreadFactoryImpl(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, prefix + "_" + index.incrementAndGet());
	}

}
