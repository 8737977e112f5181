/*
 * Represents one message in a reply chain and moves chains between JSON-array text and HTML.
 * generateEmailForTransfer appends a new message to at most six earlier ones and serializes the
 * result. generateEmailForRender reads that text back and lists the newest message first.
 * isReplyEmail reports chains that hold more than one entry. Content that does not parse as a JSON
 * array is treated as a single plain message.
 */
package com.brarotra.fantasyland.data.noti;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterSimple
{
	private static final String EmailSeparateLine = "-----------------------------------------";
	/**
	 * The largest number of earlier messages carried into a new reply.
	 */
	private static final int maxReply = 6;
	private String senderName;
	private String content;
	private String title;

	public LetterSimple(String senderName, String content, String title)
	{
		this.senderName = senderName;
		this.content = content;
		this.title = title;
	}

	public String getName()
	{
		return senderName;
	}

	public String getContent()
	{
		return content;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * A null object gives null, which the render loop skips.
	 */
	public static LetterSimple fromJSON(JSONObject js)
	{
		LetterSimple simple = null;
		if (js != null)
		{
			// Missing keys give null rather than an empty string.
			String senderName = js.optString("name", null);
			String content = js.optString("content", null);
			String title = js.optString("title", null);

			simple = new LetterSimple(senderName, content, title);
		}
		return simple;
	}

	/**
	 * Returns null if any put throws.
	 */
	public JSONObject toJSON()
	{
		JSONObject object = null;
		try
		{
			object = new JSONObject();
			object.put("name", senderName);
			object.put("content", content);
			object.put("title", title);
		}
		catch (JSONException ex)
		{
			object = null;
		}
		return object;
	}

	public static String generateEmailForRender(String content)
	{
		StringBuilder strBuilder = new StringBuilder();
		JSONArray email = null;
		try
		{
			// If parsing fails, email stays null and the raw content is rendered as one black
			// block.
			email = new JSONArray(content);
		}
		catch (Exception ex)
		{
		}
		if (email == null)
		{
			strBuilder.append(MyUIUtility.wrapColor(content, R.color.text_black));
		}
		else
		{
			boolean first = true;
			// Walks backward because transfer appends the newest entry last. For [A, B, C] it
			// shows C's content in black, then B and A in gray, each after a separator line with a
			// "name: title" header.
			for (int i = email.length() - 1; i >= 0; i--)
			{
				LetterSimple letter = fromJSON(email.optJSONObject(i));
				if (letter == null)
					continue;

				if (first)
				{
					first = false;
					strBuilder.append(MyUIUtility.wrapColor(replaceReturnLine(letter.getContent()), R.color.text_black));
					strBuilder.append("<br/>");
				}
				else
				{
					strBuilder.append(EmailSeparateLine);
					strBuilder.append("<br/>");

					strBuilder.append(MyUIUtility.wrapGrayColor(MyUIUtility.wrapUnderLine(letter.getName())));
					strBuilder.append(": ");
					strBuilder.append(MyUIUtility.wrapGrayColor(letter.getTitle()));
					strBuilder.append("<br/>");
					strBuilder.append(MyUIUtility.wrapGrayColor(replaceReturnLine(letter.getContent())));
					strBuilder.append("<br/>");
				}
			}
		}
		return strBuilder.toString();
	}

	private static String replaceReturnLine(String content)
	{
		// Turns each newline into an HTML break; null passes through.
		return content != null ? content.replaceAll("\n", "<br/>") : content;
	}

	public static String generateEmailForTransfer(String name, String content, String title, Letter replyLetter)
	{
		JSONArray email = new JSONArray();
		if (replyLetter != null)
		{
			JSONArray old;
			try
			{
				// The letter being answered may already hold a chain. If it does not parse as one,
				// the letter itself becomes a one-entry chain.
				old = new JSONArray(replyLetter.getContent());
			}
			catch (JSONException e)
			{
				old = new JSONArray();
				old.put(new LetterSimple(replyLetter.getSenderName(), replyLetter.getContent(), replyLetter.getTitle()).toJSON());
			}

			if (old != null)
			{
				int startIndex;
				// Keeps only the last maxReply entries: with 9 entries, startIndex is 3, indices 3
				// to 8 are copied, and the new message makes 7.
				if (old.length() > maxReply)
					startIndex = old.length() - maxReply;
				else
					startIndex = 0;
				for (int i = startIndex;i < old.length();i++)
				{
					try
					{
						// An entry that is not an object prints a stack trace and is skipped.
						email.put(old.getJSONObject(i));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		LetterSimple current = new LetterSimple(name, content, title);
		// The new message goes last, so rendering shows it first.
		email.put(current.toJSON());

		return email.toString();
	}

	public static boolean isReplyEmail(String content)
	{
		boolean ret = false;
		try
		{
			JSONArray email = new JSONArray(content);
			// One entry, or text that is not an array, gives false.
			if (email.length() > 1)
				ret = true;
			else
				ret = false;
		}
		catch (Exception ex)
		{
		}
		return ret;
	}
}
