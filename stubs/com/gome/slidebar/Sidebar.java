/*
 * Stand-in for the gome slidebar's Sidebar (com.gome.slidebar), which no registry serves:
 * a column of the map's index letters beside a list; a tap reports the letter, and the
 * letter that the list scrolled to is highlighted. The screens fill the map after handing it
 * over, so the column follows the map: it is read again before each frame is drawn.
 */
package com.gome.slidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

public class Sidebar extends FrameLayout {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private final LinearLayout column;
    private OnSelectIndexItemListener listener;
    private Map<String, List<String>> map;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (map != null && map.size() != column.getChildCount()) {
                    showLetters();
                }
                return true;
            }
        });
    }

    public void setMap(Map<String, List<String>> map) {
        this.map = map;
        showLetters();
    }

    private void showLetters() {
        column.removeAllViews();
        try {
            for (final String key : map.keySet()) {
                TextView letter = new TextView(getContext());
                letter.setText(key);
                letter.setTag(key);
                letter.setGravity(Gravity.CENTER);
                letter.setTextColor(Color.DKGRAY);
                letter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateCurrentIndexByScroll(key);
                        if (listener != null) listener.onSelectIndexItem(key);
                    }
                });
                column.addView(letter);
            }
        } catch (ConcurrentModificationException e) {
            // the screen is still filling the map on its worker: the next frame reads it again
        }
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    public void updateCurrentIndexByScroll(String index) {
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView letter = (TextView) column.getChildAt(i);
            letter.setTextColor(letter.getTag().equals(index) ? Color.RED : Color.DKGRAY);
        }
    }
}
