/*
 * An alliance building that keeps its idle status display in step with synced data and refuses to
 * be sold while a normal-map alliance battle plan is active. The constructor registers for
 * SyncData events and disposeInternal removes that registration, so each cage listens from
 * creation until disposal. A sale goes through two confirmation dialogs before persistSell is
 * called.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class AlliCage extends AllianceBuildingItem implements EventListener {
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);

	protected AlliCage(GlobalType type, int level, City city) {
		super(type, level, city);
		// Registering here means every cage refreshes its status UI on each sync until
		// disposeInternal removes the listener.
		eventListenerUtil.addEventType(EventType.SyncData);
		eventListenerUtil.addListener();
	};

	@Override
	protected void disposeInternal() {
		eventListenerUtil.removeListener();
		super.disposeInternal();
	};
	
	@Override
	protected void setIdleStatusUI() {
		// Uses the door's war status UI for the alliance mode on the normal map.
		AlliDoor.setWarUI(this, AllianceBattlePlan.Mode.alli, MapConfig.Mode.Normal);
	};
	
	@Override
	public void HandleEvent(AbstractEvent e) {
		switch (e.getType()) {
		case SyncData:
			refreshStatusUI();
			break;
		}
	}

	@Override
	public void sell() {
		// Name and price are captured as finals so the nested Runnables can still use them after
		// sell returns.
		final String name = data.getBuildName();
		final Price price = data.getSellPrice();
		if (DataManager.instance.hasActiveAlliBattlePlan(AllianceBattlePlan.Mode.alli, MapConfig.Mode.Normal))
			DialogUtils.postNotifyDailog(UIUtility.getString(R.string.alliance_cage_nosale));
		else {
			DialogUtils.postConfirmDialog(UIUtility.getString(R.string.alliance_cage_sale_msg), new Runnable() {

				@Override
				public void run() {
					DialogUtils.confirmToSell(price.gold, price.crystal, name, new Runnable() {
						@Override
						public void run() {
							persistSell();
						}
					}, null);
				}
			});
		}
	};

}
