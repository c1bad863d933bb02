/*
 * Spawns a new thread for every call, with no pool, so the number of concurrent tasks has no
 * bound.
 */
package cn.bmob;

/** Runs the SDK's background calls, each on a thread of its own. */
final class BmobAsyncTask {
	static void start(Runnable task) {
		new Thread(task).start();
	}
}
