/*
 * An empty interface; FreeBackActivity keeps a static field of this type.
 */
package com.cz.freeback;

public interface FeedbackCallback {
}
