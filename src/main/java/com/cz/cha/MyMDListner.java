package com.cz.cha;

/**
 * Callbacks from the media manager. onInstanll receives the config id of an installed package.
 */
public interface MyMDListner {

    void onInstanll(int arg0);

    void onMDClose();

    void onMDExitInFinish();

    void onMDExitOutFinish();

    void onMDLoadSuccess();

    void onMDShow();

}
