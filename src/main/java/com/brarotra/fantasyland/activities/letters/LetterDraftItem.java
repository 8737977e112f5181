/*
 * A letter row that inflates letter_draft_item into itself; setData fills in the sender, subject,
 * send time, background and status image. In list mode the row is clickable, marks the letter read
 * and opens LetterDetailedActivity for a result from LettersActivity. In single-view mode, which
 * LetterDetailedActivity's header uses, it shows the sender's icon and cannot be clicked.
 */
package com.brarotra.fantasyland.activities.letters;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.data.noti.LetterSimple;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class LetterDraftItem extends LinearLayout
{
	protected TextView subjectText;
	protected TextView fromText;
	protected TextView sendTimeText;
	
	protected ImageView statusImage;
	protected Letter letterItem;
	
	private LinearLayout innerLayout;
    
    public LetterDraftItem(Context context)
    {
	    super(context);
	    initiate(context);
    }
    
    public LetterDraftItem(Context context, AttributeSet attrs)
    {
	    super(context, attrs);
	    initiate(context);
    }
    
    /**
     * Both constructors call this. The layout is inflated with this view as its parent, so the
     * views found below are the row's own children.
     */
    private void initiate(Context context)
    {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.letter_draft_item, this);
		
		innerLayout = (LinearLayout)findViewById(R.id.inn_lay);
		subjectText = (TextView)findViewById(R.id.subject_text);
		fromText = (TextView)findViewById(R.id.from_text);
		sendTimeText = (TextView)findViewById(R.id.send_time);
		statusImage = (ImageView)findViewById(R.id.status_image);
    }
    
    public void setData(final Letter letterItem)
    {
    	setData(letterItem, false);
    }
    
    public void setData(final Letter letterItem, boolean isSingleView)
    {
    	if (letterItem.isKeyFromSystem())
    	{
    		fromText.setText(getContext().getText(R.string.system));
    		subjectText.setText(letterItem.getTitle());
    	}
    	else
    	{   	
    		// Names of senders of type 1002 letters get a purple alliance tag appended, which is
    		// why that text goes through fromHtml.
    		if (letterItem.getType() == 1002)
    			fromText.setText(UIUtility.fromHtml(letterItem.getSenderName() + MyUIUtility.wrapPurpleColor("[" + UIUtility.getString(R.string.alliance) + "]")));
    		else
    			fromText.setText(letterItem.getSenderName());
    		
    		// Reply letters are recognised from their content and get the reply prefix in front of
    		// their title.
    		if (LetterSimple.isReplyEmail(letterItem.getContent()))
    			subjectText.setText(UIUtility.getString(R.string.letter_reply) + letterItem.getTitle());
    		else
    			subjectText.setText(letterItem.getTitle());
    	}
    	
    	sendTimeText.setText(UIUtility.convertTimeToString(letterItem.getSendTime()));
    	
    	boolean isRead = letterItem.isRead();
    	int bkResource;
    	if (isSingleView)
    	{
    		UserIconUtility.prepareUserIcon(statusImage, letterItem.getSenderIconIndex(), false, letterItem.isVip());
    		bkResource = R.drawable.button_board;
    		setClickable(false);
    	}
    	else
    	{
	    	// In list mode, unread letters use the button_board background and read letters use
	    	// button_board_2, with a matching read or unread status icon.
	    	if (isRead)
	    		bkResource = R.drawable.button_board_2;
	    	else
	    		bkResource = R.drawable.button_board;
	    	
	    	setClickable(true);
	    	setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					// The letter is marked read before the detail screen opens, so the row looks
					// read once LettersActivity refreshes the list.
					if (!letterItem.isRead())
						LocalStorages.instance.readLetter(letterItem);
					HandlerActivity.putExtra("letters", letterItem);						
			        // This cast assumes the row sits inside LettersActivity; Letter_request is
			        // what LettersActivity.onActivityResult checks for.
			        Intent intent = new Intent(getContext(), LetterDetailedActivity.class);
			        ((LettersActivity)getContext()).startActivityForResult(intent, DialogUtils.Letter_request);
				}		    	
			});
	    	
	    	statusImage.setImageResource(isRead ? R.drawable.read_letter : R.drawable.unread_letter);
    	}
    	
    	innerLayout.setBackgroundResource(bkResource);
    	// Kept so that getData returns the letter currently bound. Rebinding a recycled row
    	// replaces it.
    	this.letterItem = letterItem;
    }
	
    public void setBackground(int res)
    {
    	innerLayout.setBackgroundResource(res);
    }
    
	public Letter getData()
	{
		return letterItem;
	}

}
