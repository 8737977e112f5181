/*
 * Posts battle messages into a chat group channel and formats buff descriptions as localized text.
 * The constructor fixes the channel once from the pvp flag. Every message sent through this
 * instance goes to that same channel.
 */
package com.brarotra.fantasyland.war.alliance.noti;

import com.brarotra.fantasyland.activities.chat.ChatManager;
import com.brarotra.fantasyland.activities.chat.MessageItem;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class BattleNotification {
    private int channelId;

    public BattleNotification(boolean pvpMode) {
        // Pvp mode uses channel 999, otherwise channel 1; the same id is set on each item and used
        // as the target group.
        channelId = pvpMode ? 999 : 1;
    }

    public void sendBattleMessage(String message, int textColor) {
        // Battle lines have no sender name, use one color for name and text, and are flagged as a
        // battle result.
        sendMessage(null, message, textColor, textColor, true);
    }

    public void sendMessage(String name, String message, int nameColor, int messageColor, boolean battleResult) {
        MessageItem messageItem = new MessageItem(name, null, message, channelId);
        messageItem.setColorId(nameColor, messageColor);
        // tag is always 1 here, and tag2 carries the battleResult flag as 1 or 0.
        messageItem.tag = 1;
        messageItem.tag2 = battleResult ? 1 : 0;
        ChatManager.instance.addGroupMessage(messageItem, channelId);
    }

    public static String getPercentage(float num) {
        // Scales by 100 and truncates toward zero, so 0.256 gives 25 and then "25%"; a negative
        // input keeps its minus sign.
        int percentage = (int) (num * 100);
        String s = String.valueOf(percentage);
        return new StringBuilder(s).append("%").toString();
    }

    public static String getBuffString(BuffType type, float buff) {
        String info = null;
        float absBuff = Math.abs(buff);
        switch (type) {
            case Hp:
                // A strictly positive buff picks the add string; zero or negative picks the
                // decrease string, which is always fed the absolute value.
                if (buff > 0) {
                    info = UIUtility.getString(R.string.buff_add_hp, getPercentage(absBuff));
                } else {
                    info = UIUtility.getString(R.string.buff_dec_hp, getPercentage(absBuff));
                }
                break;
            case Attack:
                if (buff > 0) {
                    info = UIUtility.getString(R.string.buff_add_attack, getPercentage(absBuff));
                } else {
                    info = UIUtility.getString(R.string.buff_dec_attack, getPercentage(absBuff));
                }
                break;
            case HeroHp:
                if (buff > 0) {
                    // Hero HP is shown as a whole number, not a percentage: -120.7 becomes "120".
                    info = UIUtility.getString(R.string.buff_add_herohp, Integer.toString((int) absBuff));
                } else {
                    info = UIUtility.getString(R.string.buff_dec_herohp, Integer.toString((int) absBuff));
                }
                break;
            case HeroAttack:
                if (buff > 0) {
                    info = UIUtility.getString(R.string.buff_add_heroattack, getPercentage(absBuff));
                } else {
                    info = UIUtility.getString(R.string.buff_dec_heroattack, getPercentage(absBuff));
                }
                break;
            case RandomGood:
                info = UIUtility.getString(R.string.buff_random_good);
                break;
            case RandomBad:
                info = UIUtility.getString(R.string.buff_random_bad);
                break;
            case Random:
                info = UIUtility.getString(R.string.buff_random);
                break;
            case Bomb:
                info = UIUtility.getString(R.string.buff_bomb);
                break;
            case Transfer:
                info = UIUtility.getString(R.string.buff_transfer);
                break;
            case Heal:
                info = UIUtility.getString(R.string.buff_heal);
                break;
        }
        // Types without a case above leave info null.
        return info;
    }

    public static String getBuffString(String name, BuffType buffType, float buff) {
        String info = getBuffString(buffType, buff);
        // Wraps the text as "[name]:text", e.g. "[Guard]:" followed by the buff text; a null buff
        // text stays null.
        return info != null ? ("[" + name + "]:" + info) : null;
    }
}
