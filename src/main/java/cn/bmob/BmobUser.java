/*
 * Only fixes the table name; all fields and cloud calls come from BmobObject.
 */
package cn.bmob;

/** A row of the cloud's "_User" table. */
public class BmobUser extends BmobObject {
	public BmobUser() {
		super("_User");
	}
}
