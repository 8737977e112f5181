/*
 * Shows a modal waiting dialog with a looping dice animation, and can let the user close it once a
 * countdown ends. show and hide do not touch the dialog directly; both post their work through
 * HandlerActivity.postRunnable. show first drops any dialog this object still holds, then builds a
 * fresh inner dialog, prepares it with the timeout and cancel callback, and shows it. The inner
 * dialog starts its countdown timer and frame animation in onStart and tears both down in onStop.
 * The frame animation lives in a static field, so every instance shares it, and it is rebuilt
 * whenever that field is null.
 */
package com.brarotra.fantasyland.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

public class WaitingMessageDialog
{
    /**
     * The dismiss runs inside a posted runnable, on the same path show uses to create the dialog.
     */
    public void hide()
    {
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
            }
        });
    }

    public void show(final int timeout, final Runnable cancelCallback)
    {
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // Clears any dialog still held, so repeated show calls leave at most one waiting
                // dialog owned by this object.
                dismiss();

                dialog = new WaitingMessageDialogInternal(HandlerActivity.currentActivity());
                dialog.prepare(timeout, cancelCallback);
                dialog.show();
            }
        });
    }
    
    /**
     * Exceptions thrown by the dialog's own dismiss are swallowed. The reference is cleared either
     * way, so the next show starts from a fresh dialog.
     */
    private void dismiss()
    {
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception e)
            {
                
            }
            dialog = null;
        }
    }

    /**
     * Static, so the built frames are shared by every dialog. onStop nulls it, and the next
     * onStart then rebuilds all frames.
     */
    private static AnimationDrawable animation;

    private WaitingMessageDialogInternal dialog;

    private class WaitingMessageDialogInternal extends CloseButtonDialog
    {
        public WaitingMessageDialogInternal(HandlerActivity context)
        {
            super(context, R.style.FanDialog, R.layout.gamble_waiting_dialog);

            // The back key cannot cancel the dialog, and the close button starts hidden until
            // prepare or the countdown reveals it.
            setCancelable(false);
            showCloseButton(false);
            setContentBackground(Color.TRANSPARENT);

            // Closes every other HandlerDialog while this one is being built.
            HandlerDialog.dismissAllDialogs();

            setContentSizeRate(0.5f, 0.5f);

        }

        /**
         * Seconds left before the close button appears. A value below 1 at prepare means the
         * button is shown at once.
         */
        private int timeOutSeconds = 0;

        /**
         * The cancel listener is installed only for a non-null callback. A timeout below 1 reveals
         * the close button immediately, and startTimer then sees a count that is not positive, so
         * no countdown runs.
         */
        public void prepare(final int timeout, final Runnable cancelCallback)
        {
            if (cancelCallback != null)
            {
                setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        if (cancelCallback != null)
                        {
                            cancelCallback.run();
                        }
                    }
                });
            }

            timeOutSeconds = timeout;
            if (timeOutSeconds < 1)
            {
                showCloseButton();
            }
        }

        @Override
        protected void onStart()
        {
            super.onStart();
            // Both are restarted on each onStart because onStop stops the timer and drops the
            // animation.
            startTimer();
            loadAnimation();
        }

        /**
         * Frames are looked up by this prefix plus 1 through FrameCount, giving dice_1_1 up to
         * dice_1_18.
         */
        private final String dice_prefix = "dice_1_";

        private final int FrameCount = 18;

        /**
         * Builds the looping animation only when the static field is null, at 100 ms per frame, so
         * one loop of 18 frames lasts 1.8 s. The start is posted to the image view's queue instead
         * of being called during onStart. The null check covers onStop having cleared the field
         * before the post runs.
         */
        private void loadAnimation()
        {
            if (animation == null)
            {
                animation = new AnimationDrawable();
                for (int i = 1; i <= FrameCount; i++)
                {
                    Bitmap bmp = ResourceManager.instance.getBitmap(ResourceManager.instance.getTextureResourceIdByName(dice_prefix + i));
                    BitmapDrawable temp = new BitmapDrawable(UIUtility.getResources(), bmp);
                    animation.addFrame(temp, 100);
                }
                animation.setOneShot(false);
            }

            ImageView image = (ImageView) findViewById(R.id.icon);
            image.setBackgroundDrawable(animation);
            image.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (animation != null)
                        animation.start();
                }
            });
        }

        @Override
        protected void onStop()
        {
            // Stops the countdown and then detaches the shared drawable from the view before
            // dropping the static reference, so the next start builds new frames.
            stopTimer();
            super.onStop();

            if (animation != null)
            {
                ImageView image = (ImageView) findViewById(R.id.icon);
                image.setBackgroundResource(0);
                animation = null;
            }
        }

        private HandlerTimer renderTimer;

        /**
         * Runs only for a positive timeout and reuses an existing HandlerTimer. Ticks begin after
         * 500 ms and repeat every 1000 ms. With timeout 3, the ticks at 0.5 s, 1.5 s and 2.5 s
         * take the count to 2, 1 and 0, and the third tick stops the timer and shows the close
         * button.
         */
        private void startTimer()
        {
            if (timeOutSeconds > 0)
            {
                if (renderTimer == null)
                {
                    renderTimer = new HandlerTimer(HandlerActivity.getHandler());
                }

                // count down once a second, then let the user close the dialog
                renderTimer.schedule(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        timeOutSeconds--;
                        if (timeOutSeconds < 1)
                        {
                            stopTimer();
                            showCloseButton();
                        }
                    }
                }, 500, 1000);
            }
        }

        /**
         * Tints the close button gray with the shared filter before making it visible.
         */
        private void showCloseButton()
        {
            getCloseButton().setColorFilter(MyUIUtility.getGrayColorFilter());
            showCloseButton(true);
        }

        /**
         * Cancels and clears the timer. A second call does nothing because the field is already
         * null.
         */
        private void stopTimer()
        {
            if (renderTimer != null)
            {
                renderTimer.cancel();
                renderTimer = null;
            }
        }
    }
}
