/*
 * Card-entry screen opened by the processor. It reads the amount extra and adds one toggle button
 * for each channel that accepts that amount. Selecting a button sets currentChannel, shows its
 * description and caps the field lengths. Confirm checks that both fields are all digits with the
 * exact required lengths, asks the user to confirm, and then calls processor.pay, whose success
 * dialog finishes this activity.
 */
package com.brarotra.fantasyland.payments.one9pay;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.MyToggleTextButton;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Collection;

public class PaymentActivity extends HandlerActivity
{
    /**
     * Set only by a category button. It stays null only when no channel accepts the amount, and
     * then every confirm shows the invalid-input toast.
     */
    private PayChannel currentChannel;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_19pay_view);
        final One9PayProcessor processor = (One9PayProcessor) PaymentManager.instance
                .getProcessor(PaymentManager.Option.one9pay);
        // Without a registered processor the screen closes immediately.
        if (processor == null)
        {
            finish();
            return;
        }

        TextView valueView = (TextView) findViewById(R.id.card_value);
        final EditText numberView = (EditText) findViewById(R.id.card_number);
        final EditText passwordView = (EditText) findViewById(R.id.card_password);

        // Defaults to 0 without the extra. The int cast used for filtering truncates, so 30.5
        // filters as 30.
        final float amount = HandlerActivity.getFloatExtra("amo", 0);
        valueView.setText(amount + "元");

        createCategories(processor, (int) amount);

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                final String serialStr = numberView.getText().toString().trim();
                String passwordText = passwordView.getText().toString().trim();
                try
                {
                    final String passwordStr = passwordText;
                    // A failed check reuses the NumberFormatException path so that every invalid
                    // input shows the same toast.
                    if (!verify(serialStr, passwordStr))
                        throw new NumberFormatException();

                    // pay runs only if the user accepts this dialog. The entered values are
                    // captured as final locals.
                    DialogUtils.postConfirmDialog(UIUtility.getString(R.string.one9pay_warning_content), UIUtility
                            .getString(R.string.one9pay_warning_title, "" + amount), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            processor.pay(PaymentActivity.this, currentChannel, serialStr, passwordStr);
                        }
                    });
                }
                catch (NumberFormatException e)
                {
                    MyUIUtility.showToast(R.string.pay_invalid_input, true);
                    return;
                }
            }

            // Needs a selected channel, digit-only text and exact lengths. Against 15 and 19, a
            // 15-digit serial with an 18-digit password gives false. An empty field passes
            // allDigits but fails the length check unless the required count is 0.
            private boolean verify(String serialStr, String passwordStr)
            {
                boolean result = false;
                if (currentChannel != null && allDigits(serialStr) && allDigits(passwordStr))
                {
                    int serialCount = serialStr.length();
                    int passwordCount = passwordStr.length();

                    result = currentChannel.verifiy(serialCount, passwordCount);
                }

                return result;
            }

            private boolean allDigits(String str)
            {
                for (int i = 0; i < str.length(); i++)
                {
                    char c = str.charAt(i);
                    // Only ASCII 0 to 9 are accepted. Inner spaces or other characters fail; trim
                    // only removed the outer spaces.
                    if (c < '0' || c > '9')
                        return false;
                }

                return true;
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Returns before adding anything when no channel accepts the amount, which leaves the layout
     * empty and currentChannel null.
     */
    private void createCategories(final One9PayProcessor processor, int amount)
    {
        LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.category_layout);

        Collection<PayChannel> channels = processor.getChannels(amount);
        if (channels.isEmpty())
        {
            return;
        }

        MyToggleTextButton[] buttons = new MyToggleTextButton[channels.size()];
        int index = 0;
        for (final PayChannel channel : channels)
        {
            MyToggleTextButton button = new MyToggleTextButton(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = 4;
            params.setMargins(margin, margin, margin, margin);
            button.setLayoutParams(params);
            button.setBackgroundResource(R.drawable.toggle_yellow_gray);
            button.setText(channel.name);
            UIUtility.setTextSizeByDimension(button, R.dimen.font_xx);

            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The chosen channel becomes the state that confirm validates against and
                    // passes to pay.
                    currentChannel = channel;
                    ((TextView) findViewById(R.id.description)).setText(currentChannel.getDescription());

                    EditText numberView = (EditText) findViewById(R.id.card_number);
                    EditText passwordView = (EditText) findViewById(R.id.card_password);

                    setMaxLength(numberView, currentChannel.getSerialCount());
                    setMaxLength(passwordView, currentChannel.getPasswordCount());
                }

                // setFilters replaces the whole filter array with this single length filter.
                private void setMaxLength(EditText editText, int maxLength)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    editText.setFilters(FilterArray);
                }
            });
            categoryLayout.addView(button);
            buttons[index++] = button;
        }

        MyToggleTextButton.createGroup(buttons);
        // Clicking the first button selects a default channel, so the description and length
        // limits are set before any input. buttons[0] exists because the empty case returned
        // earlier.
        buttons[0].performClick();

    }
}
