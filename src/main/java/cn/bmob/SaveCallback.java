/*
 * SaveTask calls done once, after save returns or throws.
 */
package cn.bmob;

/** Answer of BmobObject.saveInBackground, on the background thread: e is null when saved. */
public abstract class SaveCallback {
	public abstract void done(BmobException e);
}
