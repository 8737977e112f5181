/*
 * Shows one chat message at a time in a small panel added to the game's root view, sliding it in
 * from the right, fading it in, and fading it out a few seconds later. The constructor attaches
 * the panel through GameManager and then builds the inner TextScrollAnimation. That helper adds a
 * TextSwitcher aligned to the panel's right edge. play passes text to that switcher, and finish
 * detaches the panel again. Every TextView the switcher creates is capped at the panel's maxWidth.
 */
package com.brarotra.fantasyland.activities.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland_cn.R;

public class ChatMessagePanel extends RelativeLayout
{
    private TextScrollAnimation scrollText;
    /**
     * Upper bound in pixels for each message view's width; longer text is cut off with an ellipsis
     * at the end.
     */
    private int maxWidth;

    public ChatMessagePanel(Context context, int rightMargin, int topMargin, int maxWidth)
    {
        super(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        this.maxWidth = maxWidth;
        
        GameManager.instance.addView(this, params);
        // Built only after maxWidth is stored: setting the switcher's factory makes it create its
        // views at once, and each of them reads maxWidth in makeView.
        scrollText = new TextScrollAnimation(HandlerActivity.currentActivity(), this);
    }
    
    public void finish()
    {
        GameManager.instance.removeView(this);
    }

    public void play(final String text)
    {
        scrollText.show(text);
    }

    /**
     * Serves as the switcher's ViewFactory, so every message view comes from makeView, and carries
     * the in-animation used each time new text is shown.
     */
    private class TextScrollAnimation implements ViewSwitcher.ViewFactory
    {
        private HandlerActivity context;
        private TextSwitcher switcher;
        /**
         * All parts run together as one in-animation; the true flag makes them share the set's
         * interpolator.
         */
        private AnimationSet startAnims = new AnimationSet(true);

        public TextScrollAnimation(HandlerActivity context, ViewGroup parentView)
        {
            this.context = context;
            switcher = new TextSwitcher(context);

            // Timeline of one message: the fade from 0.1 to full opacity and the slide from one
            // parent width to the right both take 800 ms. The fade-out starts at 4000 ms and lasts
            // 1600 ms, so the text is gone after 5600 ms.
            AlphaAnimation fadeInAnim = new AlphaAnimation(0.1f, 1.0f);
            fadeInAnim.setDuration(800);
            TranslateAnimation scrollInAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            scrollInAnim.setDuration(800);
            AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnim.setStartOffset(4000);
            fadeOutAnim.setDuration(1600);


            startAnims.addAnimation(fadeInAnim);
            startAnims.addAnimation(scrollInAnim);
            startAnims.addAnimation(fadeOutAnim);
            // Filling before and after holds the first frame before the start and the fully faded
            // last frame at the end, so the message stays invisible instead of popping back once
            // the set finishes.
            startAnims.setFillBefore(true);
            startAnims.setFillAfter(true);

            this.context = context;
            switcher = new TextSwitcher(context);
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Right alignment makes the slide end flush with the panel's right edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parentView.addView(switcher, params);
            switcher.setFactory(this);
            // Only an in-animation is set, so the previous message is replaced without an
            // out-animation when new text arrives.
            switcher.setInAnimation(startAnims);
        }

        public void show(String text)
        {
            // Removes every span between angle brackets, matching the shortest one each time, so
            // "<b>Hi</b> there" becomes "Hi there"; null is passed on unchanged.
            if (text != null)
                text = text.replaceAll("<.+?>", "");

            switcher.setText(text);
        }

        @Override
        public View makeView()
        {
            TextView textView = new TextView(context);
            textView.setMaxWidth(maxWidth);
            textView.setTextAppearance(context, R.style.TextDarkBrown);
            // Messages are kept to a single line and cut with an ellipsis at maxWidth.
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundResource(R.drawable.warrior_toast_bk);
            return textView;
        }
    }
}
