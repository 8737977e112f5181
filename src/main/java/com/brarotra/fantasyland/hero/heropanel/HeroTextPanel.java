/*
 * Overlays Android text views (a rank title and an alliance name) on a hero panel, positioning
 * them from the panel's bounds. Views are built by addTextView on construction and again on each
 * GraphicsCreated event, through a delayed UI command that then posts to the activity's UI thread.
 * A tap inside the panel shows a welcome toast in visiting mode, or the hero place toast
 * otherwise. Tapping the alliance text searches for that alliance by name and opens a dialog.
 * Disposal removes both views and sets finish, so any creation still pending skips building them.
 */
package com.brarotra.fantasyland.hero.heropanel;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroPlaceInfoData;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroTextPanel extends HeroPanelBase
{    
    protected TextView heroTitleText;
    protected TextView alliText;
    /**
     * Set by disposeInternal and checked inside the deferred creation runnable, so views queued
     * before disposal are not added afterwards.
     */
    protected boolean finish = false;
    protected String alliName;
    
    public HeroTextPanel(SpineSkeleton heroSprite, GlobalType heropType, int level, int experience, int medal, String alliName, float x, float y, float w, float h)
    {
        super(heroSprite, heropType, level, experience, medal, x, y, w, h);
        initEvent();
        addListener();
        // alliName must be assigned before addTextView, because the deferred creation reads it
        // when addAlliNameView runs.
        this.alliName = alliName;
        addTextView();
    }

    protected void initEvent()
    {
        addEventType(EventType.GraphicsCreated);
        addEventType(EventType.SingleTap);
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        // Only SingleTap and GraphicsCreated are handled; other event types fall through and are
        // ignored.
        switch (e.getType())
        {
        case SingleTap:
            TapEvent tap = (TapEvent) e;
            if (hitTest(tap.getX(), tap.getY()))
                handleTapEvent();
            break;

        case GraphicsCreated:
            // Rebuilds both overlay views each time graphics are created again; the add methods
            // first remove any earlier view, so views do not stack.
            addTextView();
            break;
        }
    }
    
    @Override
    public void update(float elapsedTime)
    {
        super.update(elapsedTime);
        // In visiting mode the panel is also queued into the effects layer's render on every
        // update.
        if (GameManager.instance.isVisitingMode())
            EffectsLayer.instance.queueRender(this);
    }

    @Override
    protected boolean handleTapEvent()
    {
        // If the base class rejects the tap, no toast is shown and false is returned.
        if (!super.handleTapEvent())
            return false;
        
        // Visiting Mode
        if (GameManager.instance.isVisitingMode())
            showWelcomeToast();
        else
        {
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    HeroPlaceInfoData.showHeroPlaceToast(heroType);
                }
            });
        }
        return true;
    }
    
    public SpriteUI getBackUI()
    {
        return heroInfoBack;
    }
    
    public void showWelcomeToast()
    {
        HandlerActivity.postRunnable(new Runnable()
        {
            public void run()
            {
                // A null or empty sign falls back to the default welcome string.
                String msg = DataManager.instance.getVisitingData().getUserAccount().getSign();
                if (msg == null || msg.equals(""))
                    msg = UIUtility.getString(R.string.welcome_default);
                MyUIUtility.showToast(msg, true, 0.01f, false);                
            }
        });
    }
    
    protected void addTextView()
    {
        // Creation is deferred twice: the event manager runs this command after a 0.01 delay, and
        // that command posts the view work to the activity. The finish check happens only in the
        // last stage.
        EventManager.instance.postEvent(new UICommandEvent()
        {
            @Override
            public void run()
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!finish)
                        {
                            addHeroTitleView();
                            addAlliNameView();
                        }
                    }
                });
            }
        }, 0.01f);
    }
    
    private void addHeroTitleView()
    {
        // No title view is created when heroLevel is -1.
        if (heroLevel != -1)
        {
            if (heroTitleText != null)
                GameManager.instance.removeView(heroTitleText);
            
            heroTitleText = MyUIUtility.createGLTextView(R.style.TextLightYellow, true);
            // The title's left-top is 20% of the width left of the panel's x and 46% of the height
            // above its y; for x=100, y=300, width=200, height=100 this gives (60, 254).
            int x = (int)(getX() - getWidth() * 0.2f);
            int y = (int)(getY() - getHeight() * 0.46f);
            UIUtility.setLeftTopForRLAbsolute(heroTitleText, x, y);
            heroTitleText.setText(HeroRanksUtility.getRankName(heroLevel));
        }
    }
    
    private void addAlliNameView()
    {
        if (alliName == null)
            return;
        
        if (alliText != null)
            GameManager.instance.removeView(alliText);
        
        float maxW = 0.96f;
        // The alliance text is 96% of the panel width, e.g. 192 for a width of 200.
        int w = (int)(getWidth() * maxW);
        alliText = MyUIUtility.createGLTextView(R.style.TextWhiteX, false);
        alliText.setBackgroundResource(R.drawable.alli_bk);
        alliText.setWidth(w);

        // The x is measured from the viewport's right edge: the gap to the panel's right side plus
        // 70% of the unused width. With viewport 1000, right 600 and width 200, this is 400 + 8 ×
        // 0.7 = 405.6, truncated to 405, placed 4 pixels below the bottom.
        int x = (int)(GraphicsManager.viewportWidth() - getRight() + (getWidth() - w) * 0.7f);
        int y = (int)(getBottom() + 4f);
        UIUtility.setRightTopForRLAbsolute(alliText, x, y);
        // The text is HTML: a non-breaking space, an inline icon image, another non-breaking
        // space, then the alliance name.
        alliText.setText(UIUtility.fromHtml("&nbsp;" + MyUIUtility.wrapImage(R.drawable.alli_icon) + "&nbsp;" + alliName));
        alliText.setGravity(Gravity.CENTER_VERTICAL);
        
        alliText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                MyAsyncHttpRequest.searchAllianceByName(alliName, new MyAsyncHttpRequest.Callback() {
                    
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        // Nothing happens unless the response has "alli2"; a JSONException sets
                        // ret to null, so no dialog opens.
                        if (response.has("alli2"))
                        {
                            AllianceInfo ret = new AllianceInfo();
                            try
                            {
                                ret.fromJSON(response.getJSONObject("alli2"));
                            }
                            catch (JSONException e)
                            {
                                ret = null;
                            }
                            if (ret != null)
                            {
                                // The parsed info is stored under "AllianceInfo" before dialog 351
                                // is shown.
                                HandlerActivity.putExtra("AllianceInfo", ret);
                                // alliance info dialog
                                HandlerActivity.showSafeDialog(351);
                            }
                        }
                        
                    }
                }).progressStart();
                
            }
        });
    }
    
    protected void removeTextView()
    {
        // The removal runs on the activity's thread, like the creation.
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                GameManager.instance.removeView(heroTitleText);
                GameManager.instance.removeView(alliText);
            }
        });
    }

    @Override
    protected void disposeInternal()
    {
        super.disposeInternal();
        removeTextView();
        // finish is set after the removal is posted, so creation runnables that run later skip
        // building new views.
        finish = true;
    }
}
