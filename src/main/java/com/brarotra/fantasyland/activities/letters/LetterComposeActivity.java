/*
 * Screen for writing a letter to another player. It reads the target key, the target name and an
 * optional letter being replied to from the launching extras. For a reply, the subject is
 * prefilled with the reply prefix plus the old title. Confirm checks that the subject is not
 * empty, strips the prefix, builds the body through LetterSimple.generateEmailForTransfer together
 * with the sender's name and the reply letter, and sends it. Only after the success dialog's
 * action runs does the screen close. Back closes the screen without sending.
 */
package com.brarotra.fantasyland.activities.letters;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.data.noti.LetterSimple;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class LetterComposeActivity extends HandlerActivity
{
    private EditText subjectEditText;

    private EditText contentEditText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.letter_compose);

        final String targetUserKey = getAndRemoveStringExtra("targetUser");
        final String targetUserName = getAndRemoveStringExtra("name");
        TextView nameText = (TextView) findViewById(R.id.name);
        nameText.setText(targetUserName);

        subjectEditText = (EditText) findViewById(R.id.subject_editview);
        contentEditText = (EditText) findViewById(R.id.content_editview);
        // Null when composing a new letter. The same value is passed on when the body is built.
        final Letter replyLetter = (Letter) getAndRemoveExtra("rele");

        final String titlePrefix = UIUtility.getString(R.string.letter_reply);
        if (replyLetter != null)
            subjectEditText.setText(titlePrefix + replyLetter.getTitle());

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String subject = subjectEditText.getText().toString();
                // An empty subject stops the send with a toast. An empty body is allowed.
                if (subject.length() == 0)
                {
                    MyUIUtility.showToast(R.string.subject_empty, true);
                    return;
                }
                if (subject.startsWith(titlePrefix))
                {
                    // replaceFirst treats the prefix as a regular expression and removes its first
                    // match. With prefix P, the subject "P" + "Hello" is sent as "Hello".
                    subject = subject.replaceFirst(titlePrefix, "");
                }
                String content = LetterSimple.generateEmailForTransfer(DataManager.instance.getUserName(), contentEditText.getText()
                        .toString(), subject, replyLetter);
                // Only the success callback is overridden, so a failed send leaves the screen open
                // with the text intact. The request is started through progressStart on the
                // returned object.
                MyAsyncHttpRequest.sendLetter(LetterComposeActivity.this, targetUserKey, subject, content, new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        DialogUtils.postNotifyDialog(R.string.letter_send_success, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The screen closes only after the success dialog's action runs,
                                // not as soon as the response arrives.
                                LetterComposeActivity.this.finish();
                            }
                        });
                    }
                }).progressStart();
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
