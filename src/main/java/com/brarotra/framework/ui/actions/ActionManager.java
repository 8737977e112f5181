/*
 * Singleton that drives every registered action once per frame. update calls each action's update
 * and drops any that end up stopped. Actions reach add and remove through Action.start and stop.
 * Apart from the first emptiness check, all list access happens under the instance lock.
 */
package com.brarotra.framework.ui.actions;

import java.util.ArrayList;

public class ActionManager {
	public static final ActionManager instance = new ActionManager();
	private ArrayList<Action> actions;

	private ActionManager() {
		actions = new ArrayList<Action>();
	}

	public void update(float time) {
		if (actions.isEmpty())
			return;

		synchronized (this) {
			// The index advances only when nothing was removed, because a removal shifts the next
			// action into the current slot.
			for (int index = 0; index < actions.size();) {
				Action action = actions.get(index);
				action.update(time);

				if (action.isStopped())
					remove(action);
				else
					++index;
			}
		}
	}

	public void clear() {
		synchronized (this) {
			actions.clear();
		}
	}

	/**
	 * A count of 0 makes each repeat finish as soon as its current iteration ends.
	 */
	public void cancelAllRepeat() {
		synchronized (this) {
			for (int index = 0; index < actions.size(); ++index) {
				Action action = actions.get(index);
				if (action instanceof RepeatAction) {
					((RepeatAction) action).setRepeatCount(0);
				}
			}
		}
	}

	void add(Action action) {
		synchronized (this) {
			if (!actions.contains(action))
				actions.add(action);
		}
	}

	void remove(Action action) {
		synchronized (this) {
			actions.remove(action);
		}
	}
}
