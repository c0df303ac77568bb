/* Stand-in for AlertView's click listener (com.bigkoo.alertview), which no registry serves. */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
