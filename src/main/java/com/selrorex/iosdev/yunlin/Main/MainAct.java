/*
 * Entry screen that checks for a stored login and then either builds a two-tab fragment screen
 * with an optional navigation drawer or hands off to LoginActivity, and asks the server for the
 * latest app version. Every request goes through YunlinRequest callbacks, which wrap the reply in
 * a Message and post it to one of the Handler fields; those handlers parse the JSON and update
 * views, open dialogs or show toasts. The drawer header's avatar and name are refreshed on every
 * resume, from a record cached the same day or from the account endpoint. Drawer items start other
 * activities, and logout clears the stored login first.
 */
package com.selrorex.iosdev.yunlin.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.AboutActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.ChangePasswordActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.DepositActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.PersonUserAccount;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.PersonUserPromition;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.SearchHistoryActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo.UserMessageActivity;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.UserInfo;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.VersionInfo;
import com.selrorex.iosdev.yunlin.NetWork.UserInfoManager;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.fragments.AutoRepairFragment;
import com.selrorex.iosdev.yunlin.fragments.CircuitsFraments;
import com.selrorex.iosdev.yunlin.fragments.FragmentTabHostS;
import com.selrorex.iosdev.yunlin.fragments.LockSmithFragments;
import com.selrorex.iosdev.yunlin.fragments.Tab;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainAct extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private static final String  ACTION_FINISH_WAITING                 = "ACT_FINISH_WAITTING";     //待处理的接单
    private static final String ACTION_FINISH_HANDLING                 = "ACT_FINISH_HANDLING";     //接单处理中的
    private static final String ACTION_FINISH_CONFIRM                  = "ACT_FINISH_CONFIRM";
    private static final String ACT_CONNECT_SIGNALR_AGAIN              = "ACT_CONNECT_SIGNALR_AGAIN";       //重新连接信号服务的
    private FragmentTabHost mTabHost;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;


    /**
     * Parallel arrays, all of length 2 and indexed together by initView: mCLASS gives the fragment
     * class each tab host instantiates, mTitles and mImages give the indicator text and icon, and
     * mFragment supplies the instances that go into mFragmentList.
     */
    private Class[] mCLASS = {LockSmithFragments.class, CircuitsFraments.class};
    private Class[] mClass = {LockSmithFragments.class, AutoRepairFragment.class};
    private Fragment [] mFragment = {new LockSmithFragments(), new CircuitsFraments()};
    private int[] mTitles = {R.string.lock_datas, R.string.repair_datas};
    private int[] mImages = {R.drawable.tab_local_smith, R.drawable.tab_auto_repair};
    /**
     * Header views that accHandler fills in. They stay null unless gotoMain takes the drawer
     * branch or initTitles runs.
     */
    ImageView imgView_usericon;
    TextView txtView_username;
    NavigationView navigationView;
    private String localsavepath = "";
    /**
     * Volatile so that a write from one thread is seen by reads on another.
     */
    private volatile int msgcount = 0;
    private volatile int countmsgs = 0;
    public volatile boolean isNetworkConnected = false;
    volatile String predemandId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        Log.i("jackjiao", "MainAct--->onCreate");
        getWindow().getDecorView();
        // Builds the path from the app's private files directory plus a fixed subfolder. Nothing
        // is created on disk here.
        localsavepath = getApplicationContext().getFilesDir() + "/yunling/pdf/";
        // Chooses the screen first. requestVersionUpdate still runs after this even if
        // gotoLoginOrmain finished the activity, but it only sends a request when a login can be
        // parsed from storage.
        gotoLoginOrmain();
        requestVersionUpdate();
    }
    private void gotoLoginOrmain() {
        // The stored login JSON under this key is the only test. Any non-null string counts as
        // logged in, and the token inside is not checked here.
        String cacheString = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        if (cacheString != null) {
            gotoMain();
        } else {
            gotoLoginAction();
        }
    }
    /**
     * imgView_usericon and txtView_username are assigned only in the isPayOpen branch. With
     * payments off they stay null, and accHandler leaves the hidden header alone.
     */
    private void gotoMain() {
        if (Tool.isPayOpen) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // The toggle ties the toolbar's home button to the drawer. syncState is needed after
            // the listener is added so the hamburger icon matches the drawer's current open or
            // closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Passing null stops NavigationView from tinting item icons and text, so the menu's
            // own drawables and colours are shown.
            navigationView.setItemIconTintList(null);
            navigationView.setItemTextColor(null);
            // The header is index 0 of the views declared in the layout. Its avatar and name views
            // are kept so accHandler can fill them later.
            View headerView = navigationView.getHeaderView(0);
            imgView_usericon = headerView.findViewById(R.id.img_usericon);
            txtView_username = headerView.findViewById(R.id.txt_username);
        } else {
            NavigationView navViews = findViewById(R.id.nav_view);
            navViews.setVisibility(View.GONE);
        }
        initLayout();
    }
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i("jackjiao", "MainAct--->onPostCreate");
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, not just the first, so the header is refreshed after returning
        // from the account or profile screens. Whether a network call is made depends on the
        // same-day cache check in fetchUserData.
        fetchUserData();
        Log.i("jackjiao", "MainAct--->onPostResume");
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("jackjiao", "MainAct--->onStart");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jackjiao", "MainAct--->onStop");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao", "MainAct--->onDestroy");
    }

    @SuppressLint("HandlerLeak")
    private Handler accHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            final int arg1 = msg.what;
            if (arg1 == 200) {
                // Today's date as yyyyMMdd is stored next to the saved account. fetchUserData
                // compares it with the current date, so the cached record is used only until the
                // calendar day changes.
                String ymd = timeStamp2Date("" + System.currentTimeMillis(), "yyyyMMdd");
                UserInfoManager.saveAccountObject(MainAct.this, data);
                SpUtils.putCacheString(MainAct.this, "account_ymd", ymd);
                AccountObject accountObject = JsonUtil.fromJson(data, AccountObject.class);
                // The imgView_usericon check stands in for the drawer setup. Without the drawer
                // branch in gotoMain the header views are null and this block is skipped.
                if (accountObject.getUserInfo() != null && imgView_usericon != null) {
                    UserInfo userInfo = accountObject.getUserInfo();
                    String url = Tool.imageUrl(accountObject.getUserInfo().getAvatar());
                    Glide.with(getApplicationContext())
                            .load(url)
                            .into(imgView_usericon);
                    // Falls back to the account's phone number when no real name is set, so the
                    // header text is never left unset in this branch.
                    if(userInfo.getRealName() != null){
                        txtView_username.setText(userInfo.getRealName());
                    } else {
                        txtView_username.setText(accountObject.getCellphone());
                    }
                }
            } else if (arg1 == 10066) {
                // Same header fill as the 200 branch, but for the stored record. An
                // IllegalStateException during parsing or binding is only logged, so a malformed
                // record cannot crash the resume path.
                try {
                    AccountObject accountObject = JsonUtil.fromJson(data, AccountObject.class);
                    if (accountObject.getUserInfo() != null && imgView_usericon != null) {
                        UserInfo userInfo = accountObject.getUserInfo();
                        String url = Tool.imageUrl(accountObject.getUserInfo().getAvatar());
                        Glide.with(getApplicationContext())
                                .load(url)
                                .into(imgView_usericon);
                        if(userInfo.getRealName() != null){
                            txtView_username.setText(userInfo.getRealName());
                        } else {
                            txtView_username.setText(accountObject.getCellphone());
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                Toasty.error(MainAct.this, data, Toast.LENGTH_LONG).show();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1111) {
                TastyToast.makeText(MainAct.this, "" + msg.obj.toString(), Toast.LENGTH_LONG, TastyToast.ERROR);
            } else if (msg.obj != null) {
                TastyToast.makeText(MainAct.this, "" + msg.obj.toString(), Toast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    };


    public void fetchUserData() {
        String mToken = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        // Parses the stored login to get the access token. The network branch below is skipped
        // when this yields null.
        UserLogin USER = JsonUtil.fromJson(mToken, UserLogin.class);
        String tempUserMsg = SpUtils.getString(this, "localuserrecord", null);
        String oldTime = SpUtils.getCacheString(this, "account_ymd", null);
        String noNetTime = timeStamp2Date("" + System.currentTimeMillis(), "yyyyMMdd");
        // The cache path needs all three: a stored date, that date equal to today's yyyyMMdd
        // string, and a non-null "localuserrecord". For example, a stored date matching today with
        // a record present posts the record as what 10066 and makes no request. A stored date from
        // an earlier day falls through to the account endpoint.
        if (oldTime != null && oldTime.equals(noNetTime) && tempUserMsg != null) {
            if (tempUserMsg != null && tempUserMsg.length() != 0) {
                Message msgs = new Message();
                msgs.obj = tempUserMsg;
                msgs.what = 10066;
                accHandler.sendMessage(msgs);
            }
        } else {
            if (USER != null) {
                String mTokens = USER.getAccess_token();
                // The callback forwards the result to accHandler rather than touching views
                // directly, so the header update happens on the activity's thread.
                new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account"), mTokens, new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void requestBackData(String data, int arg) {
                        Log.e("jackjiao", "fetchUserData-------->requestGet--->data:" + data + "--->data.length:" + data.length());
                        if (arg == 200) {
                            Message msg = new Message();
                            msg.what = 200;
                            msg.obj = data;
                            // Both branches forward the body unchanged. Only the what code
                            // differs, and accHandler branches on it.
                            accHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = data;
                            // A non-200 status becomes msg.what, which sends accHandler to its
                            // error-toast branch with the response body as the text.
                            msg.what = arg;
                            accHandler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Log.e("jackjiao", "fetchUserData-------->ConnectTimeoutCallBack--->Exception:" + e.toString());
                        // Only ConnectException produces a toast, tagged 1111. Other exceptions
                        // are only logged above.
                        if (e instanceof ConnectException) {
                            Message message = new Message();
                            message.obj = getResources().getString(R.string.network_timeout_exception);
                            message.what = 1111;
                            Exceptionhandler.sendMessage(message);
                        }
                    }
                });
            }
        }
    }
    /**
     * Fetches the account endpoint and stores the raw body under "localuserrecord", which is the
     * key fetchUserData reads for its same-day cache path.
     */
    public void initRecord() {
        String mToken = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin USER = JsonUtil.fromJson(mToken, UserLogin.class);
        if (USER != null) {
            String mTokens = USER.getAccess_token();
            new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account"), mTokens, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String s, int i) {
                    String data = s;
                    // The body is stored whatever the status code, so an error response also
                    // replaces the cached record.
                    SpUtils.remove(getApplicationContext(), "localuserrecord");
                    SpUtils.putString(getApplicationContext(), "localuserrecord", data);
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    if (e instanceof ConnectException) {
                        Message message = new Message();
                        message.obj = getResources().getString(R.string.network_timeout_exception);
                        // what is left at 0, so Exceptionhandler shows this through its non-null
                        // obj branch.
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler updatehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            Gson gson = new Gson();
            Type type = new TypeToken<VersionInfo>() {
            }.getType();
            VersionInfo versionInfo = gson.fromJson(data, type);
            int appCode = versionInfo.getCode();
            String name = versionInfo.getName();
            final String downloadUrl = versionInfo.getDownloadUrl();
            versionInfo.getDownloadCount();
            String description = versionInfo.getDescription();
            boolean forcible = versionInfo.isForcible();
            PackageManager pm = getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(getPackageName(), 0);
                int versionCode = pi.versionCode;
                // When the server code is not higher, nothing is shown and no state changes.
                if (versionCode < appCode) {
                    // forcible picks between two dialogs. The forced one has a single button at
                    // position 0. The optional one lists cancel at position 0 and update at
                    // position 1, which is why the click checks below test different positions.
                    if (forcible) {
                        AlertView dialoghint = new AlertView.Builder()
                                .setContext(MainAct.this)
                                .setStyle(AlertView.Style.Alert)
                                .setTitle(getResources().getString(R.string.app_update_available) + " " + name)
                                .setMessage(description)
                                .setDestructive(getResources().getString(R.string.update_ok))
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0) {
                                            // ACTION_VIEW with the download URL lets the system
                                            // choose an app, such as a browser, to fetch the
                                            // update.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(downloadUrl));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .build();
                        dialoghint.show();
                    } else {
                        AlertView dialoghint = new AlertView.Builder()
                                .setContext(MainAct.this)
                                .setStyle(AlertView.Style.Alert)
                                .setTitle(getResources().getString(R.string.app_update_available) + " " + name)
                                .setMessage(description)
                                .setDestructive(getResources().getString(R.string.update_cancel), getResources().getString(R.string.update_ok))
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 1) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(downloadUrl));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .build();
                        dialoghint.show();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Called once from onCreate. A 200 reply goes to updatehandler. Any other status code becomes
     * msg.what with the body as text for Exceptionhandler, and a ConnectException becomes a 1111
     * toast.
     */
    public void requestVersionUpdate() {
        String mToken = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin USER = JsonUtil.fromJson(mToken, UserLogin.class);
        if (USER != null) {
            String mTokens = USER.getAccess_token();
            new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("version/latest?appId=YOUR_APP_ID"), mTokens, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int arg) {
                    final int arg1 = arg;
                    Log.i("jackjiao", "MainAct--->requestVersionUpdate--->data:"+data);
                    if (arg1 == 200) {
                        Message msg = new Message();
                        msg.obj = data;
                        updatehandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = arg;
                        msg.obj = data;
                        Exceptionhandler.sendMessage(msg);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    if (e instanceof ConnectException) {
                        Message message = new Message();
                        message.what = 1111;
                        message.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    private List<Tab> tabs = new ArrayList<>(2);
    private LayoutInflater layoutInflater;
    private FragmentTabHostS fragmentTabHost;
    private LinearLayout headermain;
    /**
     * Builds the tab host shown by gotoMain. The host is bound to the support fragment manager and
     * to realtabcontent as the container, and each Tab becomes a spec whose tag is its title
     * string.
     */
    private void initLayout(){
        layoutInflater = LayoutInflater.from(this);
        fragmentTabHost = findViewById(R.id.tabhost);
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // initTabs appends to the tabs field without clearing it, so this method expects to run
        // once per activity instance, as it does from gotoMain.
        initTabs();

        for (Tab tab : tabs) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(getString(tab.getTextResId()));
            tabSpec.setIndicator(getTabSpecView(tab));
            // The host is given the fragment class, not an instance, and creates the fragment
            // itself when the tab is first selected.
            fragmentTabHost.addTab(tabSpec, tab.getTab_fragment(), null);
        }
        fragmentTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
    }
    private void initTabs() {
        // The first entry pairs the lock icon and lock title with LockSmithFragments. The second
        // pairs the repair icon and repair title with CircuitsFraments. List order sets tab order.
        Tab tab_autoRepair = new Tab(R.drawable.tab_local_smith,R.string.lock_datas,LockSmithFragments.class);
        Tab tab_localSmith = new Tab(R.drawable.tab_auto_repair,R.string.repair_datas,CircuitsFraments.class);
        tabs.add(tab_autoRepair);
        tabs.add(tab_localSmith);
    }
    private View getTabSpecView(Tab tab) {
        // Inflated with no parent, so the tab widget that receives it as an indicator sets the
        // layout params.
        View view = layoutInflater.inflate(R.layout.tab_item, null);
        ImageView imageView = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.title);
        imageView.setImageResource(tab.getIconResId());
        textView.setText(tab.getTextResId());
        return view;
    }
    /**
     * Inflates a separate copy of the drawer header with no parent. The fields then point at views
     * of that copy, not at the header inside navigationView.
     */
    private void initTitles() {
        View headerView = layoutInflater.inflate(R.layout.nav_header_main, null);
        imgView_usericon = headerView.findViewById(R.id.img_usericon);
        txtView_username = headerView.findViewById(R.id.txt_username);
    }
    public void gotoLoginAction() {
        Intent intent = new Intent();
        // CLEAR_TOP together with finish() removes this activity, so pressing back from the login
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    private void init() {
        initView();
        initEvent();
    }
    private void initView() {
        // Alternative tab setup based on the framework ids tabhost and tabcontent, driven by the
        // parallel arrays declared above rather than by the tabs list.
        mTabHost = findViewById(android.R.id.tabhost);
        Log.i("jackjiao", "MainAct--->initView");
        mFragmentList = new ArrayList<Fragment>();
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // The loop runs to mFragment.length but also indexes mTitles, mImages and mCLASS, so all
        // four arrays must keep the same length.
        for (int i = 0; i < mFragment.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(mTitles[i])).setIndicator(getTabView(i));
            mTabHost.addTab(tabSpec, mCLASS[i], null);
            mFragmentList.add(mFragment[i]);
            // getChildAt(i) returns the indicator that addTab just added, so each tab's background
            // is set to white as it is created.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
        }
    }
    private View getTabView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView imageView = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.title);
        imageView.setImageResource(mImages[i]);
        textView.setText(getString(mTitles[i]));
        return view;
    }
    private void initEvent() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            }
        });
    }
    /**
     * Formats a millisecond timestamp given as a string, using the default locale and time zone.
     * null, empty or the literal "null" give "", and a null or empty pattern falls back to
     * yyyyMMdd. A non-numeric string makes Long.valueOf throw NumberFormatException. For example,
     * "" + System.currentTimeMillis() with yyyyMMdd gives an eight-digit day string like the one
     * cached as account_ymd.
     */
    public static String timeStamp2Date(String time_Millis, String pattern) {
        if (time_Millis == null || time_Millis.isEmpty() || time_Millis.equals("null")) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyyMMdd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(Long.valueOf(time_Millis)));
    }
    @Override
    public void onBackPressed() {
        Log.i("jackjiao", "MainAct--->onBackPressed");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only a second press reaches the default behaviour
        // that finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so the options menu has no items.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("jackjiao", "MainAct--->onOptionsItemSelected");
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Log.i("jackjiao", "MainAct--->onNavigationItemSelected");
        int id = item.getItemId();
        // Each drawer id maps to one screen. Logout deletes the stored login before going to the
        // login screen, so gotoLoginOrmain will not send the user back here on the next launch.
        if (id == R.id.nav_gallery) {
            gotoAccount();
        } else if (id == R.id.nav_slideshow) {
            promotionAction();
        } else if (id == R.id.nav_manage) {
            aboutAction();
        } else if (id == R.id.nav_share) {
            gotoChangePasswordAction();
        } else if (id == R.id.nav_logout) {
            SpUtils.remove(getApplicationContext(), "yunlinloginmessage");
            gotoLoginAction();
        } else if(id == R.id.imageView) {
            Log.i("jackjiao", "点击这个图片了");
        }
        // The drawer is closed after every selection. Returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    public void gotoDeposit(){
        Intent intent = new Intent();
        intent.setClass(this,DepositActivity.class);
        startActivity(intent);
    }
    public void gotoChangePasswordAction(){
        Intent intent = new Intent();
        intent.setClass(this,ChangePasswordActivity.class);
        startActivity(intent);
    }
    public void gotoAccount(){
        Intent intent = new Intent();
        intent.setClass(this,PersonUserAccount.class);
        startActivity(intent);
    }
    public void promotionAction(){
        Intent intent = new Intent();
        intent.setClass(this,PersonUserPromition.class);
        startActivity(intent);
    }
    public void aboutAction(){
        Intent intent = new Intent();
        intent.setClass(this,AboutActivity.class);
        startActivity(intent);
    }
    /**
     * The View parameter matches the signature Android requires for a click handler named in a
     * layout's onClick attribute.
     */
    public void userShowAction(View view){
        Intent intent = new Intent();
        intent.setClass(this, UserMessageActivity.class);
        startActivity(intent);
    }
    public void SearchHistoryAction(){
        requestDemandPagess();
    }
    @SuppressLint("HandlerLeak")
    public Handler sendhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if(data != null){
                Intent intent = new Intent();
                intent.putExtra("demandPage",data);
                intent.setClass(MainAct.this,SearchHistoryActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Requests page 1, 15 items per page, with status 0 from the demand endpoint. A 200 body is
     * passed to sendhandler to open the history screen. Any other status goes to Exceptionhandler
     * as msg.what with the body as text, and a ConnectException becomes a 1111 toast.
     */
    public void requestDemandPagess() {
        String mToken = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin USER = JsonUtil.fromJson(mToken, UserLogin.class);
        // Unlike the other request methods, this one dereferences USER without a null check.
        String mTokens = USER.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("demand/page?status=0&page=1&size=15"), mTokens, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int arg) {
                final int arg1 = arg;
                Log.i("jackjiao", "MainAct--->requestDemandPagess-->data:"+data);
                if (arg1 == 200) {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    msg.obj = data;
                    sendhandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = arg;
                    msg.obj = data;
                    Exceptionhandler.sendMessage(msg);
                }
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Log.e("jackjiao", "requestDemandPagess-------->ConnectTimeoutCallBack--->Exception:" + e.toString());
                if (e instanceof ConnectException) {
                    Message message = new Message();
                    message.obj = getResources().getString(R.string.network_timeout_exception);
                    message.what = 1111;
                    Exceptionhandler.sendMessage(message);
                }
            }
        });
    }

}
