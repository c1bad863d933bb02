/*
 * Empty type; TabBarLayout only stores an instance set through setTabListener.
 */
package com.telmelia.guan;

public interface TabListener {
	
}
