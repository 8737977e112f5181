/*
 * Lets the player pick the game's display language from a fixed list of ten languages, each with a
 * numeric id. When it starts, the dialog reads the stored preference, or derives an id from the
 * device locale if none is stored, and marks the matching row with a check icon. Tapping a
 * different row stores the new id, switches the app's resource locale through the static
 * updateDefaultLanguage, and posts a LanguageChanged event. Any tap then closes the dialog.
 */
package com.brarotra.fantasyland.dialog;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.controls.TitleItem;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;
import java.util.Locale;

public class LanguageListDialog extends CloseButtonDialog
{
	/**
	 * These ids are what setPreferredLanguage receives and what onStart and updateDefaultLanguage
	 * compare against, so renumbering them changes how an already stored preference is read. Row
	 * order comes from the constructor, not from these values.
	 */
	private final static int English = 1;
	private final static int SimChinese = 2;
	private final static int TraChinese = 3;
	private final static int Korea = 7;
	private final static int Russian = 4;
	private final static int Arabic = 6;
	private final static int Indonesian = 5;
	private final static int Italy = 8;
	private final static int Spanish = 9;
	private final static int German = 10;

	private ListView userList;
	private LinkedList<LanguageItem> langList;
	/**
	 * Current language id, set in onStart and read by each row's click handler at click time.
	 */
	private int langId;

	private class LanguageAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return langList == null ? 0 : langList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position >= 0 && position < getCount() ? langList.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Colour and background are set only when a new row is created, because recycled rows
		 * already carry them. Text, icon and click listener are rebound on every call, so a
		 * recycled row always acts for its current position.
		 */
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TitleItem item = (TitleItem)convertView;
			if (item == null)
			{
				item = new TitleItem(getContext());
				item.setTextColor(R.color.text_dark_brown);
				item.setBackgroundResource(R.drawable.button_board);
			}
			
			if (position >= 0 && position < langList.size())
			{
				final LanguageItem data = langList.get(position);
				item.setText(UIUtility.getString(data.resId));
				item.setIcon(R.drawable.button_confirm2);
				item.showIcon(data.defaultlanguage);
				item.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Choosing the language already in use only closes the dialog, with no
						// store, locale change or event.
						if (data.index != langId)
						{
							ConfigsManager.instance.setPreferredLanguage(data.index);
							updateDefaultLanguage(data.index);
							EventManager.instance.postEvent(EventType.LanguageChanged);
						}
						LanguageListDialog.this.dismiss();
					}
				});
			}

			return item;
		}
	}

	public LanguageListDialog(HandlerActivity context)
	{
		super(context, R.layout.user_list);
		showTitle(R.string.language);
		setContentWidthRate(0.5f);

		userList = (ListView)findViewById(R.id.list);
		langList = new LinkedList<LanguageItem>();
		langList.add(new LanguageItem(English, R.string.lang_en));
		langList.add(new LanguageItem(SimChinese, R.string.lang_zh));
		langList.add(new LanguageItem(TraChinese, R.string.lang_zh_tw));
		langList.add(new LanguageItem(Korea, R.string.lang_kr));
		langList.add(new LanguageItem(Russian, R.string.lang_ru));
		langList.add(new LanguageItem(Arabic, R.string.lang_ar));
		langList.add(new LanguageItem(Indonesian, R.string.lang_bi));
		langList.add(new LanguageItem(Italy, R.string.lang_it));
		langList.add(new LanguageItem(Spanish, R.string.lang_es));
		langList.add(new LanguageItem(German, R.string.lang_de));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		langId = ConfigsManager.instance.getPreferredLanguage();
		// A stored value of 0 means no preference. For example, locale zh_CN gives SimChinese,
		// while zh_TW or any other zh country gives TraChinese. An unmatched language such as "fr"
		// falls back to English.
		if (langId == 0)
		{
			String lang = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			if ("zh".equals(lang))
			{
				if ("CN".equals(country))
					langId = SimChinese;
				else
					langId = TraChinese;
			}
			else if ("ko".equals(lang))
				langId = Korea;
			else if ("ru".equals(lang))
				langId = Russian;
			else if ("in".equals(lang))
				langId = Indonesian;
			else if ("ar".equals(lang))
				langId = Arabic;
			else if ("it".equals(lang))
				langId = Italy;
			else if ("es".equals(lang))
				langId = Spanish;
			else if ("de".equals(lang))
				langId = German;
			else
				langId = English;
		}
		setDefaultLanguage(langId);

		LanguageAdapter adapter = new LanguageAdapter();
		userList.setAdapter(adapter);
	}

	/**
	 * Flags exactly the row whose id matches. A stored id not in the list, such as 11, leaves
	 * every check icon hidden.
	 */
	private void setDefaultLanguage(int langId)
	{
		for (LanguageItem item : langList)
			item.defaultlanguage = item.index == langId;
	}
	
	// set current language on android
	public static void updateDefaultLanguage(int langId)
	{
		try
		{
			// Edits the Configuration object returned by getConfiguration, then applies it with
			// updateConfiguration. The default branch covers English and any unknown id. If either
			// call throws, the exception is swallowed and the locale stays as it was.
			Configuration config = UIUtility.getResources().getConfiguration();
			switch (langId)
			{
			case SimChinese:
				config.locale = Locale.SIMPLIFIED_CHINESE;
				break;
			case TraChinese:
				config.locale = Locale.TRADITIONAL_CHINESE;
				break;
			case Russian:
				config.locale = new Locale("ru");
				break;
			case Indonesian:
				config.locale = new Locale("in");
				break;
			case Arabic:
				config.locale = new Locale("ar");
				break;
			case Korea:
				config.locale = Locale.KOREAN;
				break;
			case Italy:
				config.locale = Locale.ITALIAN;
				break;
			case Spanish:
				config.locale = new Locale("es");
				break;
			case German:
				config.locale = Locale.GERMAN;
				break;
			default:
				config.locale = Locale.ENGLISH;
				break;
			}
			UIUtility.getResources().updateConfiguration(config, UIUtility
					.getResources().getDisplayMetrics());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * One row: index is the language id, resId is the string resource for its label, and
	 * defaultlanguage controls the check icon.
	 */
	private static class LanguageItem
	{
		public boolean defaultlanguage;
		public int resId;
		public int index;

		public LanguageItem(int ind, int resId)
		{
			index = ind;
			this.resId = resId;
			defaultlanguage = false;
		}
	}
}
