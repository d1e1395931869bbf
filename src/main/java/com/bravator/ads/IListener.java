/*
 * Callback through which Booster returns control to the host application.
 */
package com.bravator.ads;

public interface IListener {
    void resumeApplication();
}
