/*
 * Checked exception type with no fields or message of its own.
 */
package com.brarotra.fantasyland.war.alliance.test;

final class SubBattleWinException extends Exception
{
    private static final long serialVersionUID = 1L;

}
