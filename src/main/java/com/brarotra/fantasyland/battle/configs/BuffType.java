/*
 * Lists the buff kinds, with Empty first at ordinal zero.
 */
package com.brarotra.fantasyland.battle.configs;

public enum BuffType {
	Empty,
	Hp,
	Attack,
	HeroHp,
	HeroAttack,
	NPCEnemy,
	NPCFriend,
	RandomGood,
	RandomBad,
	Random,
	Bomb,
	NPCEnemyAuto,
	Transfer,
	Heal,
	NPCWorld,
	NPCWorldAuto,
	NPCFriendAuto;
}
