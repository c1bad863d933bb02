/*
 * DeleteTask calls done once, after delete returns or throws.
 */
package cn.bmob;

/** Answer of BmobObject.deleteInBackground, on the background thread: e is null when deleted. */
public abstract class DeleteCallback {
	public abstract void done(BmobException e);
}
