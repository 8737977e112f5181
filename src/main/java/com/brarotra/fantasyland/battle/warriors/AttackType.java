package com.brarotra.fantasyland.battle.warriors;

/**
 * The four kinds of attack a warrior can make.
 */
public enum AttackType
{
    normal
    ,sting
    ,magic
    ,hero;
}
