/*
 * Lists the stored servers, with recommended ones first, as ServerItem rows. Choosing one switches
 * the local storage to that server, posts a Refresh event and closes the dialog. The table is
 * rebuilt every time the dialog starts.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.TableLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ServerConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.LinkedList;

public class ServerListDialog extends CloseButtonDialog
{
	private TableLayout tableLayout;
	private View.OnClickListener serverItemClicked = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The cast holds because ServerItem passes itself to this listener.
			ServerItem server = (ServerItem) v;
			if (server != null)
			{
				LocalUserStorage.instance.switchToServer(server.getServer());
				EventManager.instance.postEvent(EventType.Refresh);
				dismiss();
			}
		}
	};

	public ServerListDialog(HandlerActivity activity)
	{
		super(activity, R.layout.server_list_dialog);
		showTitle(R.string.server_list);
		tableLayout = (TableLayout) findViewById(R.id.table);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Old rows are removed so reopening the dialog does not append duplicates.
		tableLayout.removeAllViews();

		LinkedList<ServerConfig> servers = LocalUserStorage.instance.getServerList();

		if (servers != null)
		{
			LinkedList<ServerConfig> sortedServer = new LinkedList<ServerConfig>();
			// Recommended servers are prepended, so they come first but in reverse order, while
			// the others keep their order. For example, [A, B*, C, D*] becomes [D*, B*, A, C].
			for (int i = 0; i < servers.size(); i++)
			{
				if (servers.get(i).isRecommendServer())
					sortedServer.addFirst(servers.get(i));
				else
					sortedServer.addLast(servers.get(i));
			}

			for (ServerConfig s : sortedServer)
			{
				ServerItem server = new ServerItem(getContext());
				server.setData(s, serverItemClicked);
				tableLayout.addView(server);
			}
		}
	}
}
