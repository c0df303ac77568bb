/*
 * Click callback for RecyclerView rows that passes the clicked view and its position.
 */
package com.selrorex.iosdev.yunlin.interfac;

import android.view.View;

public interface OnRecyclerviewItemClickListener {

    public void onItemClickListener(View v, int position);

}
