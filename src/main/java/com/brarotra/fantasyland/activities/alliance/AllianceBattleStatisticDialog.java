/*
 * Dialog that shows a per-player battle statistics table plus totals, fed by one-shot activity
 * extras. Each onStart consumes a sea-mode flag and a BattleStatisticData. It then builds the
 * header and rows in updateStatisList, summing kills and deaths into the instance totals as it
 * goes. Afterwards it sets the alliance name line from the battle manager's mode, and the totals
 * text unless sea mode hides it. The totals are only valid after updateStatisList has run in the
 * same start.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.HeaderTableView;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.BattleStatisticData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

public class AllianceBattleStatisticDialog extends CloseButtonDialog {
    private HeaderTableView ranking;
    private TextView nameView;
    private TextView killsView;
    private TextView deadView;
    /**
     * Running sums of item.kills and item.beKills, filled by updateStatisList and shown in the
     * totals text; reset at each start.
     */
    private int killsTotal = 0;
    private int beKillsTotal = 0;
    /**
     * Pixel width passed to wrapImage for the stone, crystal and hero icons so inline images stay
     * small.
     */
    private final int maxWidth = UIUtility.dipToPx(20);

    public AllianceBattleStatisticDialog(HandlerActivity context) {
        super(context, R.layout.battle_info);

        ranking = (HeaderTableView) findViewById(R.id.ranking);
        // No column may grow wider than a fifth of the display width.
        ranking.setMaxCellWidth(UIUtility.getDisplayWidth(0.2f));
        ranking.setHeaderBackground(0);
        ranking.setContentBackground(0);
        nameView = (TextView) findViewById(R.id.name);
        killsView = (TextView) findViewById(R.id.kills_total);
        deadView = (TextView) findViewById(R.id.dead_total);

        setContentBackground(0);
        setContentSizeRate(0.7f, 0.85f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The totals are accumulated with +=, so they must be zeroed before each rebuild or a
        // reopened dialog would add the previous counts again.
        killsTotal = 0;
        beKillsTotal = 0;
        // Both extras are removed as they are read, so a second start without new extras falls
        // back to non-sea mode for the flag.
        boolean seaMode = HandlerActivity.getAndRemoveBooleanExtra("mo", false);
        BattleStatisticData statisticData = (BattleStatisticData) HandlerActivity.getAndRemoveExtra("stati");

        // Must run before the totals text below, since it is what fills killsTotal and
        // beKillsTotal.
        updateStatisList(seaMode, statisticData);

        // In pvp mode the alliance name line is hidden, in any other mode it shows the icon and
        // name, and with no mode it is hidden.
        AllianceBattlePlan.Mode mode = AlliBattleManager.instance.getMode();
        if (mode != null) {
            switch (mode) {
                case pvp:
                    nameView.setVisibility(View.GONE);
                    break;

                default:
                    nameView.setText(getAllianceName());
                    nameView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            nameView.setVisibility(View.GONE);
        }
        // In sea mode the totals are still summed but never displayed.
        if (seaMode) {
            killsView.setVisibility(View.GONE);
            deadView.setVisibility(View.GONE);
        } else {
            killsView.setText(UIUtility.getString(R.string.kills_total, Integer.toString(killsTotal)));
            deadView.setText(UIUtility.getString(R.string.dead_total, Integer.toString(beKillsTotal)));
            killsView.setVisibility(View.VISIBLE);
            deadView.setVisibility(View.VISIBLE);
        }
    }

    private void updateStatisList(boolean seaMode, BattleStatisticData statisticData) {
        HeaderTableView.Data[] headerData;
        int headerTextStyle = R.style.TextEarthX;
        // The sea layout has seven columns (level, player, heroes, honor level, kills, stone icon,
        // crystal icon). The other layout has six (level, player, heroes, combo kills, kills,
        // times killed), and each row below must match its header's column count.
        if (seaMode) {
            headerData = new HeaderTableView.Data[] {
                    new HeaderTableView.Data(headerTextStyle, R.string.level),
                    new HeaderTableView.Data(headerTextStyle, R.string.player),
                    new HeaderTableView.Data(headerTextStyle, R.string.tab_heroinfo),
                    new HeaderTableView.Data(headerTextStyle, R.string.honor_lv),
                    new HeaderTableView.Data(headerTextStyle, R.string.alli_kill_count),
                    new HeaderTableView.Data(headerTextStyle, UIUtility.fromHtml(MyUIUtility.wrapImage(R.drawable.icon_m_stone, maxWidth))),
                    new HeaderTableView.Data(headerTextStyle, UIUtility.fromHtml(MyUIUtility.wrapImage(R.drawable.icon_m_crystal, maxWidth))),
            };
        } else {
            headerData = new HeaderTableView.Data[] {
                    new HeaderTableView.Data(headerTextStyle, R.string.level),
                    new HeaderTableView.Data(headerTextStyle, R.string.player),
                    new HeaderTableView.Data(headerTextStyle, R.string.tab_heroinfo),
                    new HeaderTableView.Data(headerTextStyle, R.string.combo_kill),
                    new HeaderTableView.Data(headerTextStyle, R.string.alli_kill_count),
                    new HeaderTableView.Data(headerTextStyle, R.string.mplayer_be_killed),
            };
        }
        ranking.setHeaderData(headerData);

        // Without statistic data the header is still set but the table body is cleared, and the
        // totals stay at zero.
        if (statisticData != null) {
            CompactArray<BattleStatisticData.Item> items = statisticData.getItems();
            int count = items.size();
            HeaderTableView.RowData[] data = new HeaderTableView.RowData[count];
            int textStyle = R.style.TextLightYellowX;
            for (int i = 0; i < count; ++i) {
                BattleStatisticData.Item item = items.get(i);
                killsTotal += item.kills;
                beKillsTotal += item.beKills;
                HeaderTableView.Data[] rowData;
                if (seaMode) {
                    // Level and honor level are stored zero-based and shown one higher, so an item
                    // with level 0 displays "1".
                    rowData = new HeaderTableView.Data[] {
                            new HeaderTableView.Data(textStyle, Integer.toString(item.level + 1)),
                            new HeaderTableView.Data(textStyle, item.getDisplayName()),
                            new HeaderTableView.Data(textStyle, getHeroInfo(item.heroIds)),
                            new HeaderTableView.Data(textStyle, Integer.toString(item.honorLv + 1)),
                            new HeaderTableView.Data(R.style.TextDarkGreenX, Integer.toString(item.kills)),
                            new HeaderTableView.Data(textStyle, Integer.toString(item.stone)),
                            new HeaderTableView.Data(textStyle, Integer.toString(item.crystal)),
                    };
                } else {
                    rowData = new HeaderTableView.Data[] {
                            new HeaderTableView.Data(textStyle, Integer.toString(item.level + 1)),
                            new HeaderTableView.Data(textStyle, item.getDisplayName()),
                            new HeaderTableView.Data(textStyle, getHeroInfo(item.heroIds)),
                            new HeaderTableView.Data(R.style.TextCyanX, Integer.toString(item.comboKills)),
                            new HeaderTableView.Data(R.style.TextDarkGreenX, Integer.toString(item.kills)),
                            new HeaderTableView.Data(R.style.TextPinkX, Integer.toString(item.beKills)),
                    };
                }

                data[i] = new HeaderTableView.RowData(rowData);
                // The row background is set to 0, matching the zero header and content backgrounds
                // set in the constructor.
                data[i].bkResId = 0;
            }

            ranking.setContentData(data);
        } else {
            ranking.setContentData(null);
        }
    }

    /**
     * Builds an HTML snippet of the alliance icon image followed by the alliance name, then parses
     * it with fromHtml so the icon renders inline.
     */
    private CharSequence getAllianceName() {
        StringBuilder sb = new StringBuilder();
        sb.append(MyUIUtility.wrapImage(R.drawable.alli_icon));
        sb.append(DataManager.instance.getAllianceName());
        return UIUtility.fromHtml(sb.toString());
    }

    /**
     * Returns one inline icon per hero id, each drawn from that id's item config and capped at
     * maxWidth. A null id array gives a null cell.
     */
    private CharSequence getHeroInfo(int[] heroIds) {
        if (heroIds != null) {
            StringBuilder sb = new StringBuilder();

            for (int id : heroIds) {
                sb.append(MyUIUtility.wrapImage(ItemConfigs.instance.getItemConfig(id).getIconDrawableId(), maxWidth));
            }
            return UIUtility.fromHtml(sb.toString());
        }
        return null;
    }
}
