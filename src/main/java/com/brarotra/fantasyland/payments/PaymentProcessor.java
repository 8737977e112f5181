/*
 * Contract for a payment method: prepare once with an activity, show to start a payment, and
 * dispose when it is dropped.
 */
package com.brarotra.fantasyland.payments;

import com.brarotra.fantasyland.activities.HandlerActivity;

public interface PaymentProcessor
{
    void prepare(HandlerActivity context);

    void show(String helpTargetkey);

    boolean isAvailable();

    void dispose();
}
