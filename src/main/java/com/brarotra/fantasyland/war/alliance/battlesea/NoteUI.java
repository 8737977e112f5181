/*
 * A circular popup menu is pinned over one sea building node and offers check, march, spy,
 * reload-ship, fight-monster and command/message actions on it. show(node) first releases the
 * capture flag of any previously held node, then holds and captures the new one, refills the
 * buttons list through addButton and begins the menu. It finishes at once if that list ends up
 * empty. Each button's verifier decides whether the button is available, and some verifiers also
 * switch the button texture or cache state. Each callback acts on the held node and then calls
 * finish(), which drops the node, its capture flag and the cached unit.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.data.alliance.ShipArmyData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.dialog.alli.AlliShipSoldierDialog;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.ui.CircleUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.utilities.CompactArray;

import javax.microedition.khronos.opengles.GL10;

public class NoteUI extends CircleUI {

    /**
     * Node the menu is attached to; non-null only between show()/begin() and finish(), and the
     * node's captured flag is set while it is held here.
     */
    private SeaBuildingNode node;

    private ItemButton checkButton,
            marchButton,
            spyButton,
            reloadButton,
            monsterButton,
            messageButton;

    /**
     * Unit that can move to the node, cached by the march verifier and read by the march callback,
     * so the verifier must have run before a tap; finish() clears it.
     */
    private MyShipUnit myUnit;

    public NoteUI(float screenHeight) {
        super(R.array.altas12_alli_circle, screenHeight);
        float pixelRate = getPixelRate();

        checkButton = createButton(pixelRate, R.array.altas3_building_check, createCallback(new UICommandEvent() {

            @Override
            public void run() {
                if (node != null)
                    node.check();
                finish();
            }
        }));
        // Available only for our own node that is in view range and holds at least one unit; the
        // spy button below checks the same conditions except that the node is not ours.
        checkButton.setAvailableVerifier(new Verifier() {

            @Override
            public boolean isTrue() {
                return node != null && node.isInViewRange() && node.isOurs() && node.getUnitCount() > 0;
            }

            @Override
            public float getColor() {
                return 1.0f;
            }
        });

        marchButton = createButton(pixelRate, R.array.altas3_fight, createCallback(new UICommandEvent() {
            @Override
            public void run() {
                // Uses the unit the verifier cached; if myUnit is null, no march is sent and the
                // menu just closes.
                if (node != null && myUnit != null)
                    AlliBattleManager.instance.march(myUnit.getIndex(), node.getConfig().id);

                finish();
            }
        }));
        marchButton.setAvailableVerifier(new Verifier() {

            @Override
            public boolean isTrue() {
                if (node != null) {
                    // This verifier has side effects: it refreshes myUnit on every check and shows
                    // a ship-move icon for our own node or a fight icon for anyone else's.
                    myUnit = node.caneMoveTo();
                    if (myUnit != null)
                        marchButton.setTexId(node.isOurs() ? R.array.altas3_shipmove : R.array.altas3_fight);
                    return myUnit != null;
                }
                return false;
            }

            @Override
            public float getColor() {
                return 1.0f;
            }
        });

        spyButton = createButton(pixelRate, R.array.altas3_building_check, createCallback(new UICommandEvent() {

            @Override
            public void run() {
                if (node != null)
                    node.spy();
                finish();
            }
        }));
        spyButton.setAvailableVerifier(new Verifier() {

            @Override
            public boolean isTrue() {
                return node != null && node.isInViewRange() && !node.isOurs() && node.getUnitCount() > 0;
            }

            @Override
            public float getColor() {
                return 1.0f;
            }
        });

        reloadButton = createButton(pixelRate, R.array.altas3_supply, createCallback(new UICommandEvent() {

            @Override
            public void run() {
                if (node != null) {
                    // Extras put here are read by the dialog opened further down, so all of them
                    // must be set before postShowDialog.
                    AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
                    if (battleData != null) {
                        int shipType;
                        // Uses the first self unit when present, passing its type, army split,
                        // battle layout and protect layout; otherwise falls back to the main
                        // city's default ship type and passes no army extras.
                        UnitData ud = battleData.getSelfUnit(0);
                        if (ud != null) {
                            shipType = ud.getType();
                            ShipArmyData shipArmyData = ud.getShipArmy();
                            if (shipArmyData != null)
                            {
                                HandlerActivity.putExtra("sk1", shipArmyData.mainCityArmy);
                                HandlerActivity.putExtra("sk2", shipArmyData.sideCityArmy);
                            }
                            HandlerActivity.putExtra("battleLay", ud.getBattleLayout());

                            HandlerActivity.putExtra("m_s",
                                    battleData.getSeaData().getProtectLayout(ud.getUserKey(), 0));
                        } else
                            shipType = DataManager.instance.getMainCity().getDefaultShipType();

                        // 0 means the player has no ship
                        if (shipType == 0) {
                            // The toast is posted through HandlerActivity rather than shown
                            // directly from this callback.
                            HandlerActivity.postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    MyUIUtility.showToast(R.string.seawar_need_ship, true);
                                }
                            });

                            return;
                        }

                        HandlerActivity.putExtra("type", shipType);
                        // Result callback for the ship-soldier dialog: the reload is sent only
                        // when at least one of main or side is non-null, and the arrays are
                        // wrapped in a fresh ShipArmyData.
                        HandlerActivity.putExtra("re",
                                new AlliShipSoldierDialog.AlliShipSoldierDialogResults() {

                                    @Override
                                    public void onResults(int[] main, int[] side) {
                                        if (main != null || side != null) {
                                            ShipArmyData temp = new ShipArmyData();
                                            temp.mainCityArmy = main;
                                            temp.sideCityArmy = side;
                                            AlliBattleManager.instance.getRemoteServer().reloadShipArmy(temp);
                                        }
                                    }
                                });

                        // Opens the dialog that consumes the "type", "re" and unit extras set
                        // above.
                        HandlerActivity.postShowDialog(422);
                    }
                    // Also reached when battleData is null, so the menu closes even though no
                    // dialog was shown.
                    finish();
                }
            }
        }));

        reloadButton.setAvailableVerifier(new Verifier() {

            @Override
            public boolean isTrue() {
                if (node != null)
                    switch (node.getConfig().type) {
                        case SC:
                            return !node.getSeaMap().isPlayerJoinIn() || node.isPlayerIn();

                        case S:
                            return node.isPlayerIn();

                        default:
                            break;
                    }

                return false;
            }

            @Override
            public float getColor() {
                return 1.0f;
            }
        });

        monsterButton = createButton(pixelRate, R.array.altas3_fight_monster, createCallback(new UICommandEvent() {

            @Override
            public void run() {
                if (node != null)
                    node.fightMonster();
                finish();
            }
        }));

        monsterButton.setAvailableVerifier(new Verifier() {

            @Override
            public boolean isTrue() {
                // Offered only on M-type nodes and only when the player is in the node.
                if (node != null && node.isPlayerIn())
                    switch (node.getConfig().type) {
                        case M:
                            return true;

                        default:
                            break;
                    }

                return false;
            }

            @Override
            public float getColor() {
                return 1.0f;
            }
        });

        messageButton = createButton(pixelRate, R.array.altas3_message, createCallback(new UICommandEvent() {

            @Override
            public void run() {
                if (node != null) {
                    // Captured as final so the posted runnable can read the command list after
                    // this callback returns.
                    final CompactArray<SeaData.Command> commands = node.getCommands();
                    // Leaders and vice leaders get a dialog fed with the node id and its commands;
                    // other members see the same commands in a CommandsView shown as a toast.
                    if (DataManager.instance.isLeaderOrViceLeader()) {
                        HandlerActivity.putExtra("nod", node.getId());
                        HandlerActivity.putExtra("cod", commands);
                        HandlerActivity.postShowDialog(427);
                    } else
                        HandlerActivity.postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                CommandsView commandsView = new CommandsView(HandlerActivity.currentActivity());
                                commandsView.initiate(commands);
                                MyUIUtility.showToast(commandsView, true, 0.2f, true);
                            }
                        });
                }
                finish();
            }
        }));
        messageButton.setAvailableVerifier(new Verifier() {

            @Override
            public boolean isTrue() {
                if (node != null) {
                    // Leaders always get the button, with the command icon; other members only
                    // when the node has a command, with the message icon.
                    if (DataManager.instance.isLeaderOrViceLeader()) {
                        messageButton.setTexId(R.array.altas3_command);
                        return true;
                    } else if (node.hasCommand()) {
                        messageButton.setTexId(R.array.altas3_message);
                        return true;
                    }
                }

                return false;
            }

            @Override
            public float getColor() {
                return 1.0f;
            }
        });
    }

    /**
     * Returns true only when the menu opened on the given node. Passing null still releases the
     * previously held node and returns false without calling finish().
     */
    public boolean show(SeaBuildingNode node) {
        if (this.node != null) {
            this.node.setCaptured(false);
            this.node = null;
        }

        if (node != null) {
            this.node = node;
            updatePosition();

            buttons.clear();
            addButton(checkButton);
            addButton(marchButton);
            addButton(spyButton);
            addButton(reloadButton);
            addButton(monsterButton);
            addButton(messageButton);

            // If no button was added, finish() resets state and the method falls through to return
            // false.
            if (!buttons.isEmpty()) {
                begin();
                return true;
            } else
                finish();
        }

        return false;
    }

    @Override
    public void begin() {
        // Does nothing without a node; marks the node captured and snaps the menu to the node's
        // screen position before the opening animation.
        if (node != null) {
            this.node.setCaptured(true);
            updatePosition();
            super.begin();
        }
    }

    @Override
    public void finish() {
        // Clears the cached unit before super.finish(); the node's capture flag is released here
        // as well as in show().
        myUnit = null;
        if (node != null) {
            this.node.setCaptured(false);
            node = null;
        }
        super.finish();
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        // Skips rendering when no buttons are set. The position is recomputed every frame so the
        // menu follows the node as the camera moves.
        if (!buttons.isEmpty()) {
            updatePosition();
            super.render(gl, elapsedTime);
        }
    }

    private void updatePosition() {
        // Converts the node's world coordinates to screen coordinates through the shared camera.
        if (node != null)
            setPosition(TwoDManipulator.camera.worldToScreenX(node.getX()),
                    TwoDManipulator.camera.worldToScreenY(node.getY()));
    }

    public ItemButton getReloadButton() {
        return reloadButton;
    }
}
