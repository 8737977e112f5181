/*
 * Converts a record to an Integer array and restores it by version.
 */
package com.brarotra.fantasyland.battle.armys;

interface PlaybackData
{
	Integer[] getData();
	int initiate(Integer[] data, int version);
}
