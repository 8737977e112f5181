/*
 * Links a gem to the equipment it is set into. The id constructor looks both up in the
 * BattleConfigManager singleton, which must already be initiated.
 */
package com.brarotra.fantasyland.battle.configs;

public class GemInlayInfo {
	public GemConfig gem;
	public EquipConfig equipInlay;
	
	public GemInlayInfo(GemConfig gem, EquipConfig equipInlay) {
		this.gem = gem;
		this.equipInlay = equipInlay;
	}
	
	public GemInlayInfo(int gemId, int equipInlayId) {
		this.gem = BattleConfigManager.instance.getGemConfig(gemId);
		this.equipInlay = BattleConfigManager.instance.getEquipConfig(equipInlayId);
	}
}
