/*
 * Shows the timing-lookup rows for one brand and opens the detail screen for a tapped row.
 * onCreate reads the brand JSON passed in the "autocars" extra, takes its id and calls
 * requsetData. requsetData fetches a page of upkeep entries into the upKeep field and signals
 * uihandler. uihandler turns that field into list rows and sends row clicks to requsetCarData,
 * which fetches one entry and starts ZSSCResultActivity. Network callbacks only store data and
 * post messages, so list and adapter changes happen in the handlers, which are created with the
 * activity on its main thread.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Adapter.QixiuAdapter;
import com.selrorex.iosdev.yunlin.Model.ListItem;
import com.selrorex.iosdev.yunlin.NetData.UpKeep;
import com.selrorex.iosdev.yunlin.NetData.UpKeepContent;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.carModel;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.interfac.IImageBackListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.ArrayList;

public class ZSSCListActivity extends AppCompatActivity {

	ImageButton backup;
	TextView title;
	ListView message_list_title;
	ImageView homebtn;
	/**
	 * Index passed in by the caller as a string extra; it is read again only when handler forwards
	 * it to AutoRepairTreeActivity.
	 */
	int position;
	private IImageBackListener imageBackListener;
	private QixiuAdapter adapter;
	netCategory netcategory;
	carModel carModels;
	UpKeep upKeep;
	UpKeepContent upKeepContent;

	/**
	 * Receives a message when either request reports a connect timeout; it does nothing beyond the
	 * base call, so the screen keeps whatever it already showed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler Exceptionhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

		;

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_autorepair_list);
		backup = this.findViewById(R.id.backupbutton);
		title = this.findViewById(R.id.mytitlename);
		message_list_title = this.findViewById(R.id.message_list_title);

		homebtn = this.findViewById(R.id.homebtn);

		Intent intent = getIntent();
		String autoStr = intent.getStringExtra("autocars");
		// Integer.parseInt throws when the extra is missing or is not a number, so callers must
		// send it as a decimal string, as ZSSCRecycleActivity does.
		position = Integer.parseInt(intent.getStringExtra("position"));

		// The same JSON is read twice: as netCategory, for the brand id used in the request and
		// later by handler, and as carModel on the next lines.
		netcategory = new Gson().fromJson(autoStr, netCategory.class);
		String baseid = netcategory.getId();

		carModels = new Gson().fromJson(autoStr, carModel.class);
		carModels.getBrandId();
		title.setText("正时速查");

		backup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ZSSCListActivity.this.finish();

			}
		});

		// The home button goes back to the brand index by starting a new ZSSCRecycleActivity
		// rather than finishing this one.
		homebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ZSSCListActivity.this, ZSSCRecycleActivity.class);
				startActivity(intent);

			}
		});

		requsetData(baseid);

	}

	/**
	 * Fetches the upkeep list for a brand. Without a stored login there is no token, so it returns
	 * before any request and the list stays empty.
	 */
	public void requsetData(final String baseid) {

		String strInfo = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
		String access_token = null;
		UserLogin info = JsonUtil.fromJson(strInfo, UserLogin.class);
		if (info != null) {
			access_token = info.getAccess_token();
		} else {
			return;
		}
		// Asks for page 1 with size 30 in category 3. For baseid "12" the path is
		// "cms/upkeep/page?brandId=12&page=1&size=30&categoryId=3", which Tool.requestUrl then
		// turns into the full address.
		String requrl = Tool.requestUrl("cms/upkeep/page?brandId=" + baseid + "&page=1&size=30&categoryId=3");
		new YunlinRequest().requestGet(getApplicationContext(), null, requrl, access_token,
				new YunlinRequest.appYunlinRequestListener() {

					@Override
					public void requestBackData(String json, int responseCode) {

						Gson gson = new Gson();
						// The result is kept in the field, not in the message, so uihandler reads
						// whatever upKeep holds when it runs; arg1 carries no meaning there.
						upKeep = gson.fromJson(json, new TypeToken<UpKeep>() {
						}.getType());

						Message msg = new Message();
						msg.arg1 = 0;
						uihandler.sendMessage(msg);

					}

					@Override
					public void ConnectTimeoutCallBack(Exception ex) {
						Message msg = new Message();
						Exceptionhandler.sendMessage(msg);

					}
				});

	}

	/**
	 * Builds the rows from upKeep on the main thread. An error body, which holds no content, shows
	 * nothing; the title is taken from element 0 when there is one.
	 */
	@SuppressLint("HandlerLeak")
	public Handler uihandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (upKeep == null || upKeep.getContent() == null) {
				return;
			}

			ArrayList<ListItem> items = new ArrayList<>();
			Resources resource = getApplication().getResources();
			if (!upKeep.getContent().isEmpty()) {
				title.setText(upKeep.getContent().get(0).getBrandName());
			}
			// Rows are built in the same order as upKeep's content, so one list position indexes
			// both items and content in the click listener below.
			for (int i = 0; i < upKeep.getContent().size(); i++) {
				ListItem item = new ListItem();
				Drawable db = resource.getDrawable(R.drawable.mine_enter);
				item.setImage(db);
				item.setCartype("车型：" + upKeep.getContent().get(i).getModelName());
				item.setEngineModel("发动机型号：" + upKeep.getContent().get(i).getEngineModel());
				// The year range joins start and end with " - ". For example, 2008 and 2012 give
				// "年份：2008 - 2012".
				item.setYear("年份：" + upKeep.getContent().get(i).getYearStart() + " - "
						+ upKeep.getContent().get(i).getYearEnd());
				item.setGearBoxModel("变速箱型号：" + upKeep.getContent().get(i).getGearBoxModel());
				item.setDisplacement("排量：" + upKeep.getContent().get(i).getDisplacement());

				items.add(item);
			}

			imageBackListener = new IImageBackListener() {

				@Override
				public void complete(int index) {
					// 点标题与点整行相同
					message_list_title.performItemClick(null, index, index);
				}

				@Override
				public void completeImage(int index) {

				}

			};

			adapter = new QixiuAdapter();
			adapter.setContext(getApplicationContext());
			adapter.setmList(items);
			adapter.setImageBackListener(imageBackListener);
			// Each response replaces the adapter and its listener with new ones built from the
			// current upKeep.
			message_list_title.setAdapter(adapter);

			message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Log.i("appdebug", "position:" + position + "\t id:" + id);
					ListItem item = items.get(position);
					// Details are read from upKeep at click time, at the same position, and passed
					// on as display strings; the entry id selects which detail to fetch.
					String modelname = upKeep.getContent().get(position).getModelName();
					String EngineModel = upKeep.getContent().get(position).getEngineModel();
					String YearStartEnd = upKeep.getContent().get(position).getYearStart() + " - "
							+ upKeep.getContent().get(position).getYearEnd();
					String GearBoxModel = upKeep.getContent().get(position).getGearBoxModel();
					String displacement = upKeep.getContent().get(position).getDisplacement();
					String id1 = upKeep.getContent().get(position).getId();

					requsetCarData(id1, modelname, EngineModel, YearStartEnd, GearBoxModel, displacement);

				}

			});
		};
	};

	/**
	 * Fetches one upkeep entry by id and opens ZSSCResultActivity with it. The parameters are
	 * final because the anonymous callback captures them; they are only forwarded as extras for
	 * the result screen.
	 */
	public void requsetCarData(final String upKeepId, final String modelname, final String EngineModel,
			final String YearStartEnd, final String GearBoxModel, final String displacement) {

		String strInfo = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
		String access_token = null;
		UserLogin info = JsonUtil.fromJson(strInfo, UserLogin.class);
		if (info != null) {
			access_token = info.getAccess_token();
		} else {
			return;
		}
		// The id is added as a path segment, so an id of "57" gives "cms/upkeep/info/57".
		String requrl = Tool.requestUrl("cms/upkeep/info/" + upKeepId);
		new YunlinRequest().requestGet(getApplicationContext(), null, requrl, access_token,
				new YunlinRequest.appYunlinRequestListener() {

					@Override
					public void requestBackData(String json, int responseCode) {

						Intent intent = new Intent();
						// The response body is passed on raw under "qixiu". responseCode is not
						// checked, so the result screen opens for any body the request delivers.
						intent.putExtra("qixiu", json);
						intent.putExtra("modelname", modelname);
						intent.putExtra("EngineModel", EngineModel);
						intent.putExtra("YearStartEnd", YearStartEnd);
						intent.putExtra("GearBoxModel", GearBoxModel);
						intent.putExtra("displacement", displacement);

						intent.setClass(ZSSCListActivity.this, ZSSCResultActivity.class);
						startActivity(intent);

					}

					@Override
					public void ConnectTimeoutCallBack(Exception ex) {
						Message msg = new Message();
						Exceptionhandler.sendMessage(msg);

					}
				});

	}

	/**
	 * Opens AutoRepairTreeActivity for the car-model row index in arg1. It sends the whole
	 * netcategory, serialised again with Jackson, plus position and index as decimal strings. A
	 * serialisation failure is only printed, and no screen opens.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int index = msg.arg1;
			ObjectMapper objectmapper = new ObjectMapper();
			try {
				String subJson = objectmapper.writeValueAsString(netcategory);

				Intent intent = new Intent();
				intent.putExtra("netcategory", subJson);
				intent.putExtra("position", "" + position);
				intent.putExtra("index", "" + index);

				intent.setClass(ZSSCListActivity.this, AutoRepairTreeActivity.class);
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Builds a different row set from the brand's own car models, one titled row each. Row clicks
	 * do nothing here; only the adapter's complete(index) callback acts, by posting the index to
	 * handler.
	 */
	public void initData() {
		ArrayList<ListItem> items = new ArrayList<>();
		Resources resource = getResources();
		for (int i = 0; i < netcategory.getCarModels().size(); i++) {
			carModel carmodel = netcategory.getCarModels().get(i);
			ListItem item = new ListItem();
			Drawable db = resource.getDrawable(R.drawable.mine_enter);
			item.setImage(db);
			item.setTitle(carmodel.getName());
			items.add(item);
		}

		imageBackListener = new IImageBackListener() {

			@Override
			public void complete(int index) {
				Message msg = new Message();
				msg.arg1 = index;
				handler.sendMessage(msg);

			}

			@Override
			public void completeImage(int index) {

			}
		};

		adapter = new QixiuAdapter();
		adapter.setContext(getApplicationContext());
		adapter.setmList(items);
		adapter.setImageBackListener(imageBackListener);
		message_list_title.setAdapter(adapter);

		message_list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}

		});

	}

}
