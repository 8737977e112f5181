/*
 * Checked exception with no fields, declared by the battle update and node-arrival methods.
 */
package com.brarotra.fantasyland.war.alliance.test;

final class BattleFinishException extends Exception
{
	
	private static final long serialVersionUID = 1L;

}
