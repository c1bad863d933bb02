/*
 * Immutable: both fields are final and set only by the constructor.
 */
package cn.bmob;

/** A pointer to a row: table name (first) and objectId (second). */
final class StringPair {
	final String first;
	final String second;

	StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
