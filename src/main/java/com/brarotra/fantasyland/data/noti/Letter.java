/*
 * Holds a serializable notification record filled from server JSON by fromJSON. Two letters count
 * as the same when their send time and type match, and sorting puts the newest first. A null
 * sender marks a letter from the system, and the sender getters then return null, false or -1.
 */
package com.brarotra.fantasyland.data.noti;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.ServerUtility;

import java.io.Serializable;

import org.json.JSONObject;

public class Letter implements Serializable, Comparable<Letter>
{
	private static final long serialVersionUID = 2L;

	protected UserAccount.DraftInfo sender;
	protected String title;
	protected String content;
	protected String attach;
	/**
	 * Starts at creation time, but fromJSON overwrites it with "date", or with 0 when that key is
	 * missing.
	 */
	protected long sendTime = System.currentTimeMillis();
	protected boolean isRead;
	protected int type;
	protected String extData;

	@Override
	public boolean equals(Object o)
	{
		Letter another = (Letter) o;
		// Title, content and sender are ignored, so two letters sent at 5000 with type 46 are
		// equal even if their text differs.
		return sendTime == another.sendTime && type == another.type;
	}

	/**
	 * For example, letters sent at 2000 and 1000 compare as -1, so a sorted list starts with the
	 * 2000 one; compareTo returns 0 exactly when equals is true.
	 */
	@Override
	public int compareTo(Letter another)
	{
		// Equal letters give 0; otherwise the later send time sorts first, and equal times with
		// different types are ordered by type.
		return sendTime != another.sendTime ? (sendTime > another.sendTime ? -1 : 1)
				: (type == another.type ? 0 : (type < another.type ? -1 : 1));
	}

	public void setSender(UserAccount.DraftInfo sender)
	{
		this.sender = sender;
	}

	public String getSenderKey()
	{
		return sender != null ? sender.key : null;
	}

	public String getSenderName()
	{
		return sender != null ? sender.name : null;
	}

	public int getSenderIconIndex()
	{
		// -1 stands for no sender, as it does in getSenderLevel.
		return sender != null ? sender.iconIndex : -1;
	}

	public boolean isVip()
	{
		return sender != null ? sender.isVip() : false;
	}

	public int getSenderLevel()
	{
		return sender != null ? sender.level : -1;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getAttach()
	{
		return attach;
	}

	public void setAttach(String attach)
	{
		this.attach = attach;
	}

	public long getSendTime()
	{
		return sendTime;
	}

	public void setSendTime(long sendTime)
	{
		this.sendTime = sendTime;
	}

	public boolean isRead()
	{
		return isRead;
	}

	public void setRead()
	{
		this.isRead = true;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public boolean isSystemLetter()
	{
		// Type 46 counts as a system letter; type 1000 and above do not.
		return type < 1000;
	}

	public boolean isKeyFromSystem()
	{
		// Depends only on the sender being null and not on the type.
		return sender == null;
	}

	public boolean canReplay()
	{
		// A reply is offered only when attach is non-null.
		return attach != null;
	}

	public void fromJSON(JSONObject jo)
	{
		// Keeps the current type when "type" is missing, unlike the date, which falls back to 0.
		type = jo.optInt("type", type);

		// sender
		if (jo.has("sender"))
		{
			sender = new UserAccount.DraftInfo();
			sender.fromJSON(jo.optJSONObject("sender"));
		}

		sendTime = jo.optLong("date", 0);
		title = ServerUtility.getString(jo, "title", null);
		content = ServerUtility.getString(jo, "content", null);
		attach = ServerUtility.getString(jo, "attach", null);
	}

	public String getExtensionData()
	{
		return extData;
	}

	public void setExtensionData(String data)
	{
		extData = data;
	}
}
