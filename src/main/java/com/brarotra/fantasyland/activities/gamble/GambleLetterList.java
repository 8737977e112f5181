/*
 * A vertical panel that lists the current user's gamble letters or shows an empty-state text when
 * there are none. refresh picks the source from GambleManager's res mode, using local storage when
 * it is on and activity storage otherwise. Each call installs a fresh GambleLetterAdapter, so the
 * list shows storage as it stands when refresh runs.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.local.StorageManager;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class GambleLetterList extends LinearLayout {
    private ListView list;
    private TextView emptyText;

    public GambleLetterList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    public GambleLetterList(Context context) {
        super(context);
        initiate(context);
    }

    /**
     * Both views are found once here, and refresh relies on the gamble_letter_list layout
     * providing them.
     */
    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamble_letter_list, this);
        setOrientation(LinearLayout.VERTICAL);

        list = (ListView) findViewById(R.id.letter_list);
        emptyText = (TextView) findViewById(R.id.empty_text);
    }

    public void refresh() {
        LinkedList<Letter> letters;
        if (GambleManager.instance.getResMode()) {
            letters = StorageManager.getGambleLocalStorage().getAllLetters(DataManager.instance.getUserKey());
        } else {
            letters = StorageManager.getGambleActivityStorage().getAllLetters(DataManager.instance.getUserKey());
        }
        // A null result and an empty one are handled alike: the list is hidden and the empty text
        // is shown in the gamble button colour.
        if (letters != null && letters.size() > 0) {
            GambleLetterAdapter adapter = new GambleLetterAdapter(getContext());
            adapter.setDataSource(letters);
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setTextColor(UIUtility.getColor(R.color.gamble_button_text));
        }
    }
}
