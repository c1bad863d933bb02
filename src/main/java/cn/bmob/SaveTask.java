/*
 * Wraps one save as a Runnable. A BmobException goes to the callback instead of propagating, and
 * with a null callback the outcome is dropped.
 */
package cn.bmob;

final class SaveTask implements Runnable {
	private final BmobObject object;
	private final SaveCallback callback;

	SaveTask(BmobObject object, SaveCallback callback) {
		this.object = object;
		this.callback = callback;
	}

	public final void run() {
		BmobException error = null;
		try {
			object.save();
		} catch (BmobException e) {
			error = e;
		}
		if (callback != null)
			callback.done(error);
	}
}
