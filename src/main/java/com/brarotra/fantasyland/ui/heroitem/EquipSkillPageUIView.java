/*
 * Holds two hero edit item groups, one for equipment and decoration and one for skills, each
 * wrapped in a paged container, and keeps one of them active at a time. The init methods build
 * sprites, groups and pages, and initUIGroup must run before initPageUIGroup because the pages
 * wrap those groups and link back to them. showEquipView and showSkillView switch the active page
 * and title, first pushing pending equipment changes to the server. Rendering and touch input go
 * only to the active page, and render draws activeTopInfo without a null check, so a view must be
 * shown before the first frame.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.edit.HeroEditUIGroup;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.PendingAction;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class EquipSkillPageUIView
{
    /**
     * Margin passed to both groups' initiate call, so equipment and skill tiles share the same
     * spacing.
     */
    public static final float ItemUIMargin = 0.08f;

    public HeroEditUIGroup equipUIGroup;
    public HeroEditUIGroup skillUIGroup;

    public MyItemUIGroupWithPage activeGroupPage;
    public MyItemUIGroupWithPage equipGroupPage;
    public MyItemUIGroupWithPage skillGroupPage;

    public Sprite2D equipText;
    public Sprite2D skillText;
    public Sprite2D activeTopInfo;

    /**
     * Default sprites exist so render is safe before the init methods run; initTopUIBack and
     * initButtomUIBack replace them.
     */
    private SpriteUI topGroupBk = new SpriteUI();
    private SpriteUI bottomGroupBk = new SpriteUI();

    /**
     * Both titles are created at the same spot; only the one held in activeTopInfo is drawn.
     */
    public void initTitleText(float x, float y)
    {
        equipText = MyUIUtility.createTitleTex(x, y, ShopCounter.TextHeight, R.string.systext_equipment);
        skillText = MyUIUtility.createTitleTex(x, y, ShopCounter.TextHeight, R.string.systext_ability);
    }

    public void initTopUIBack(float left, float top, float width, float height)
    {
        topGroupBk = new SpriteUI();
        topGroupBk.initiate(R.array.altas9_round_brown_9, width, height);
        // The sprite is positioned by its centre, so left 10 and width 200 give x 110.
        topGroupBk.setPosition(width / 2 + left, height / 2 + top);
    }

    public void initButtomUIBack(float left, float top, float width, float height)
    {
        bottomGroupBk = new SpriteUI();
        bottomGroupBk.initiate(R.array.altas9_round_brown_9, width, height);
        bottomGroupBk.setPosition(width / 2 + left, height / 2 + top);
    }

    /**
     * Both groups share the same layout arguments, so switching views keeps tiles in the same
     * place.
     */
    public void initUIGroup(float left, float topTop, float downTop, float tradeUIX)
    {
        equipUIGroup = new HeroEditUIGroup(HeroItemHelper.HeroViewType.EquipDeco);
        equipUIGroup.initiate(left, topTop, downTop, ItemUIMargin, 16);
        equipUIGroup.initTradeItemUIs(tradeUIX);

        skillUIGroup = new HeroEditUIGroup(HeroItemHelper.HeroViewType.Skill);
        skillUIGroup.initiate(left, topTop, downTop, ItemUIMargin, 16);
        skillUIGroup.initTradeItemUIs(tradeUIX);
    }

    /**
     * The int parameters are string resource ids for the page labels and hide the Sprite2D fields
     * of the same names inside this method.
     */
    public void initPageUIGroup(float left, float top, int equipText, int skillText)
    {
        equipGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.Right);
        equipGroupPage.initiate(left, top, ShopCounter.TextHeight, ShopCounter.UISize, equipText, equipUIGroup);
        // Page changes in the container are forwarded to the group so it shows that page's items.
        equipGroupPage.setPageChangeCallback(new Callback() {

            @Override
            public void excute(UI ui)
            {
                if (equipUIGroup != null)
                    equipUIGroup.onPageChange();
            }
        });
        // The group and its page container refer to each other, so each can drive the other.
        equipUIGroup.setPageController(equipGroupPage);

        skillGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.Right);
        skillGroupPage.initiate(left, top, ShopCounter.TextHeight, ShopCounter.UISize, skillText, skillUIGroup);
        skillGroupPage.setPageChangeCallback(new Callback() {

            @Override
            public void excute(UI ui)
            {
                skillUIGroup.onPageChange();
            }
        });
        skillUIGroup.setPageController(skillGroupPage);

        // The arrange button goes onto the equipment page, so equipGroupPage must already exist
        // here.
        initArrangeEquipUI();
    }

    /**
     * Expects activeGroupPage to be set by showEquipView or showSkillView, since it is not
     * null-checked.
     */
    public void onSingleHitTest(float x, float y)
    {
        activeGroupPage.onSingleHitTest(x, y);
    }

    /**
     * Returns whatever the commit call returns; the toast is cancelled through
     * HandlerActivity.postRunnable, not in the calling thread.
     */
    public boolean onViewChange(MyAsyncHttpRequest.Callback callback)
    {
        cancelToast();
        return HeroItemHelper.instance.commitEquipDataToServer(callback);
    }

    public boolean showEquipView(MyAsyncHttpRequest.Callback callback)
    {
        boolean result = false;
        // When the equipment page is already active nothing is committed and false is returned.
        if (activeGroupPage != equipGroupPage)
        {
            result = onViewChange(callback);
            equipUIGroup.hideSwitchTips();
            activeGroupPage = equipGroupPage;
            activeTopInfo = equipText;
        }
        return result;
    }

    public boolean showSkillView(MyAsyncHttpRequest.Callback callback)
    {
        boolean result = false;
        // Same rule as showEquipView: switching to an already active skill page does nothing and
        // returns false.
        if (activeGroupPage != skillGroupPage)
        {
            result = onViewChange(callback);
            skillUIGroup.hideSwitchTips();
            activeGroupPage = skillGroupPage;
            activeTopInfo = skillText;
        }
        return result;
    }

    public boolean isEquipView()
    {
        return activeGroupPage == equipGroupPage;
    }

    public void cancelToast()
    {
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                MyUIUtility.cancelToast();
            }
        });
    }

    /**
     * Arrange button shown on the equipment page; it is switched off after use and switched back
     * on by its pending action or enableArrangeButton.
     */
    private ItemTextUI arrangeUI;

    private void initArrangeEquipUI()
    {
        arrangeUI = new ItemTextUI(R.string.systext_inventory, WarManager.screenHeight * 0.05f, false);
        equipGroupPage.addFucntionButton(arrangeUI);
        arrangeUI.setFunctionCallback(new Callback() {
            @Override
            public void excute(UI ui)
            {
                // The confirmation dialog only appears when the equipment group holds a valid hero
                // item; otherwise the tap just fades the buttons in.
                if (equipUIGroup.hasValidHeroItem())
                    DialogUtils.postConfirmDialog(UIUtility.getString(R.string.arrange_equip_notify), "", new Runnable() {
                                @Override
                                public void run()
                                {
                                    // With unsaved edits, the resort request is sent only from the
                                    // commit's success callback, so the server sorts the committed
                                    // state; a failed commit means no resort.
                                    if (HeroItemHelper.instance.hasDirtyData())
                                        HeroItemHelper.instance.commitEquipDataToServer(new MyAsyncHttpRequest.Callback() {

                                            @Override
                                            public void onSuccessResponse(JSONObject response)
                                            {
                                                MyAsyncHttpRequest.heroEquipResort(HandlerActivity.currentActivity(), HeroItemHelper.instance.getCityData().getCityKey(), new MyAsyncHttpRequest.Callback() {
                                                    @Override
                                                    public void onSuccessResponse(JSONObject response)
                                                    {
                                                        // After a successful resort the view jumps back to
                                                        // page one.
                                                        equipGroupPage.toFirstPage();
                                                    }
                                                }).progressStart();
                                            }
                                        });
                                    else
                                        MyAsyncHttpRequest.heroEquipResort(HandlerActivity.currentActivity(), HeroItemHelper.instance.getCityData().getCityKey(), new MyAsyncHttpRequest.Callback() {
                                            @Override
                                            public void onSuccessResponse(JSONObject response)
                                            {
                                                equipGroupPage.toFirstPage();
                                            }
                                        }).progressStart();

                                    // Runs as soon as the user confirms, whatever the requests
                                    // return: the button is disabled and its pending action
                                    // starts.
                                    EventManager.instance.postEvent(new UICommandEvent() {

                                        @Override
                                        public void run()
                                        {
                                            arrangeUI.setActive(false);
                                            arrangeUI.startAction();
                                        }
                                    });
                                }
                            }, null

                    );

                equipGroupPage.getButtonGroup().fadeIn();
            }
        });

        // The text action is replaced by a pending action built with 10.0f, whose callback
        // re-enables the button and fades the page buttons in.
        arrangeUI.removeTextAction();
        PendingAction pendAction = new PendingAction(10.0f);
        pendAction.bindCallback(new Callback() {
            @Override
            public void excute(UI ui)
            {
                arrangeUI.setActive(true);
                equipGroupPage.getButtonGroup().fadeIn();
            }
        });
        arrangeUI.setAction(pendAction);
    }

    /**
     * Null checks let refresh be called before initUIGroup without failing.
     */
    public void refresh()
    {
        if (equipUIGroup != null)
            equipUIGroup.refresh();

        if (skillUIGroup != null)
            skillUIGroup.refresh();
    }

    /**
     * Stops the pending action early and re-enables the button at once; does nothing before
     * initArrangeEquipUI has run.
     */
    public void enableArrangeButton()
    {
        if (arrangeUI != null)
        {
            arrangeUI.stopAction();
            arrangeUI.setActive(true);
        }
    }

    /**
     * Draw order puts the backgrounds first, then the title, then the active page on top.
     */
    public void render(GL10 gl, float elapsedTime)
    {
        if (topGroupBk != null)
            topGroupBk.render(gl, elapsedTime);

        if (bottomGroupBk != null)
            bottomGroupBk.render(gl, elapsedTime);

        activeTopInfo.render(elapsedTime);

        if (activeGroupPage != null)
            activeGroupPage.render(gl, elapsedTime);
    }

    /**
     * Touches reach only the active page and are ignored until a view has been shown.
     */
    public void touchDown(float x, float y)
    {
        if (activeGroupPage != null)
            activeGroupPage.touchDown(x, y);
    }

    public void touchMove(float x, float y)
    {
        if (activeGroupPage != null)
            activeGroupPage.touchMove(x, y);
    }

    public void touchUp(float x, float y)
    {
        if (activeGroupPage != null)
            activeGroupPage.touchUp(x, y);
    }
}
