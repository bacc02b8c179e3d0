/*
 * Contract for anything that accepts a serial ID string.
 */
package com.xw.changba.bus.presenter;

public interface SetSerialIDPresenter {

    void setSerialID(String serialID);
}
