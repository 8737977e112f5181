/*
 * Lifecycle of a tip step: test a message, start, update each tick, finish.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

interface Step {
    boolean canStart(Message msg);

    void start();

    void finish();

    void update(long milliseconds);

    boolean isValid();

    boolean needRestart();
}
