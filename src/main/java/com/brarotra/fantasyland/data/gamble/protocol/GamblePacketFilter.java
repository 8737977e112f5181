/*
 * Declares no fields or methods, so it has no behavior of its own.
 */
package com.brarotra.fantasyland.data.gamble.protocol;

public class GamblePacketFilter
{
}
