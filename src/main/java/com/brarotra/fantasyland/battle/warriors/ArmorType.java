/*
 * The four armor classes a warrior can be given.
 */
package com.brarotra.fantasyland.battle.warriors;

public enum ArmorType
{
    none
    ,light
    ,heavy
    ,hero;
}
