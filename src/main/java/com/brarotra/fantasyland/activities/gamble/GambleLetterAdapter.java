/*
 * Adapts a list of Letter objects to GambleLetterItem rows for a list view, reusing a recycled row
 * when one is passed in and filling it from the letter at that position.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.data.noti.Letter;

import java.util.LinkedList;

public class GambleLetterAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<Letter> letters = new LinkedList<Letter>();

    public GambleLetterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, not a copy; null is accepted and every accessor
     * treats it as an empty list.
     */
    public void setDataSource(LinkedList<Letter> source) {
        this.letters = source;
    }

    @Override
    public int getCount() {
        return letters == null ? 0 : letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters != null && position < letters.size() ? letters.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are expected to be rows made by this adapter.
        GambleLetterItem letterItem = (GambleLetterItem) convertView;
        if (letterItem == null) {
            letterItem = new GambleLetterItem(context);
        }

        if (letters != null && position < letters.size()) {
            letterItem.setData(letters.get(position));
        }

        return letterItem;
    }
}
