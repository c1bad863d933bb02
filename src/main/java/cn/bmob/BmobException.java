/*
 * The checked error of every cloud call; getCode gives 100 for network failures, otherwise the
 * cloud's code or 999.
 */
package cn.bmob;

/** A failed cloud call: the cloud's error code and message (999 for the SDK's own checks). */
public class BmobException extends Exception {
	private final int code;

	public BmobException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
