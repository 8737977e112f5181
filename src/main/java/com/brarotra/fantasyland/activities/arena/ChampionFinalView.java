/*
 * Shows the two finalists of the champion contest side by side, each with name, level, alliance,
 * icon, up to two heroes drawn from their skeletons, and a support count with a vote button. The
 * constructor reads both finalists from ChampionConfig and fills each half through refreshUI,
 * where true selects the upper finalist on the left widgets and false the bottom finalist on the
 * right. A successful vote stores the voted key in ChampionConfig, raises the local count and
 * redraws that half. The replay buttons fetch a recorded battle and switch to a replay scene.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.controls.ImageTextButton;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.operation.ChampionFinalPlayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarReplayScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;

import org.json.JSONObject;

public class ChampionFinalView extends FrameLayout {

    /**
     * Finalist shown on the left half and voted for by leftVote; null when ChampionConfig has
     * none, in which case the left half keeps its inflated content and its replay and vote clicks
     * do nothing.
     */
    private ChampionFinalPlayer upperWinner;
    private ChampionFinalPlayer bottomWinner;

    public ChampionFinalView(Context context) {
        super(context);
        initiate(context);
    }

    public ChampionFinalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Widgets are looked up once in initiate; the ids paired with each field come from
     * champion_final_view.
     */
    private HeroBasicControl leftHero1, leftHero2, rightHero1, rightHero2;
    private ImageView leftLayoutButton, rightLayoutButton;
    private ImageTextButton leftVote, rightVote;

    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.champion_final_view, this);
        leftLayoutButton = (ImageView) findViewById(R.id.item0);
        rightLayoutButton = (ImageView) findViewById(R.id.item5);
        leftVote = (ImageTextButton) findViewById(R.id.item3);
        rightVote = (ImageTextButton) findViewById(R.id.item6);
        leftHero1 = (HeroBasicControl) findViewById(R.id.hero0);
        leftHero2 = (HeroBasicControl) findViewById(R.id.hero1);
        rightHero1 = (HeroBasicControl) findViewById(R.id.hero2);
        rightHero2 = (HeroBasicControl) findViewById(R.id.hero3);

        // Both layout buttons run the shared join check; refreshUI makes them visible only for the
        // current user's own entry while the layout can still be submitted.
        leftLayoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChampionView.join();
            }
        });

        rightLayoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChampionView.join();
            }
        });

        findViewById(R.id.leftButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playback id is checked because a finalist may have no recorded battle, and
                // showPlayback would then have nothing to request.
                if (upperWinner != null && upperWinner.getPlaybackId() != null)
                    showPlayback(upperWinner.getPlaybackId());
            }
        });

        findViewById(R.id.rightButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomWinner != null && bottomWinner.getPlaybackId() != null)
                    showPlayback(bottomWinner.getPlaybackId());
            }
        });

        leftVote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A vote is only sent while ChampionConfig holds no voted key, so one vote covers
                // both finalists; once a key is stored, the other side's button may still be
                // clickable but its handler does nothing.
                if (upperWinner != null && ChampionConfig.instance.getVotedUserKey() == null) {
                    MyAsyncHttpRequest.voteChampionPlayer(upperWinner.user.key, new MyAsyncHttpRequest.Callback() {
                        @Override
                        public void onSuccessResponse(JSONObject response) {
                            // The key is stored before refreshUI runs so the redraw sees it,
                            // disables the button and shows the voted icon for this finalist.
                            ChampionConfig.instance.setVotedUserKey(upperWinner.user.key);
                            upperWinner.increaseSupportCount();
                            refreshUI(true);
                        }
                    }).progressStart();
                }
            }
        });

        rightVote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomWinner != null && ChampionConfig.instance.getVotedUserKey() == null) {
                    MyAsyncHttpRequest.voteChampionPlayer(bottomWinner.user.key, new MyAsyncHttpRequest.Callback() {
                        @Override
                        public void onSuccessResponse(JSONObject response) {
                            ChampionConfig.instance.setVotedUserKey(bottomWinner.user.key);
                            bottomWinner.increaseSupportCount();
                            refreshUI(false);
                        }
                    }).progressStart();
                }
            }
        });

        // The finalists are read after the listeners are attached; this is fine because the
        // listeners read the fields only when clicked, but each field must be set before its
        // refreshUI call, which reads it.
        upperWinner = ChampionConfig.instance.getChampionFinalPlayer(true);
        refreshUI(true);

        bottomWinner = ChampionConfig.instance.getChampionFinalPlayer(false);
        refreshUI(false);
    }

    /**
     * Requests the stored replay; only when the response has "play_b" does it build WarReplayData
     * of type ChampionTopPlayer, post a scene change whose return target is ChampionActivity, and
     * go back to the main activity. Any other response leaves the screen unchanged.
     */
    private void showPlayback(String playbackId) {
        MyAsyncHttpRequest.getChampionReplay(playbackId, new MyAsyncHttpRequest.Callback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (response.has("play_b")) {
                    WarReplayData warReplay = new WarReplayData(response.optString("play_b"), FightingInfoData.FightingType.ChampionTopPlayer);
                    EventManager.instance.postEvent(new ChangeSceneEvent(new WarReplayScene(ChampionActivity.class, null, warReplay)));
                    MyUIUtility.backToMainActivity();
                }
            }
        }).progressStart();
    }

    /**
     * Fills one half: self true uses upperWinner with the left-side ids, false uses bottomWinner
     * with the right-side ids; the two branches run the same steps in the same order.
     */
    private void refreshUI(boolean self) {
        String voteKey = ChampionConfig.instance.getVotedUserKey();
        String selfKey = DataManager.instance.getUserKey();

        if (self) {
            if (upperWinner != null) {
                TextView name = (TextView) findViewById(R.id.name1_view);
                name.setText(upperWinner.getUser().name);
                String key = upperWinner.getUser().key;
                // The icon is reset to the plain support image first, and switched to support2
                // only when the stored vote matches this finalist's key. For example, if the
                // stored key is the upper finalist's, the left button shows support2 and stops
                // being clickable.
                leftVote.setIconResId(R.drawable.support);
                leftVote.setText(Integer.toString(upperWinner.getSupportCount()));
                if (voteKey != null) {
                    leftVote.setClickable(false);
                    if (voteKey.equals(key))
                        leftVote.setIconResId(R.drawable.support2);
                }

                // The comparison calls equals on the finalist's key, so the key must be non-null
                // here; this block only sets views to VISIBLE.
                if (key.equals(selfKey) && ChampionConfig.instance.getChampionState().canSubmitBattleLayout()) {
                    leftLayoutButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.p1).setVisibility(View.VISIBLE);
                }

                TextView level = (TextView) findViewById(R.id.llv);
                // Levels are stored zero-based and shown one higher, so a stored 9 is displayed as
                // 10.
                level.setText(Integer.toString(upperWinner.getUser().level + 1));

                TextView alli = (TextView) findViewById(R.id.lalli);
                alli.setText(upperWinner.getUser().allianceName);

                ImageView icon = (ImageView) findViewById(R.id.icon_from);
                UserIconUtility.prepareUserIcon(icon, upperWinner.getUser().iconIndex, false, upperWinner.getUser().isVip());
                // The listener keeps the local key and reads the name when tapped, opening the
                // social dialog for this finalist.
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendsActivity.showSocialDialog(key, upperWinner.getUser().name);
                    }
                });

                // Hero slot 1 is consulted only if slot 0 holds a hero; when slot 0 is empty the
                // first control is hidden and the second is left as it was. Stats are cast to int,
                // so an hp of 120.7 shows as 120.
                Hero hero = upperWinner.getHero(0);

                if (hero != null) {
                    leftHero1.setData(hero.getType(), generateBitmap(hero, true), upperWinner.getHeroMedalLV(hero.getType()),
                            (int) hero.getHp(), (int) hero.getAttack(), (int) hero.getArmor());
                    hero = upperWinner.getHero(1);
                    if (hero != null)
                        leftHero2.setData(hero.getType(), generateBitmap(hero, true), upperWinner.getHeroMedalLV(hero.getType()),
                                (int) hero.getHp(), (int) hero.getAttack(), (int) hero.getArmor());
                    else
                        leftHero2.setVisibility(View.INVISIBLE);
                } else
                    leftHero1.setVisibility(View.INVISIBLE);
            }
        } else {
            if (bottomWinner != null) {
                TextView name = (TextView) findViewById(R.id.name2_view);
                name.setText(bottomWinner.getUser().name);
                String key = bottomWinner.getUser().key;
                rightVote.setIconResId(R.drawable.support);
                rightVote.setText(Integer.toString(bottomWinner.getSupportCount()));
                if (voteKey != null) {
                    rightVote.setClickable(false);
                    if (voteKey.equals(key))
                        rightVote.setIconResId(R.drawable.support2);
                }

                if (key.equals(selfKey) && ChampionConfig.instance.getChampionState().canSubmitBattleLayout()) {
                    rightLayoutButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.p2).setVisibility(View.VISIBLE);
                }

                TextView level = (TextView) findViewById(R.id.rlv);
                level.setText(Integer.toString(bottomWinner.getUser().level + 1));

                TextView alli = (TextView) findViewById(R.id.ralli);
                alli.setText(bottomWinner.getUser().allianceName);

                ImageView icon = (ImageView) findViewById(R.id.icon_to);
                UserIconUtility.prepareUserIcon(icon, bottomWinner.getUser().iconIndex, false, bottomWinner.getUser().isVip());
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendsActivity.showSocialDialog(key, bottomWinner.getUser().name);
                    }
                });

                Hero hero = bottomWinner.getHero(0);
                if (hero != null) {
                    rightHero1.setData(hero.getType(), generateBitmap(hero, false), bottomWinner.getHeroMedalLV(hero.getType()),
                            (int) hero.getHp(), (int) hero.getAttack(), (int) hero.getArmor());
                    hero = bottomWinner.getHero(1);
                    if (hero != null)
                        rightHero2.setData(hero.getType(), generateBitmap(hero, false), bottomWinner.getHeroMedalLV(hero.getType()),
                                (int) hero.getHp(), (int) hero.getAttack(), (int) hero.getArmor());
                    else
                        rightHero2.setVisibility(View.INVISIBLE);
                } else
                    rightHero1.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the hero's skeleton from its type plus the equipment and gem types in its HeroInfo,
     * disables the witch's special bones for hero_witch, renders the whole skeleton and then
     * produces the final bitmap from it.
     */
    private static Bitmap generateBitmap(Hero hero, boolean leftSide) {
        HeroInfo info = (HeroInfo) hero.getInfo();
        GlobalType type = GlobalType.get(hero.getType());
        SpineSkeleton skeleton = WarriorSkeletonHelper.createHeroSkeleton(type, true, info.getEquipTypes(), info.getGemTypes());
        if (type == GlobalType.hero_witch)
            WarriorSkeletonHelper.disableWitchVoilenceSpBones(skeleton);
        Bitmap totalBitmap = SpineHelper.loadWholeBitmap(skeleton);
        Bitmap bitmap = SpineHelper.createBitmap(skeleton, totalBitmap, true);

        // Right-side heroes are mirrored horizontally; left-side bitmaps are returned as rendered.
        if (!leftSide) {
            Matrix matrix = new Matrix();
            // A scale of -1 on x with 1 on y flips left to right; createBitmap with this matrix
            // over the full width and height returns a flipped bitmap of the same size, without
            // filtering.
            matrix.setScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        return bitmap;
    }
}
