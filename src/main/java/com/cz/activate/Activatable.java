/*
 * Declares an empty public interface with no methods or constants.
 */
package com.cz.activate;

public interface Activatable {

}
