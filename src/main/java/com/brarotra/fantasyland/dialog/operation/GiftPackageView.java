/*
 * Shows one gift-package online activity and lets the player act on it. refresh writes the
 * description, adds an extra info line for lottery and exchange packages, and then sets the action
 * button's label and visibility from the package type. The click listener set up in the
 * constructor switches on the same type: it changes scene, shows the refer-code dialog, opens
 * another activity or sends an exchange request, and then runs the optional callback. The three
 * view fields are shared by the listener and refresh.
 */
package com.brarotra.fantasyland.dialog.operation;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.ChampionActivity;
import com.brarotra.fantasyland.activities.gamble.GambleActivity;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.LotteryTableScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class GiftPackageView extends OnlineActivityView
{
    /**
     * These initializers run after the super constructor returns, so the lookups find views in the
     * layout passed to it. content shows the description, label shows the extra info and info is
     * the action button.
     */
    private TextView activityDetail = (TextView) findViewById(R.id.content);
    private TextView extInfo = (TextView) findViewById(R.id.label);
    private Button actionButton = (Button) findViewById(R.id.info);

    public GiftPackageView(Context context, final OnlineActivity data, final Runnable callback)
    {
        super(context, R.layout.gift_package_view, data);

        // The listener keeps the data given to the constructor, so a click always acts on that
        // activity even if refresh later gets another one.
        actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final GlobalType type = GlobalType.get(data.getTypeId());
                switch (type)
                {
                case PaymentGiftPackage:
                case PaymentReturnGiftPackage:
                    EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.MojoTab)));
                    break;
                case RecommendationGiftPackage:
                    final String referCode = DataManager.instance.getReferCode();
                    // With no refer code the click shows nothing, but the callback below still
                    // runs.
                    if (referCode != null)
                    {
                        final MessageDialog dialog = DialogUtils.createConfirmDialog(UIUtility.getString(R.string.refer_code_title, DataManager.instance.getReferCode()),
                                UIUtility.getString(R.string.refer_code_message),
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        SocialUtility.invite();
                                    }
                                });
                        dialog.getPositiveButton().setText(R.string.publish_refer_code);
                        dialog.show();
                    }
                    break;
                case ChampionGiftPackage:
                    // The champion screen opens only once the player's level reaches the
                    // configured visible level. Below that level the click only runs the callback.
                    if (DataManager.instance.getLevel() >= ChampionConfig.instance.getVisibleLevel())
                    {
                        HandlerActivity.postStartActivity(ChampionActivity.class);
                    }
                    break;
                case LotteryGiftPackage:
                    EventManager.instance.postEvent(new ChangeSceneEvent(new LotteryTableScene(data.getLotteryPropType())));
                    break;
                case ExchangeGiftPackage:
                    // If the rule is null, neither the request nor the toast happens.
                    final OnlineActivity.ExchangeRule exRule = data.getExchangeRule();
                    if (exRule != null)
                    {
                        // The exchange request is sent only if the player holds every required
                        // resource. Otherwise the player gets a toast about the missing prop.
                        if (DataManager.instance.hasEnoughResource(exRule.getRequiredResource()))
                        {
                            MyAsyncHttpRequest.exchangeGift(data.getActivityID(), new MyAsyncHttpRequest.Callback()
                            {
                                @Override
                                public void onSuccessResponse(JSONObject response)
                                {

                                }
                            }).progressStart();
                        }
                        else
                        {
                            MyUIUtility.showToast(UIUtility.getString(R.string.exchange_miss_prop), true);
                        }
                    }
                    break;
                case GambleHeroGiftPackage:
                    GambleActivity.tryStartGambleActivity(false);
                    break;
                case PromotionPackage:
                    EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.PromotionTab)));
                    break;
                default:
                    break;
                }
                // The callback runs after every branch, including default and branches whose
                // checks blocked any action.
                if (callback != null)
                    callback.run();
            }
        });
    }

    private void refreshActionButton(final OnlineActivity data)
    {
        // -1 marks a type with no action label, and such types hide the button below.
        int titleId = -1;
        // Null data returns early and leaves the button as it was.
        if (data == null)
            return;
        final GlobalType currentActivityType = GlobalType.get(data.getTypeId());
        switch (currentActivityType)
        {
        case PaymentGiftPackage:
        case PaymentReturnGiftPackage:
            titleId = R.string.pay_immediately;
            break;
        case RecommendationGiftPackage:
        case ChampionGiftPackage:
        case GambleHeroGiftPackage:
            titleId = R.string.check;
            break;
        case LotteryGiftPackage:
            titleId = R.string.altas3_building_casino;
            break;
        case ExchangeGiftPackage:
            titleId = R.string.exchange;
            break;
        case PromotionPackage:
            titleId = R.string.promo_buy;
            break;
        default:
            ;
        }
        if (titleId == -1)
            actionButton.setVisibility(View.GONE);
        else
        {
            actionButton.setText(UIUtility.getString(titleId));
            // For champion packages, visibility depends on DataManager's activity type not being
            // None. For all other packages it depends on whether the activity has begun on the
            // server.
            boolean isVisible;
            if (currentActivityType.equals(GlobalType.ChampionGiftPackage))
            {
                isVisible = DataManager.instance.getActivityType() != DataManager.ActivityType.None;
            }
            else
            {
                isVisible = data.isServerBegin();
                actionButton.setVisibility(data.isServerBegin() ? View.VISIBLE : View.GONE);
            }
            // A visible button is still hidden once the activity is finished.
            if (isVisible)
                actionButton.setVisibility(data.isFinished() ? View.GONE : View.VISIBLE);
            else
                actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(final OnlineActivity data)
    {
        // The tag is set before the null check, so it is cleared when data is null.
        actionButton.setTag(data);
        if (data != null)
        {
            activityDetail.setText(UIUtility.fromHtml(data.getActivityDescription()));

            boolean useExtInfo = false;
            // Icons are 22dp converted to pixels. The exchange target icon uses 1.2 times this
            // size, so 66px gives (int) 79.2 = 79px.
            int size = UIUtility.dipToPx(22.0F);
            if (data.getTypeId() == GlobalType.LotteryGiftPackage.getId())
            {
                final int type = data.getLotteryPropType();
                final int count = DataManager.instance.getFianceData().getPropCountByItemType(type);
                // The owned line is the prop icon, then "x", then the player's current count of
                // that lottery prop type.
                String string = UIUtility.getString(R.string.your_property, MyUIUtility.wrapRewardImage(type, size) + "x" + count);
                extInfo.setText(UIUtility.fromHtml(string + ""));
                useExtInfo = true;
            }
            else if (data.getTypeId() == GlobalType.ExchangeGiftPackage.getId())
            {
                final OnlineActivity.ExchangeRule rule = data.getExchangeRule();
                if (rule != null)
                {
                    final StringBuilder strBuilder = new StringBuilder();
                    final StringBuilder ownBuilder = new StringBuilder();
                    // The required resources are read as [type, count] pairs. The loop runs length
                    // / 2 times, so a trailing odd element is ignored.
                    final int[] res = rule.getRequiredResource();
                    if (res != null)
                    {
                        // For pairs {A,3,B,5}, strBuilder becomes iconA x3 + iconB x5 + and
                        // ownBuilder becomes iconA x ownedA iconB x ownedB, with no separator
                        // between owned entries.
                        for (int i = 0; i < res.length / 2; ++i)
                        {
                            strBuilder.append(MyUIUtility.wrapRewardImage(res[i * 2], size));
                            strBuilder.append("x");
                            strBuilder.append(res[i * 2 + 1]);
                            strBuilder.append("+");
                            ownBuilder.append(MyUIUtility.wrapRewardImage(res[i * 2], size));
                            ownBuilder.append("x");
                            ownBuilder.append(DataManager.instance.getFianceData().getPropCountByItemType(res[i * 2]));
                        }
                        // This drops the trailing "+". The guard skips it when the array was
                        // empty.
                        if (strBuilder.length() > 0)
                            strBuilder.deleteCharAt(strBuilder.length() - 1);
                        // An arrow padded with non-breaking spaces leads to the target reward
                        // icon.
                        strBuilder.append("&nbsp;");
                        strBuilder.append("&rarr;");
                        strBuilder.append("&nbsp;");

                        strBuilder.append(MyUIUtility.wrapRewardImage(rule.getTargetType(), (int) (size * 1.2f)));
                    }

                    // If res is null, the text starts with this break and the owned list is empty.
                    strBuilder.append("<br/>");
                    strBuilder.append(UIUtility.getString(R.string.your_property, "<br/>" + ownBuilder.toString()));

                    extInfo.setText(UIUtility.fromHtml(strBuilder.toString()));

                    useExtInfo = true;
                }
            }
            // The extra info line is hidden for other types, and for exchange packages whose rule
            // is null.
            extInfo.setVisibility(useExtInfo ? View.VISIBLE : View.GONE);

            // The button is refreshed last and only for non-null data.
            refreshActionButton(data);
        }
    }
}
