/*
 * Stand-in for the gome slidebar's ScrollHelper (com.gome.slidebar), which no registry serves:
 * shows the letter flag while the list scrolls down and hides it when it scrolls up.
 */
package com.gome.slidebar;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class ScrollHelper {
    public ScrollHelper(ComputeScrollRecycleView recyclerView, LinearLayoutManager layoutManager,
                        final LetterFlagView letterFlagView) {
        recyclerView.addOnDirectionScrollListener(new ComputeScrollRecycleView.OnDirectionScrollListener() {
            @Override
            public void onScrollDown() {
                letterFlagView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollUp() {
                letterFlagView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
