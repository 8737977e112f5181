/*
 * Full-screen intro layer showing two half-screen side boards, attackers on the left and defenders
 * on the right. Each board stacks MPlayerInfoBoard rows and a flag, and a VS icon rides on the
 * right board. The constructor leaves the layer in wait, and begin() moves it to stay. While in
 * stay, render polls the alliance battle plan and opens the layer when start time is near, or
 * onClick opens it. Opening spins the VS icon and switches the heroes to play. When the spin ends,
 * both boards slide off-screen, and the left slide's callback moves the layer to finish, which
 * hides it and stops drawing.
 */
package com.brarotra.fantasyland.ui.mpvpui;

import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.ui.mpvpui.MPlayerInfoBoard.MPlayerInfoData;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.EaseAction;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.RotateAction;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MPvpPlayerBoardsLayer extends AbstractRenderable
{
    /**
     * Durations handed to setWholeActionTime: the first for the board slide, the second for the VS
     * spin.
     */
    private static final float kOpengTime = 1.5f;
    private static final float kRotateTime = 1.0f;

    private static enum State {
        wait,
        stay,
        opening,
        finish
    }

    /**
     * The stay default is overwritten with wait at the end of the constructor, so nothing opens
     * until begin() is called.
     */
    private State state = State.stay;
    private NamesTexture namesTexture;
    private MPlayersSideBoard leftBoard, rightBoard;
    private SpriteUI vsIcon = new SpriteUI();

    public MPvpPlayerBoardsLayer(List<List<MPlayerInfoData>> playerInfoDataList) {
        // Every name is prepared in the shared names texture before any row is built, so
        // MPlayerInfoBoard.initName later prepares names that are already present.
        initNameTexture(playerInfoDataList);

        // Index 0 is the left (attacking) list and index 1 the right, matching the order from
        // getInfoDatas.
        leftBoard = new MPlayersSideBoard(true, playerInfoDataList.get(0));
        rightBoard = new MPlayersSideBoard(false, playerInfoDataList.get(1));
        vsIcon.initiateByWidth(R.array.altas12_vs, MPvpUserBoardHelper.VSIconWidth);
        vsIcon.setPosition(MPvpUserBoardHelper.VSIconX, 0);
        // The icon is a child of the right board, which is centred at three quarters of display
        // width. An offset of minus a quarter width places it at screen centre, and it slides away
        // with that board.
        rightBoard.addChild(vsIcon);

        setVisible(true);
        setPriority(Renderable.PRIORITY.HIGH_XX);
        state = State.wait;
    }

    private void initNameTexture(List<List<MPlayerInfoData>> playerInfoDataList) {
        namesTexture = MyTexImage2D.instance.getNameTexture(MyTexImage2D.nameTextsResId);
        if (namesTexture != null) {
            for (List<MPlayerInfoData> infoList : playerInfoDataList) {
                for (MPlayerInfoData playerInfo : infoList) {
                    namesTexture.prepare(playerInfo.name, false);
                    namesTexture.prepare(playerInfo.alliName, false);
                }
            }
        }
    }

    public void begin() {
        state = State.stay;
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        Sprite2D.flush(true);
        // In finish neither board is drawn, although the flushes still run.
        if (state != State.finish) {
            leftBoard.render(gl, elapsedTime);
            rightBoard.render(gl, elapsedTime);

            switch (state) {
                case stay:
                    // wait for battle time
                    final AllianceBattlePlan plan = AlliBattleManager.instance.getPlan();
                    // A null plan keeps the layer waiting. open() leaves stay, so this check fires
                    // at most once.
                    if (plan != null && plan.getBattleStartTimeLeft() < 15) {
                        open();
                    }
                    break;
                default:
                    break;
            }
        }
        Sprite2D.flush(true);
    }

    public void toFinishState() {
        // Idempotent, so repeated calls only hide the layer once.
        if (!State.finish.equals(state)) {
            setVisible(false);
            state = State.finish;
        }
    }

    public boolean isFinished() {
        return state == State.finish;
    }

    private void open() {
        // Set first so that neither render's stay check nor onClick can start a second opening.
        state = State.opening;

        RotateAction rotateAction = new RotateAction();
        // One full turn, 0 to 2π, eased fast-to-slow. The bound callback starts both door slides
        // after the spin.
        rotateAction.setRotate(0, 2 * (float)Math.PI);
        rotateAction.setWholeActionTime(kRotateTime);
        EaseAction eaAction = new EaseAction(EaseAction.EaseType.FastToSlow, 2.5f);
        eaAction.setAction(rotateAction);
        eaAction.bindCallback(new Callback() {
            @Override
            public void excute(UI ui) {
                leftBoard.openDoor();
                rightBoard.openDoor();
            }
        });
        vsIcon.setAction(eaAction);
        vsIcon.startAction();

        // Heroes switch to play at once rather than waiting for the spin to end.
        leftBoard.showPlay();
        rightBoard.showPlay();
    }

    public void onClick() {
        // Manual opening works only in stay; clicks in wait, opening or finish are ignored.
        if (state == State.stay) {
            open();
        }
    }

    private class MPlayersSideBoard extends SpriteUI {
        private boolean isLeft;
        private MPlayerInfoBoard[] playerBoards;

        public MPlayersSideBoard(boolean isLeft, List<MPlayerInfoData> infoList) {
            this.isLeft = isLeft;
            // Each side board covers half the display width and the full height. The right board's
            // texture is mirrored.
            initiate(R.array.altas12_board, UIUtility.getDisplayWidth(0.5f), UIUtility.getDisplayHeight());
            if (!isLeft) {
                getTexture().setMappingType(SpriteRects.InverseX);
            }

            playerBoards = new MPlayerInfoBoard[infoList.size()];
            for (int i = 0; i < infoList.size(); ++i) {
                playerBoards[i] = new MPlayerInfoBoard(isLeft, infoList.get(i));
                // Row i uses vertical slot i, and the helper has five slots, so each side holds at
                // most five players.
                playerBoards[i].setPosition(MPvpUserBoardHelper.getBoardOffsetX(isLeft), MPvpUserBoardHelper.getInfoItemLayerY(i));
                addChild(0, playerBoards[i]);
            }

            initFlagUI();
            setPosition(MPvpUserBoardHelper.getBoardLayerX(isLeft), UIUtility.getDisplayHeight(0.5f));
        }

        private void initFlagUI() {
            SpriteUI flagUI = new SpriteUI();
            flagUI.initiateByWidth(isLeft ? R.array.altas12_redflag : R.array.altas12_blueflag, MPvpUserBoardHelper.FlagWidth);
            flagUI.setPosition(MPvpUserBoardHelper.getFlagX(isLeft), MPvpUserBoardHelper.getFlagY());
            addChild(flagUI);
        }

        public void openDoor() {
            MoveAction moveAction = new MoveAction();
            // Slides horizontally from the board's resting X to an off-screen X, keeping its
            // current Y, eased slow-to-fast.
            moveAction.setStart(MPvpUserBoardHelper.getBoardLayerX(isLeft), getActualY());
            moveAction.setEnd(MPvpUserBoardHelper.getBoardLayerMoveEndX(isLeft), getActualY());
            moveAction.setWholeActionTime(kOpengTime);
            EaseAction eaAction = new EaseAction(EaseAction.EaseType.SlowToFast, 10f);
            eaAction.setAction(moveAction);
            // Both slides share kOpengTime, so only the left board binds the callback that
            // finishes the layer.
            if (isLeft) {
                eaAction.bindCallback(new Callback(){
                    @Override
                    public void excute(UI ui) {
                        toFinishState();
                    }
                });
            }
            setAction(eaAction);
            startAction();
        }

        public void showPlay() {
            for (int i = 0; i < playerBoards.length; ++i) {
                playerBoards[i].showPlay();
            }
        }
    }
}
