/*
 * Wraps each check in a task that runs it 20000 times and stops at the first false, runs both
 * tasks together on a two-thread pool, and returns true only if both finish with true.
 */
package com.my.tools.java;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/** Test helper: runs two checks many times over, each on a thread of its own, at once. */
public final class TwoThreads {

	private TwoThreads() {
	}

	public static boolean bothHold(BooleanSupplier first, BooleanSupplier second) throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			for (Future<Boolean> result : pool.invokeAll(Arrays.asList(repeated(first), repeated(second)))) {
				// invokeAll has already waited for both tasks; get rethrows a check's exception
				// wrapped in ExecutionException, so a throwing check ends bothHold with that
				// exception rather than false.
				if (!result.get()) {
					return false;
				}
			}
			return true;
		} finally {
			pool.shutdown();
		}
	}

	private static Callable<Boolean> repeated(BooleanSupplier check) {
		return () -> {
			for (int i = 0; i < 20000; i++) {
				if (!check.getAsBoolean()) {
					return false;
				}
			}
			return true;
		};
	}
}
