/*
 * A table row for one server in the server list. Its layout is inflated into the row itself.
 * setData stores the ServerConfig, shows its display name as HTML, and shows a check mark when its
 * ID matches the stored current server. A button click is forwarded to the supplied listener with
 * the row itself as the view, so the listener can reach the server through getServer.
 */
package com.brarotra.fantasyland.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ServerConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ServerItem extends TableRow
{
	public ServerItem(Context context)
	{
		super(context);
		initiate(context);
	}

	public ServerItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context)
	{
		LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The layout is inflated with this row as parent and attached to it, so findViewById on
	    // the row reaches the title and check views.
	    i.inflate(R.layout.server_item, this);
	}

	private ServerConfig server;
	public ServerConfig getServer()
	{
		return server;
	}
	
	public void setData(final ServerConfig hotServer, final View.OnClickListener clickListener)
	{
		server = hotServer;
		// With a null server, the views are left as they were and getServer returns null.
		if (server != null)
		{
			Button button = (Button) findViewById(R.id.title);
			
			button.setText(UIUtility.fromHtml(server.getServerDisplayName()));
			
			View checkLable = findViewById(R.id.check);
			String currentServerId = LocalUserStorage.instance.getCurrentServerId();
			// A null stored server ID leaves every row unchecked.
			if (currentServerId != null && currentServerId.equals(hotServer.getServerID()))
				checkLable.setVisibility(View.VISIBLE);
			else checkLable.setVisibility(View.INVISIBLE);
			
			button.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (clickListener != null)
						clickListener.onClick(ServerItem.this);
				}		
			});
		}
	}
}
