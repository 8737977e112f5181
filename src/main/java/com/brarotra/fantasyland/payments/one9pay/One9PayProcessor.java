/*
 * Runs prepaid-card payments through a remote gateway in two network phases. show() fetches the
 * channel list once on a background ProgressThread, keeps only channels whose names match a preset
 * card type, caches them in channels, and opens PaymentActivity on the UI thread. The activity
 * calls getChannels to build its choices and pay to submit a card. pay encrypts the card fields
 * with merchant_key, signs the parameters with a keyed MD5 digest and posts them on a PayThread.
 * That thread checks the digest of the reply and shows a success or mapped error dialog on the UI
 * thread. helpTargetkey is shared state set by show and read by pay, so show must run first.
 */
package com.brarotra.fantasyland.payments.one9pay;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MyProgressDialogSwither;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;
import com.brarotra.fantasyland.server.ProgressThread;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class One9PayProcessor implements PaymentProcessor
{
    /**
     * Keyed by the exact channel name the gateway returns. A fetched channel whose name has no
     * entry here is dropped.
     */
    private HashMap<String, ChannelInfo> channelInfoMap = new HashMap<String, ChannelInfo>();

    private String version_id = "2.00";
    private String merchant_id = "YOUR_MERCHANT_ID";
    private String currency = "RMB";
    /**
     * Both gateway URLs are resolved from a string resource once, when the processor is
     * constructed.
     */
    private String channel_url = UIUtility.getString(R.string.one9pay_exchange) + "channel.jsp";
    private String pay_url = UIUtility.getString(R.string.one9pay_exchange) + "pgworder/orderdirect.do";
    private String order_pname = "小小帝国充值";
    private String merchant_key = "YOUR_MERCHANT_KEY";

    private String retmode = "1";

    /**
     * Null until a fetch yields at least one recognised channel. After that it is reused by show
     * and getChannels.
     */
    private PayChannel[] channels;

    /**
     * Remembered from the latest show call and appended to the order id by pay. It may be null.
     */
    private String helpTargetkey;

    public One9PayProcessor()
    {
        // Arguments are serial digit count, password digit count and accepted face values. This
        // type needs a 17-digit serial and an 18-digit password, and accepts 10 up to 500.
        channelInfoMap.put("全国移动充值卡", new ChannelInfo(17, 18, new int[] { 10, 20, 30, 50, 100, 200, 300, 500 }));
        channelInfoMap.put("全国联通一卡充", new ChannelInfo(15, 19, new int[] { 20, 30, 50, 100, 200, 300, 500 }));
        channelInfoMap.put("中国电信充值付费卡", new ChannelInfo(19, 18, new int[] { 20, 30, 50, 100 }));
    }

    @Override
    public void prepare(HandlerActivity context)
    {
    }

    @Override
    public void show(String helpTargetkey)
    {
        // Stored before either branch so that a later pay from the activity builds its order id
        // for this request.
        this.helpTargetkey = helpTargetkey;

        // Once fetched, channels are never fetched again for the lifetime of this processor.
        if (channels != null)
            showPayActivity();
        else
        {
            // Get channel info
            PayChannelThread payChannel = new PayChannelThread();
            // On success the thread opens the activity itself. If the fetch fails or no channel is
            // recognised, nothing is opened.
            payChannel.start();
        }
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public void dispose()
    {

    }

    /**
     * Runs on the caller's thread and only prepares the request; the network work happens on a
     * PayThread. If encryption or digesting throws, the trace is printed and no request or dialog
     * follows.
     */
    public void pay(final HandlerActivity payActivity, PayChannel channel, String cardSerial, String cardPassword)
    {
        try
        {
            String cardnum1 = CipherUtil.encryptData(cardSerial, merchant_key);
            String cardnum2 = CipherUtil.encryptData(cardPassword, merchant_key);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String order_date = sdf.format(new Date());
            // The current time is part of the id, so every call produces a new order id.
            String order_id = getOrderId(helpTargetkey);
            float amount = PaymentManager.instance.getAmount();

            // The signed string uses the same fields, in the same order, as the request body, with
            // merchant_key appended. The key itself is never sent. The float amount is
            // concatenated as Java prints it, so 10 becomes "amount=10.0" in both the signature
            // and the body.
            String verifystring = KeyedDigestMD5.getKeyedDigest(
                    "version_id=" + version_id + "&merchant_id=" + merchant_id + "&order_date=" + order_date
                            + "&order_id=" + order_id + "&amount=" + amount + "&currency=" + currency + "&cardnum1="
                            + cardnum1 + "&cardnum2=" + cardnum2 + "&pm_id=" + channel.pm_id + "&pc_id=" + channel.pc_id
                            + "&merchant_key=" + merchant_key, "");

            String notify_url = ConfigsManager.instance.getServiceUrl() + "19pay_callback";
            // The body carries verifystring in place of merchant_key. It adds order_pname,
            // notify_url and retmode, which are outside the signature.
            final String paramContent = "version_id=" + version_id + "&merchant_id=" + merchant_id + "&order_date="
                    + order_date + "&order_id=" + order_id + "&amount=" + amount + "&currency=" + currency
                    + "&cardnum1=" + cardnum1 + "&cardnum2=" + cardnum2 + "&pm_id=" + channel.pm_id + "&pc_id="
                    + channel.pc_id + "&verifystring=" + verifystring + "&order_pname=" + order_pname + "&notify_url="
                    + notify_url + "&retmode=" + retmode;

            PayThread pay = new PayThread(payActivity, paramContent);
            pay.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Joins the parts with underscores. User key u1, payment key k and help key h give
     * "u1_<millis>_k_h". Without a help key the id has three parts.
     */
    private String getOrderId(String helpTargetkey)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(DataManager.instance.getUserKey());
        sb.append("_");
        sb.append(System.currentTimeMillis());
        sb.append("_");
        sb.append(PaymentManager.instance.getKey());
        if (helpTargetkey != null)
        {
            sb.append("_");
            sb.append(helpTargetkey);
        }

        return sb.toString();
    }

    /**
     * Keeps the cached channels whose ChannelInfo lists this exact face value, in the order the
     * server sent them. The result may be empty.
     */
    public Collection<PayChannel> getChannels(int amount)
    {
        ArrayList<PayChannel> supportChannels = new ArrayList<PayChannel>();
        for (PayChannel channel : channels)
            if (channel.isAmountSupport(amount))
                supportChannels.add(channel);
        return supportChannels;
    }

    /**
     * The amount travels through the static "amo" extra, which PaymentActivity.onCreate reads
     * back.
     */
    private void showPayActivity()
    {
        HandlerActivity.putExtra("amo", PaymentManager.instance.getAmount());
        HandlerActivity.startSafeActivity(PaymentActivity.class);
    }

    /**
     * Posts merchant_id to the channel URL and reads a flat pipe-separated reply holding four
     * fields per channel.
     */
    private class PayChannelThread extends ProgressThread
    {
        @Override
        protected void internalRun()
        {
            HttpClient hc = new DefaultHttpClient();
            HttpPost post = new HttpPost(channel_url + "?merchant_id=" + merchant_id);
            HttpResponse resp;
            try
            {
                resp = hc.execute(post);
                if (resp.getStatusLine().getStatusCode() == 200)
                {
                    // The pipe is escaped because String.split takes a regular expression.
                    String[] results = EntityUtils.toString(resp.getEntity()).split("\\|");
                    if (results.length > 0)
                    {
                        ArrayList<PayChannel> array = new ArrayList<PayChannel>();
                        // Integer division drops a trailing incomplete group. Nine fields give two
                        // channels and the last field is ignored.
                        int count = results.length / 4;
                        for (int i = 0; i < count; i++)
                        {
                            PayChannel channel = new PayChannel(results, i);
                            ChannelInfo channelInfo = channelInfoMap.get(channel.name);
                            if (channelInfo != null)
                            {
                                channel.channelInfo = channelInfo;
                                array.add(channel);
                            }
                        }

                        // When nothing is recognised, channels stays null, so the next show
                        // fetches again.
                        if (!array.isEmpty())
                        {
                            // Assigned on this thread before the runnable is posted, so the
                            // activity's getChannels call sees the array.
                            channels = new PayChannel[array.size()];
                            array.toArray(channels);
                            HandlerActivity.postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    showPayActivity();
                                }
                            });
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the prepared form body to pay_url on its own thread, with at most two attempts.
     */
    private class PayThread extends Thread
    {
        private HandlerActivity payActivity;
        private String paramContent;

        public PayThread(HandlerActivity payActivity, String paramContent)
        {
            this.payActivity = payActivity;
            this.paramContent = paramContent;
        }

        @Override
        public void run()
        {
            // An empty response is retried once
            for (int i = 0; i < 2; i++)
            {
                // A new progress dialog is made for each attempt. The finally block hides it on
                // every exit path.
                MyProgressDialogSwither progressDialogShow = new MyProgressDialogSwither();
                progressDialogShow.show();
                HttpURLConnection conn = null;
                try
                {
                    URL url = new URL(pay_url);
                    conn = (HttpURLConnection) url.openConnection();
                    // 300000 ms is five minutes, used for both the connect timeout and the read
                    // timeout.
                    conn.setConnectTimeout(300000);
                    conn.setReadTimeout(300000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    OutputStream outputStream = conn.getOutputStream();
                    outputStream.write(paramContent.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        // The body is decoded as GBK, with the gzip flag that
                        // IOUtility.isGZipStream reports for this connection.
                        String response = IOUtility.convertStreamToString(conn.getInputStream(),
                                IOUtility.isGZipStream(conn), "GBK");
                        if (response != null && response.length() != 0)
                        {
                            // Returning here still runs the finally block, which disconnects and
                            // hides the progress dialog.
                            handleResponse(response);
                            return;
                        }
                    }
                    else
                    {
                        showFailDialog(R.string.unknown_error);
                        return;
                    }

                }
                catch (Exception e)
                {
                    showFailDialog(R.string.unknown_error);
                    return;
                }
                finally
                {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                    progressDialogShow.hide();
                }
            }
        }

        /**
         * Runs on the worker thread, so the dialog is posted to the UI thread. The message is
         * order_fail formatted with the given reason string.
         */
        private void showFailDialog(final int errorResId)
        {
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    DialogUtils.notifyDailog(UIUtility.getString(R.string.order_fail,
                            UIUtility.getString(errorResId)));
                }
            });
        }

        /**
         * Reads pipe-separated fields at fixed positions; positions 0, 1 and 10 are not used. It
         * recomputes the keyed digest over the local version_id and merchant_id, the returned
         * fields and merchant_key, then compares it with field 2.
         */
        private void handleResponse(String response)
        {
            String[] results = response.split("\\|");
            if (results.length > 0)
            {
                String verifystring = results[2];
                String order_date = results[3];
                String order_id = results[4];
                String amount = results[5];
                String currency = results[6];
                String pay_sq = results[7];
                String pay_date = results[8];
                String pc_id = results[9];
                String result = results[11];
                String resultStr = results[12];
                String ori = KeyedDigestMD5.getKeyedDigest(
                        "version_id=" + version_id + "&merchant_id=" + merchant_id + "&order_date=" + order_date
                                + "&order_id=" + order_id + "&amount=" + amount + "&currency=" + currency + "&pay_sq="
                                + pay_sq + "&pay_date=" + pay_date + "&pc_id=" + pc_id + "&result=" + result
                                + "&merchant_key=" + merchant_key, "");
                // A digest mismatch skips both outcomes and falls through to the generic
                // unknown_error dialog at the end.
                if (verifystring.equals(ori))
                {
                    // "P" means success. Closing the success dialog finishes the payment activity.
                    if (result.equals("P"))
                    {
                        HandlerActivity.postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                DialogUtils.postNotifyDialog(R.string.order_successfully, new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        payActivity.finish();
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        // Field 12 must be numeric. A non-numeric value throws
                        // NumberFormatException, which the catch in run turns into an
                        // unknown_error dialog.
                        int errorCode = Integer.parseInt(resultStr);
                        int errorResId;
                        // Only the listed codes have their own message; any other code shows
                        // unknown_error.
                        switch (errorCode)
                        {
                            case 10014:
                                errorResId = R.string.one9pay_error10014;
                                break;
                            case 10016:
                                errorResId = R.string.one9pay_error10016;
                                break;
                            case 10076:
                                errorResId = R.string.one9pay_error10076;
                                break;
                            case 10120:
                                errorResId = R.string.one9pay_error10120;
                                break;
                            case 10123:
                                errorResId = R.string.one9pay_error10123;
                                break;
                            case 11111:
                                errorResId = R.string.one9pay_error11111;
                                break;
                            case 82009:
                                errorResId = R.string.one9pay_error82009;
                                break;
                            default:
                                errorResId = R.string.unknown_error;
                                break;
                        }

                        showFailDialog(errorResId);
                    }

                    // Returns so that a verified reply never also shows the generic failure below.
                    return;
                }
            }

            showFailDialog(R.string.unknown_error);
        }
    }
}
