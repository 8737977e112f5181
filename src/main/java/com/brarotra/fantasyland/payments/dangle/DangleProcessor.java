package com.brarotra.fantasyland.payments.dangle;

/**
 * The Dangle (Dorrevik SDK) payment channel that DangleProcessorClosure reports to; nothing creates it
 * and PaymentManager has no option for it.
 */
class DangleProcessor
{
}
