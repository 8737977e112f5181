/*
 * Shows the player's own standing and up to three TiantiUser entries, backed by two
 * MemCacheManager entries, "tianti_self" and "tianti_player". The constructor inflates the layout,
 * wires the buttons and calls loadData. loadData either asks the server through
 * ServerApi.loadTianti with a SelfLoadCallback, or renders straight from the cache. The static
 * handleResponse turns a server JSON object into those two cache entries, and refreshUi reads them
 * back into the views, so the cache keys used by the writer and the reader must match.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.GameConfig;
import com.brarotra.fantasyland.controls.ImageTextButton;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.tianti.TiantiSelf;
import com.brarotra.fantasyland.data.tianti.TiantiUser;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.server.ServerApi;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TiantiView extends LinearLayout
{
	private TextView infoText;
	private TextView rankText;
	private TextView winText;
	private TextView scoreText;
	private ImageView imageView;
	private ImageTextButton refreshButton;
	
	private TiantiUserView[] userViews;
	
	public TiantiView(Context context)
	{
		super(context);
		init(context);
	}
	
	public TiantiView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void loadData()
	{
		// A request is sent only when "tianti_self" is missing. The presence of "tianti_player" is
		// not checked here, and updateUserList simply skips the list when it is absent.
		boolean refresh = (TiantiSelf)MemCacheManager.instance.get("tianti_self") == null;
		if (refresh)
		{
			ServerApi.loadTianti(true, new SelfLoadCallback(this)).send();
		}
		else
		{
			refreshUi();
		}	
	}
	
	private void init(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tianti_view, this);
		// The view fills its parent in both directions.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		infoText = (TextView)findViewById(R.id.info);
		imageView = (ImageView)findViewById(R.id.image_view);
		
		refreshButton = (ImageTextButton)findViewById(R.id.refresh_button);
		refreshButton.setText(null);
		
		// There are exactly three slots, and updateUserList never fills more than that.
		userViews = new TiantiUserView[3];
		userViews[0] = (TiantiUserView)findViewById(R.id.item0);
		userViews[1] = (TiantiUserView)findViewById(R.id.item1);
		userViews[2] = (TiantiUserView)findViewById(R.id.item2);
		
		rankText = (TextView)findViewById(R.id.rank);
		scoreText = (TextView)findViewById(R.id.score);
		winText = (TextView)findViewById(R.id.win);
		
		findViewById(R.id.giftButton).setOnClickListener(new GiftClickListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.item5).setOnClickListener(new Item5ClickListener(this));
		
		// This runs last in init because, when the cache is present, refreshUi writes to every
		// view found above synchronously.
		loadData();
	}
	
	/**
	 * A null response returns before the cache is touched.
	 */
	public static void handleResponse(JSONObject jsonObject)
	{
		if (jsonObject == null)
			return;
		
		TiantiSelf self = new TiantiSelf();
		JSONObject selfJsonObject = jsonObject.optJSONObject("self");
		self.parse(selfJsonObject);
		// The self entry is cached before "users" is checked. A response without "users" therefore
		// updates the self data but leaves any previously cached player list in place.
		MemCacheManager.instance.put("tianti_self", self, 3600);
		
		JSONArray array = jsonObject.optJSONArray("users");
		if (array == null)
			return;
		
		LinkedList data = new LinkedList();
		for (int i = 0; i < array.length(); i++)
		{	
			TiantiUser user = new TiantiUser();
			user.parse(array.optJSONObject(i));
			// Records the array position; TiantiUserView picks the name color from it.
			user.order = i;
			data.add(user);
		}
		
		MemCacheManager.instance.put("tianti_player", data, 3600);
	}
	
	final void refreshUi()
	{
		TiantiSelf self = (TiantiSelf)MemCacheManager.instance.get("tianti_self");
		if (self != null)
		{
			// Remaining fights are clamped at zero; for example, a limit of 5 with fightCount 7
			// shows 0 rather than -2.
			int remainCount = GameConfig.tiantiFightLimit - self.fightCount;
			if (remainCount < 0)
				remainCount = 0;
			
			// Remaining gifts are clamped the same way as remaining fights.
			int remainGiftCount = GameConfig.tiantiGiftLimit - self.giftCount;
			if (remainGiftCount <= 0)
				remainGiftCount = 0;
			
			infoText.setText(UIUtility.getString(R.string.tianti_fight_count, Integer.toString(remainCount), Integer.toString(remainGiftCount)));
			
			// A negative rank is shown as "--". Any other rank is zero-based and displayed plus
			// one.
			if (self.rank < 0)
				rankText.setText("--");
			else
				rankText.setText(Integer.toString(self.rank + 1));

			scoreText.setText(Integer.toString(self.score));
			winText.setText(Integer.toString(self.winCount));
		}
		
		// The own icon comes from DataManager's player, so it is drawn even when no self data is
		// cached.
		UserIconUtility.prepareUserIcon(imageView, DataManager.instance.getPlayer().getIconIndex(), false, DataManager.instance.getPlayer().isIconActive());
		updateUserList();
	}
	
	private void updateUserList()
	{
		LinkedList players = (LinkedList)MemCacheManager.instance.get("tianti_player");
		if (players != null)
		{
			// The min guards against lists shorter than three. With two players, the third slot is
			// not touched and keeps whatever it showed before.
			for (int i = 0; i < Math.min(players.size(), 3); i++)
				userViews[i].setData((TiantiUser)players.get(i));
		}
	}
}
