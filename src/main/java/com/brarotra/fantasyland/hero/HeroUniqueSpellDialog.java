/*
 * Shows a notice that the hero has gained a unique spell, and gives it a button that opens the
 * hero edit scene on its skill tab. The constructor sets up the layout, the title and the button
 * once. onStart runs each time the dialog is shown: it reads the spell id again, writes the
 * spell's name into the message and sets the button image to that spell's icon.
 */
package com.brarotra.fantasyland.hero;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.hero.edit.HeroEditLayout;
import com.brarotra.fantasyland.scenes.HeroEditScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class HeroUniqueSpellDialog extends CloseButtonDialog
{
	private TextView content_text;
	private ImageView medal_image;
	
	@SuppressWarnings("deprecation")
	public HeroUniqueSpellDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_con_heromedal);
		// The cast expects the content view of dialog_con_heromedal to be a TextView; any other
		// view type makes construction fail with a ClassCastException.
		content_text = (TextView)getContentView();
		setContentWidthRate(0.6f);
		showTitle(R.string.hero_uniquespell_con);
		// The dialog's bottom button serves as the spell icon, so it gets a board background and
		// is made visible here, and onStart sets its image.
		medal_image = getBottomButton();
		medal_image.setBackgroundResource(R.drawable.button_board);
		medal_image.setVisibility(View.VISIBLE);
		medal_image.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The dialog cancels itself after posting the scene change, so it does not stay on
				// top of the new scene.
				ChangeSceneEvent changeSceneEvent = new ChangeSceneEvent(new HeroEditScene(HeroEditLayout.Tab.SkillTab));
				EventManager.instance.postEvent(changeSceneEvent);
				HeroUniqueSpellDialog.this.cancel();
			}
		});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The id is read on every start, not in the constructor, so a reused dialog shows the
		// current spell; 490 is the default argument passed to getIntExtra.
		int spellID = HandlerActivity.getIntExtra("id", 490);
		// The spell name is wrapped in dark-red markup and then rendered through fromHtml, so only
		// the name is coloured inside the localized sentence.
		String content = UIUtility.getString(R.string.con_uniquespell_got, MyUIUtility.wrapDarkRedColor(ItemConfigs.instance.getName(spellID)));
		content_text.setText(UIUtility.fromHtml(content));
		medal_image.setImageBitmap(RewardItemLayout.getImage(spellID));
	}
}
