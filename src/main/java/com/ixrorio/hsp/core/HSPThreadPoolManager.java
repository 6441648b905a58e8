package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
public class HSPThreadPoolManager {
	private static final ExecutorService sPool = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		sPool.execute(task);
	}
}
