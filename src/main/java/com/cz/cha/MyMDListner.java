/*
 * Callbacks for the media screen's lifecycle events and for installs, keyed by config id.
 */
package com.cz.cha;

public interface MyMDListner {

    void onInstanll(int configId);

    void onMDClose();

    void onMDExitInFinish();

    void onMDExitOutFinish();

    void onMDLoadSuccess();

    void onMDShow();

}
