/*
 * Runs an Alipay payment through the secure-pay client. prepare checks on the handler thread
 * whether the client is installed and stores the answer in isMobile_spExist. show checks again if
 * that is still false, then asks the game server for a signed order for PaymentManager's current
 * amount. It hands the returned "ali_sign_d" string to MobileSecurePayer. The payer reports back
 * through the Handler from createHandler, which turns an RQF_PAY result into a success or failure
 * dialog.
 */
package com.brarotra.fantasyland.payments.alipay;

import android.os.Handler;
import android.os.Message;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AlipayProcessor implements PaymentProcessor
{
    /**
     * This flag is written by the runnable posted in prepare and by show, and it stays false until
     * a check finds the client.
     */
    private boolean isMobile_spExist;

    @Override
    public void prepare(final HandlerActivity context)
    {
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
                isMobile_spExist = mspHelper.isMobile_spExist();
            }
        });
    }

    @Override
    public void show(String helpTargetkey)
    {
        final HandlerActivity context = HandlerActivity.currentActivity();
        // If prepare's check has not run yet or found nothing, detection is tried again here; when
        // it is still false, show does nothing.
        if (!isMobile_spExist)
        {
            MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
            isMobile_spExist = mspHelper.detectMobile_sp();
        }

        if (isMobile_spExist)
        {
            MyAsyncHttpRequest.alipayPrepare(context, PaymentManager.instance.getAmount(), helpTargetkey, new MyAsyncHttpRequest.Callback()
            {
                @Override
                public void onSuccessResponse(JSONObject response)
                {
                    // payInfo is null when the response lacks the field, and any exception from
                    // pay is swallowed, so the user sees no error.
                    String payInfo = ServerUtility.getString(response, "ali_sign_d", null);
                    try
                    {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        msp.pay(payInfo, createHandler(context), 1, context);
                    }
                    catch (Exception e)
                    {}
                }
            }).progressStart();
        }
    }

    @Override
    public boolean isAvailable()
    {
        // This always returns true, so whether the client exists is decided by show's install
        // check.
        return true;
    }

    @Override
    public void dispose()
    {}

    private Handler createHandler(final HandlerActivity activity)
    {
        return new Handler()
        {
            public void handleMessage(Message msg)
            {
                try
                {
                    // The cast holds for string results; a non-String obj throws and is caught by
                    // the outer handler.
                    String strRet = (String) msg.obj;
                    switch (msg.what)
                    {
                    case AlixId.RQF_PAY:
                    {
                        String message = null;
                        String memo = "memo=";
                        try
                        {
                            // Cuts the memo out of strRet. For "a;memo=X;result=Y", "memo=" is at
                            // 2, adding 5 gives 7, and ";result=" is at 8, so memo becomes "X".
                            int imemoStart = strRet.indexOf("memo=");
                            imemoStart += memo.length();
                            int imemoEnd = strRet.indexOf(";result=");
                            memo = strRet.substring(imemoStart, imemoEnd);
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            if (resultChecker.getSuccess().equalsIgnoreCase("true"))
                                message = UIUtility.getString(R.string.order_successfully);
                            else if (memo != null)
                                message = UIUtility.getString(R.string.order_fail, memo);
                        }
                        catch (Exception e)
                        {
                            // Any parse failure, such as a missing ";result=" that makes substring
                            // throw, leaves the switch with no dialog, and super.handleMessage
                            // still runs.
                            break;
                        }
                        if (message != null && message.length() > 0)
                            DialogUtils.notifyDailog(message);
                        break;
                    }
                    // Install and download codes are accepted here but produce no dialog.
                    case AlixId.RQF_INSTALL_CHECK:
                    case AlixId.RQF_INSTALL_WITHOUT_DOWNLOAD:
                    case AlixId.RQF_DOWNLOAD_FAILED:
                        break;
                    }

                    super.handleMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
    }
}
