/*
 * The confirm action for putting out a burn in a visited city. run asks the server to remove the
 * burn from one building, and only its success callback touches game state. That callback queues a
 * UI command event, which removes the building's float buttons. Once the visited city has no
 * burning building left, the event also clears the burn marker in the target friend's draft info.
 * building and targetUserKey are captured when the dialog is built and are read only inside those
 * nested callbacks.
 */
package com.brarotra.fantasyland.dialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;

/**
 * Runs when the player confirms putting out a burn on a visited friend's building; the fields are
 * the values captured for that callback.
 */
final class HelpRemoveBurnRunnable implements Runnable {
    private final HandlerActivity context;
    private final BuildingItem building;
    /**
     * This key is used to look the friend up among verified friends, and nothing checks it until
     * the server callback runs.
     */
    private final String targetUserKey;

    HelpRemoveBurnRunnable(HandlerActivity activity, BuildingItem item,
            String s) {
        this.context = activity;
        this.building = item;
        this.targetUserKey = s;
    }

    public final void run() {
        // The server call comes first; the UI and the friend's draft info only change from its
        // callback, so a failed request leaves them untouched.
        DataManager.instance.serverRemoveBurn(this.context, this.building,
                new Runnable() {
                    public final void run() {
                        // Posted as a UI command event so the float buttons and flags change on
                        // the event queue, not on the network callback thread.
                        EventManager.instance
                                .postEvent(new UICommandEvent() {
                                    public final void run() {
                                        // The float buttons are removed before the city-wide
                                        // check, so this building's buttons disappear even while
                                        // other buildings are still burning.
                                        building.getCityUI()
                                                .removeFloatButtons(building);
                                        // The friend's burn marker is cleared only once no
                                        // building in the visited city is still burning.
                                        if (!DataManager.instance
                                                .getVisitingData()
                                                .hasBurningBuilding()) {
                                            // The friend is looked up again when the event runs
                                            // rather than captured earlier, so the account is
                                            // whatever the friends list holds when the server
                                            // answers.
                                            UserAccount userAccount = DataManager.instance
                                                    .getFriends()
                                                    .getVerifiedFriend(
                                                            targetUserKey);
                                            // The target may not be a verified friend; a null
                                            // account simply skips clearing the marker.
                                            if (userAccount != null)
                                                userAccount.getDraftInfo()
                                                        .removeBurn();
                                        }
                                    }
                                });
                    }
                });
    }
}
