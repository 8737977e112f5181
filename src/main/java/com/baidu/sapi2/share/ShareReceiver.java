/*
 * Accepts cross-app share broadcasts, checks them, and passes each valid one on as a ShareModel.
 * onReceive filters by intent action, the presence of extras and SapiHelper's share flag, then
 * calls handleShare. handleShare decrypts every bundle field with NativeCrypto and drops the
 * message if it came from this package, if it names targets that do not include this package, or
 * if its timestamp was seen before. isFreshTimestamp keeps the seen timestamps as a joined string
 * inside a JSON file in the app's files directory, so replays are caught across process restarts.
 */
package com.baidu.sapi2.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareReceiver extends BroadcastReceiver {

    /**
     * Builds the string by concatenating each element followed by the separator, then removes the
     * last character; an empty list yields an empty string.
     */
    static String joinList(ArrayList<String> array) {
        int len = array.size();
        String str = new String();
        for (int i = 0; i < len; i++) {
            str = str + array.get(i) + ShareConstants.getSeparator();
        }
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Every stage returns silently on a missing or undecryptable field, so a rejected broadcast
     * leaves no trace and reaches no listener.
     */
    private void handleShare(Context context, Bundle bundle) {
        String secAction = bundle.getString(ShareConstants.getActionKey());
        if (StringUtil.isNotEmpty(secAction)) {
            String action = NativeCrypto.decrypt(context, secAction);

            if (StringUtil.isNotEmpty(action)) {
                String secFrom = bundle.getString(ShareConstants.getFromKey());

                if (StringUtil.isNotEmpty(secFrom)) {
                    String myPackage = context.getPackageName();
                    String from = NativeCrypto.decrypt(context, secFrom);

                    // ignore broadcasts sent by this package itself
                    if (!StringUtil.isNotEmpty(from)
                            || (StringUtil.isNotEmpty(myPackage) && myPackage.equals(from))) {
                        return;
                    }

                    // The targets field is optional: when absent the broadcast is treated as
                    // addressed to everyone, but when present its decrypted list must contain this
                    // package name exactly.
                    String secTo = bundle.getString(ShareConstants.getTargetsKey());
                    if (secTo != null) {
                        String to = NativeCrypto.decrypt(context, secTo);
                        if (!StringUtil.isNotEmpty(to)) {
                            return;
                        }

                        boolean show = false;
                        String[] targets = to.split(ShareConstants.getSeparator());
                        if (targets != null) {
                            for (String target : targets) {
                                if (myPackage.equals(target)) {
                                    show = true;
                                    break;
                                }
                            }

                            if (!show) {
                                return;
                            }
                        }
                    }

                    // Without a timestamp nothing is delivered, and the timestamp must both parse
                    // as a long and pass the replay check before the payload is read.
                    String secTimestamp = bundle.getString(ShareConstants.getTimestampKey());
                    if (StringUtil.isNotEmpty(secTimestamp)) {
                        long timestamp;
                        try {
                            timestamp = Long.parseLong(NativeCrypto.decrypt(context, secTimestamp));
                        } catch (Exception e) {
                            return;
                        }
                        if (!isFreshTimestamp(context, timestamp)) {
                            return;
                        }

                        String secData = bundle.getString(ShareConstants.getDataKey());
                        Map<String, String> data = new HashMap<String, String>();
                        if (StringUtil.isNotEmpty(secData)) {
                            String d = NativeCrypto.decrypt(context, secData);
                            if (StringUtil.isNotEmpty(d)) {
                                // A malformed payload is logged but not fatal; any keys copied
                                // before the JSON error stay in the map and the model is still
                                // delivered.
                                try {
                                    JSONObject json = new JSONObject(d);
                                    Iterator<?> it = json.keys();
                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        data.put(key, json.getString(key));
                                    }
                                } catch (JSONException e) {
                                    Logger.w(e);
                                }
                            }
                        }

                        ShareModel model = new ShareModel();
                        model.mAction = action;
                        model.mFrom = from;
                        model.mTimestamp = timestamp;
                        model.mData = data;

                        ShareAssistant.getInstance(context).receive(model);
                    }
                }
            }
        }
    }

    // Records the timestamp in a file; returns false if it was already recorded.
    private static boolean isFreshTimestamp(Context appContext, long timestamp) {
        // The default of true means a missing files directory or any I/O or JSON failure lets the
        // broadcast through rather than blocking it.
        boolean ret = true;

        File root = appContext.getFilesDir();

        if (root == null || !root.exists() || !root.isDirectory()) {
            return ret;
        }

        String newT = "" + timestamp;

        String path = root.getAbsolutePath() + "/" + ShareConstants.getTimestampFileName();
        File file = new File(path);

        try {
            ArrayList<String> timestamps = new ArrayList<String>();

            if (file.exists()) {
                byte[] b = new byte[(int) file.length()];
                FileInputStream fis = new FileInputStream(file);
                fis.read(b);
                fis.close();
                String d = new String(b);
                JSONObject json = new JSONObject(d);
                String posTi = json.optString(ShareConstants.getTimestampKey());
                if (StringUtil.isNotEmpty(posTi)) {
                    String[] oldT = posTi.split(ShareConstants.getSeparator());
                    if (oldT.length > 0) {
                        int len = oldT.length;
                        for (int i = 0; i < len; i++) {
                            timestamps.add(oldT[i]);
                            // A duplicate returns false at once, before the file is rewritten, so
                            // the stored list is left as it was.
                            if (newT.equals(oldT[i])) {
                                ret = false;
                                timestamps.clear();
                                return ret;
                            }
                        }

                        // drop the oldest entries once the limit is reached
                        int diff = ShareConstants.getMaxTimestampCount() - len;
                        if (diff <= 0) {
                            Collections.sort(timestamps);
                            int remove = -diff + 1;
                            for (int i = 0; i < remove; i++) {
                                timestamps.remove(0);
                            }
                        }
                    }
                }
                file.deleteOnExit();
            }

            timestamps.add(newT);

            JSONObject json = new JSONObject();
            json.put(ShareConstants.getTimestampKey(), joinList(timestamps));

            FileWriter fw = new FileWriter(file);
            fw.write(json.toString());
            fw.flush();
            fw.close();
        } catch (Exception e) {
            ret = true;
        }

        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();

            // A null action, or an unset primary action, is accepted as well as either share
            // action.
            if (action == null || ShareConstants.getPrimaryAction() == null
                    || action.equals(ShareConstants.getPrimaryAction())
                    || action.equals(ShareConstants.getSecondaryAction())) {
                Bundle bundle = intent.getExtras();
                // Sharing must be switched on in SapiHelper; otherwise the extras are never
                // decrypted.
                if (bundle == null || !SapiHelper.getInstance().isShare()) {
                    return;
                }

                handleShare(context, bundle);
            }
        } catch (Throwable t) {
            Logger.w(t);
        }
    }
}
