/*
 * Wraps one delete as a Runnable. A BmobException goes to the callback instead of propagating, and
 * with a null callback the outcome is dropped.
 */
package cn.bmob;

final class DeleteTask implements Runnable {
	private final BmobObject object;
	private final DeleteCallback callback;

	DeleteTask(BmobObject object, DeleteCallback callback) {
		this.object = object;
		this.callback = callback;
	}

	public final void run() {
		BmobException error = null;
		try {
			object.delete();
		} catch (BmobException e) {
			error = e;
		}
		if (callback != null)
			callback.done(error);
	}
}
