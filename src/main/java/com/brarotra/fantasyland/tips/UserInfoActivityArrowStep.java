/*
 * Points a tutorial arrow at the sign view of the user info screen. It can start whenever that
 * view is found. updatePosition caches the view on first lookup and places the arrow on it, and
 * finish drops the cache so the next run looks it up again.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.userinfo.UserInfoActivity;

class UserInfoActivityArrowStep extends ArrowStep {
	public enum Type
	{
		changeSign,
	}
	
    private final Type type;
	private View targetView;
	
	public UserInfoActivityArrowStep(Type type) {
		super();
		this.type = type;
	}

	@Override
	public boolean canStart(Message msg) {
		return getTarget() != null;
	}
	
	@Override
	public void start() {
		// Places the arrow on the target before the base start runs.
		updatePosition();
		super.start();
	}
	
	@Override
	public void finish() {
		super.finish();
		targetView = null;
	}

	@Override
	public boolean updatePosition() {
		if (targetView == null)
			targetView = getTarget();
		if (targetView != null) {
			setTargetPosition(targetView);
			return true;
		}
		return false;
	}

	/**
	 * Returns null unless UserInfoActivity is current and no dialog is open; changeSign is the
	 * only type that maps to a view.
	 */
	private View getTarget() {
		if (TipsManager.inRightActivity(UserInfoActivity.class)) {
            UserInfoActivity activity = (UserInfoActivity) HandlerActivity.currentActivity();
            switch (type) {
				case changeSign:
					return activity.getSignView();
				default:
					break;
			}
		}
		
		return null;
	}
}
