/*
 * Dialog for writing a command message tied to a map node while listing the commands already
 * given. onStart reads the node id and the command list from one-shot activity extras, prefills
 * the editor with the current user's earlier message for that node, and fills the list. The text
 * watcher enables the send button only while the trimmed text is non-empty, and sending forwards
 * that text with the node id to the remote server.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.utilities.CompactArray;

public class AlliCommandDialog extends CloseButtonDialog
{
    /**
     * Reads editText and sendButton through the outer instance, which is safe to do only once the
     * constructor has assigned them; text changes before that point are not expected.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable editable)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
            final String text = editText.getText().toString();
            if (text != null && !text.trim().equals(""))
                sendButton.setEnabled(true);
            else
                sendButton.setEnabled(false);
        }
    };

    private EditText editText;
    private Button sendButton;
    private CommandsView commandsView;

    private int nodeId;
    private String oldCommendText;
    private CompactArray<SeaData.Command> commands;

    public AlliCommandDialog(HandlerActivity context)
    {
        super(context, R.layout.dialog_alli_command);

        editText = (EditText) findViewById(R.id.edittext);
        editText.addTextChangedListener(textWatcher);
        commandsView = (CommandsView) findViewById(R.id.commands);

        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String commentText = editText.getText().toString();
                commentText = commentText.trim();
                if (commentText != null && !commentText.equals(""))
                    AlliBattleManager.instance.getRemoteServer().sendCommand(commentText, nodeId);
                // Dismisses even when nothing was sent.
                dismiss();
            }
        });

        showTitle(R.string.command_title);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        MyUIUtility.cancelToast();
        
        // Reset on every opening so a previous node's message is not carried over; when nothing
        // matches, setText(null) leaves the editor empty.
        oldCommendText = null;

        // Extras are removed as they are read, so each opening needs fresh values; a missing node
        // id becomes 0.
        nodeId = HandlerActivity.getAndRemoveIntExtra("nod", 0);
        commands = (CompactArray<SeaData.Command>) HandlerActivity.getAndRemoveExtra("cod");
        if (commands != null)
        {
            String userKey = DataManager.instance.getUserKey();
            final int commandCount = commands.size();
            for (int i = 0; i < commandCount; ++i)
            {
                SeaData.Command command = commands.get(i);
                // Only the first command from this user on this node is used for the prefill.
                if (command.userKey.equals(userKey) && command.nodeId == nodeId)
                {
                    oldCommendText = command.message;
                    break;
                }
            }
        }
        // Setting the text fires the watcher, so the send button's state matches the prefilled
        // message.
        editText.setText(oldCommendText);
        commandsView.initiate(commands);
    }
}
