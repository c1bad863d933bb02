/*
 * BaseActivity implements it and calls it when the back key is pressed.
 */
package com.cz.base;

/**
 * A screen with a detail page over its list: isSelected answers whether the detail page was
 * shown, and if so turns back to the list.
 */
public interface Selectable {
	boolean isSelected();
}
