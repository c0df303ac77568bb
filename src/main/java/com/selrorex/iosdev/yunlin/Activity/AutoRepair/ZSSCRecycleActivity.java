/*
 * Shows the brands of category 3 as an alphabetical index and opens ZSSCListActivity for a tapped
 * brand. initViews creates a TreeMap and gives that same instance to the sidebar and the adapter.
 * requsetData fills the map from the server through SortUtils and posts to handler, which
 * refreshes the list. Each adapter row is one index key with a container of brand items. The
 * sidebar and letter flag follow scrolling through the two listener methods. Brand lookups read
 * netcategorys, which only the response sets.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.SortUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gome.slidebar.ComputeScrollRecycleView;
import com.gome.slidebar.LetterFlagView;
import com.gome.slidebar.ScrollHelper;
import com.gome.slidebar.Sidebar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ZSSCRecycleActivity extends AppCompatActivity
		implements Sidebar.OnSelectIndexItemListener, ComputeScrollRecycleView.OnScrollLetterListener {

	private LetterFlagView mLetterFlagView;
	private Sidebar mSidebar;
	private LinearLayoutManager mLinearLayoutManager;
	private ComputeScrollRecycleView mComputeScrollRecycleView;
	private RecycleAdapter mRecycleAdapter;

	/**
	 * Maps each index key to the brand names under it, ordered by the comparator in initViews;
	 * mSidebar and mRecycleAdapter hold it by reference.
	 */
	private TreeMap<String, List<String>> mContactMap;
	private List<netCategory> netcategorys;
	private int mLastFirstVisibleItem = 0;

	ImageButton backup;
	TextView title;
	ImageView homebtn;

	/**
	 * Refreshes the list from the main thread once a response has rebuilt the map.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRecycleAdapter.notifyDataSetChanged();
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler Exceptionhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

		;

	};
	/**
	 * Never assigned in this class, so it stays 0, and each brand click sends "0" as the position
	 * extra, which ZSSCListActivity parses as an int.
	 */
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_repair_recycle);
		backup = this.findViewById(R.id.backupbutton);
		title = this.findViewById(R.id.mytitlename);
		homebtn = this.findViewById(R.id.homebtn);

		title.setText("正时速查");

		backup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ZSSCRecycleActivity.this.finish();

			}
		});

		homebtn.setVisibility(View.GONE);

		initViews();
		requsetData();

	}

	/**
	 * Loads the category list. Without a stored login it returns before any request and the index
	 * stays empty.
	 */
	public void requsetData() {

		String strInfo = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
		String access_token = null;
		UserLogin info = JsonUtil.fromJson(strInfo, UserLogin.class);
		if (info != null) {
			access_token = info.getAccess_token();
		} else {
			return;
		}
		String requrl = Tool.requestUrl("cms/menu/category/3");
		new YunlinRequest().requestGet(getApplicationContext(), null, requrl, access_token,
				new YunlinRequest.appYunlinRequestListener() {

					@Override
					public void requestBackData(String json, int responseCode) {

						Gson gson = new Gson();
						netcategorys = gson.fromJson(json, new TypeToken<List<netCategory>>() {
						}.getType());
						// The map is emptied in place, because the sidebar and adapter hold this
						// instance. Then SortUtils.getOrderContactMap receives it along with the
						// parsed brands, and its result replaces the field.
						mContactMap.clear();
						mContactMap = SortUtils.getOrderContactMap(mContactMap, netcategorys);
						Message msg = new Message();
						msg.arg1 = 0;
						handler.sendMessage(msg);

					}

					@Override
					public void ConnectTimeoutCallBack(Exception ex) {
						Message msg = new Message();
						Exceptionhandler.sendMessage(msg);

					}
				});

	}

	/**
	 * Only logs the selected category; the brand click listener in bindContainerView opens the
	 * next screen.
	 */
	public void gotoNextPage(final netCategory SelectedNetCategory) {

		Log.i("appdebug", "" + SelectedNetCategory.toString());

	}

	private void initViews() {

		// letters first in alphabetical order, all other keys after them
		mContactMap = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {

				// Keys are compared by first character only. Two letters order by char code: "B"
				// against "A" gives 1, so A comes first, and a letter key sorts before a
				// non-letter one. Any two non-letter keys, or keys sharing a first letter, compare
				// as 0, which a TreeMap treats as the same key. An empty key throws at charAt(0).
				char olhs = lhs.charAt(0);
				char orhs = rhs.charAt(0);

				if (Character.isLetter(olhs) && Character.isLetter(orhs)) {

					return olhs - orhs;

				} else if (Character.isLetter(olhs) && !Character.isLetter(orhs)) {

					return -1;

				} else if (!Character.isLetter(olhs) && Character.isLetter(orhs)) {

					return 1;

				}

				return 0;
			}
		});

		mLetterFlagView = findViewById(R.id.letter_flag_view);
		mSidebar = findViewById(R.id.side_bar);
		mSidebar.setMap(mContactMap);
		mSidebar.setOnSelectIndexItemListener(this);
		mComputeScrollRecycleView = findViewById(R.id.recycler_view);

		mLinearLayoutManager = new LinearLayoutManager(this);
		mRecycleAdapter = new RecycleAdapter(this, mContactMap);
		mComputeScrollRecycleView.setOnScrollLetterListener(this);
		mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
		mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
		new ScrollHelper(mComputeScrollRecycleView, mLinearLayoutManager, mLetterFlagView);

	}

	/**
	 * Jumps to the row whose key the sidebar reports and puts it at the top with no offset; the
	 * row number is the key's rank in map order.
	 */
	@Override
	public void onSelectIndexItem(String index) {

		mLinearLayoutManager.scrollToPositionWithOffset(mRecycleAdapter.getPositionByKey(mContactMap, index), 0);

	}

	/**
	 * Called during scrolling with the letter of the current row. It moves the sidebar highlight
	 * and sets the letter flag's normal text view when that view exists.
	 */
	@Override
	public void onCurrentLetter(String letter) {

		mSidebar.updateCurrentIndexByScroll(letter);
		TextView tv = mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
		if (tv != null)
			tv.setText(letter);
	}

	/**
	 * Holds the key label and the container that bindContainerView fills with one item per brand
	 * name.
	 */
	private class RecycleViewHolder extends RecyclerView.ViewHolder {
		private TextView mLetter;
		private int currentindex;
		private LinearLayout mContainer;

		public RecycleViewHolder(View view) {
			super(view);
			mLetter = view.findViewById(R.id.letter);
			mContainer = view.findViewById(R.id.container);
		}
	}

	private class RecycleAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

		private TreeMap<String, List<String>> mContactMap;
		private LayoutInflater mLayoutInflater;

		public RecycleAdapter(Context context, TreeMap<String, List<String>> contactMap) {
			this.mLayoutInflater = LayoutInflater.from(context);
			this.mContactMap = contactMap;
		}

		@Override
		public RecycleViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {

			return new RecycleViewHolder(mLayoutInflater.inflate(R.layout.item_view, arg0, false));
		}

		@Override
		public void onBindViewHolder(RecycleViewHolder recycleViewHolder, int i) {

			if (mContactMap == null) {
				return;
			}
			// Each position maps to the key at that rank in the TreeMap, and the key is also
			// stored as the row's tag.
			String key = getKey(i);
			recycleViewHolder.itemView.setTag(key);
			recycleViewHolder.mLetter.setText(key);
			bindContainerView(mContactMap.get(key), recycleViewHolder.mContainer);
		}

		@Override
		public int getItemCount() {

			return mContactMap == null ? -1 : mContactMap.size();
		}

		/**
		 * Counts keys in the map's iteration order until one equals key; for keys A, B, D, "D"
		 * gives 2. A null map or key, or a key that is not present, gives -1.
		 */
		public int getPositionByKey(Map<String, List<String>> map, String key) {

			if (map == null || key == null) {
				return -1;
			}

			int index = 0;
			Set<String> keys = map.keySet();

			for (String str : keys) {
				if (str.equals(key)) {
					return index;
				}
				index++;
			}

			return -1;
		}

		/**
		 * Reverses getPositionByKey on mContactMap: index 1 over keys A, B, D gives "B", and an
		 * index past the end gives null. Both walk the keys from the start, so each call takes
		 * time linear in the number of keys.
		 */
		private String getKey(int index) {
			if (mContactMap == null) {
				return null;
			}

			int currentIndex = 0;
			Set<String> keys = mContactMap.keySet();
			for (String key : keys) {
				if (currentIndex == index) {
					return key;
				}
				currentIndex++;
			}

			return null;
		}

		/**
		 * Returns the first brand in netcategorys whose name equals name, or null when none does.
		 * If two brands share a name, the earlier one is shown and opened.
		 */
		public netCategory getCurrentCategory(String name) {
			for (netCategory category : netcategorys) {
				if (category.getName().equals(name)) {
					return category;
				}
			}
			return null;
		}

		private void bindContainerView(final List<String> names, ViewGroup container) {

			// Views are cleared first because holders are recycled; otherwise a reused row would
			// keep the previous key's items.
			container.removeAllViews();
			for (int i = 0; i < names.size(); i++) {

				LinearLayout containerView = (LinearLayout) mLayoutInflater.inflate(R.layout.container_item_view,
						container, false);

				final netCategory currentNetCategory = getCurrentCategory(names.get(i));

				// A name with no matching brand still gets an item added below, but it stays as
				// inflated, with no image, text or click handler.
				if (currentNetCategory != null) {

					ImageView imag = containerView.findViewById(R.id.container_item_image);
					Bitmap image = Tool.getAssetsImage(currentNetCategory.getLogoIndex(), ZSSCRecycleActivity.this);
					if (image != null) {
						imag.setImageBitmap(image);
					}
					TextView tv = containerView.findViewById(R.id.container_item_view);

					View bv = containerView.findViewById(R.id.base_line);
					// The divider is hidden only under the last item. With three names, i = 2 is
					// INVISIBLE, which still keeps its space.
					int visibly = (i == names.size() - 1) ? LinearLayout.INVISIBLE : LinearLayout.VISIBLE;
					bv.setVisibility(visibly);

					tv.setText(names.get(i));

					containerView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String autocars = "autocars";
							ObjectMapper objectmapper = new ObjectMapper();
							try {
								// The brand is sent as Jackson JSON under "autocars", which
								// ZSSCListActivity reads back with Gson. A serialisation error is
								// only printed, and nothing opens.
								String subJson = objectmapper.writeValueAsString(currentNetCategory);

								Intent intent = new Intent();
								intent.putExtra(autocars, subJson);
								intent.putExtra("position", "" + position);

								intent.setClass(ZSSCRecycleActivity.this, ZSSCListActivity.class);
								startActivity(intent);

							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					});
				}
				container.addView(containerView);
			}
		}
	}
}
