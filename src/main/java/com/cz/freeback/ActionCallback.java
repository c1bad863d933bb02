/*
 * An empty marker interface with no methods; NotificationCancelListener holds a field of this
 * type.
 */
package com.cz.freeback;

public interface ActionCallback {
}
