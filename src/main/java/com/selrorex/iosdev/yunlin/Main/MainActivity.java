/*
 * Builds the home screen: two tabs kept in step with a swipeable ViewPager, plus a side drawer
 * that is set up only when Tool.isPayOpen is true. It also loads the account, checks for a newer
 * app version and reacts to order push messages. Each network call uses YunlinRequest with the
 * token from the login JSON stored under "yunlinloginmessage". Its callback wraps the response in
 * a Message for a Handler, which parses it, updates the views or starts the next activity. The
 * push paths share the countmsgs and msgcount counters so that only the first message of a burst
 * is acted on, and delayed ResetCounthandler messages clear them. A connectivity receiver is
 * registered in onCreate and unregistered in onDestroy; it pulls pending pushes when a Wi-Fi or
 * mobile link comes up.
 */
package com.selrorex.iosdev.yunlin.Main;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.NotificationCompat;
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
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchResultActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.AboutActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.ChangePasswordActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.DepositActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.PersonUserAccount;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.PersonUserPromition;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.SearchHistoryActivity;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo.UserMessageActivity;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchConfirmOrderAct;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchFailActs;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.DemandResult;
import com.selrorex.iosdev.yunlin.NetData.SearchPathForm;
import com.selrorex.iosdev.yunlin.NetData.UserInfo;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.VersionInfo;
import com.selrorex.iosdev.yunlin.NetWork.UserInfoManager;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.SingalRequest;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.fragments.AutoRepairFragment;
import com.selrorex.iosdev.yunlin.fragments.CircuitsFraments;
import com.selrorex.iosdev.yunlin.fragments.LockSmithFragments;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Other screens must listen for these exact string values, which differ from the constant
     * names, for example "ACT_FINISH_WAITTING" with a double T.
     */
    private static final String ACTION_FINISH_WAITING = "ACT_FINISH_WAITTING";
    private static final String ACTION_FINISH_CONFIRM = "ACT_FINISH_CONFIRM";
    private static final String ACTION_FINISH_HANDLING = "ACT_FINISH_HANDLING";
    /**
     * The only custom action in the receiver's filter; sending it makes the activity pull pending
     * pushes again, but only while isNetworkConnected is true.
     */
    private static final String ACT_CONNECT_SIGNALR_AGAIN = "ACT_CONNECT_SIGNALR_AGAIN";
    /**
     * The tab host creates its own fragments from these classes, while the pager shows the
     * instances in mFragment; at index 1 the two arrays name different classes.
     */
    private Class mClass[] = {
            LockSmithFragments.class,
            AutoRepairFragment.class};

    /**
     * Its length drives the tab loop in initView, so mClass, mTitles and mImages need at least as
     * many entries, or indexing them with the same i throws ArrayIndexOutOfBoundsException.
     */
    private Fragment[] mFragment = {
            new LockSmithFragments(),
            new CircuitsFraments()
    };

    /**
     * Each string resource is used twice per tab: as the TabSpec tag and as the label shown in the
     * tab view.
     */
    private int mTitles[] = {
            R.string.lock_datas,
            R.string.repair_datas};

    private LinearLayout headermain;
    private int mImages[] = {
            R.drawable.tab_local_smith,
            R.drawable.tab_auto_repair};

    private FragmentTabHost mTabHost;
    private ViewPager mViewPager;
    /**
     * Filled in initView with the mFragment instances in tab order, so a pager position and a tab
     * index refer to the same page.
     */
    private List<Fragment> mFragmentList;
    /**
     * Set in onCreate to a folder under the app's internal files directory; onDestroy empties that
     * folder once it holds enough files.
     */
    private String localsavepath = "";
    private NetWorkChangReceiver netWorkChangReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("jackjiao", "MainActivity--->onCreate");
        View decorView=getWindow().getDecorView();
        localsavepath = getApplicationContext().getFilesDir() + "/yunling/pdf/";
        // The screen is built straight away, without the stored-login check in gotoLoginOrmain;
        // the requests below each read the stored login themselves and do nothing when no login is
        // parsed.
        gotoMain();
        requestVersionUpdate();
        fetchUser(this);
        // The receiver is an inner class, so it can call reqSignalRmsg and set isNetworkConnected
        // on this activity.
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACT_CONNECT_SIGNALR_AGAIN);
        // WIFI_STATE_CHANGED is not in the filter, so that branch of the receiver only logs if
        // the filter gains it.
        registerReceiver(netWorkChangReceiver, intentFilter);
    }

    /**
     * The choice depends only on whether any login JSON is stored; the stored value is not parsed
     * or checked here.
     */
    private void gotoLoginOrmain() {
        String saveLoginMsg = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        if (saveLoginMsg != null) {
            gotoMain();
        } else {
            gotoLoginAction();
        }
    }

    /**
     * Without payment the drawer is hidden, but init still runs in both branches, so the tabs and
     * pager are built either way.
     */
    private void gotoMain() {
        if (Tool.isPayOpen) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            // Syncs the toolbar's drawer icon with whether the drawer is currently open or closed.
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // A null tint list makes the menu show its icons in their own colours rather than
            // tinted.
            navigationView.setItemIconTintList(null);
            navigationView.setItemTextColor(null);
        }else{
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setVisibility(View.GONE);
        }
        init();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("jackjiao", "MainActivity--->onPostResume");

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("jackjiao", "MainActivity--->onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jackjiao", "MainActivity--->onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao", "MainActivity--->onDestroy");
        File dirFile = new File(localsavepath);
        // Example: with 99 cached files nothing is deleted; at 100 or more, every file in the
        // folder is deleted.
        if (dirFile != null && dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            Log.i("jackjiao", "MainActivity--->onDestroy------>" + files.length);
            // Clear the cached pdf files once there are too many of them
            if (files.length >= 100) {
                for (File file : dirFile.listFiles()) {
                    if (file.exists()) {
                        file.delete();
                    }
                }

            }
        }
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        if(netWorkChangReceiver!=null)
        {
            unregisterReceiver(netWorkChangReceiver);
        }
    }

    /**
     * Results arrive on the request's callback, so the parsing, the activation check and the
     * header update all happen later in accHandler.
     */
    public void fetchUserData() {
        String saveLoginMsg = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(saveLoginMsg, UserLogin.class);
        if (userLogin != null) {

            String accesstoken = userLogin.getAccess_token();
            YunlinRequest yunlinRequest = new YunlinRequest();

            // Tool.requestUrl builds the full address from the relative path "account".
            String accountUrl = Tool.requestUrl("account");
            yunlinRequest.requestGet(getApplicationContext(), null, accountUrl, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int type) {
                    Log.e("jackjiao", "fetchUserData-------->requestGet--->data:" + data + "--->data.length:" + data.length());
                    // The response is handed to accHandler so that the views are touched on the
                    // main thread.
                    Message message = new Message();
                    message.obj = data;
                    accHandler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {

                }
            });

        }

    }

    public void gotoLoginAction() {
        Intent intent = new Intent();
        // CLEAR_TOP only removes activities when LoginActivity is already in the task, so this
        // activity finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
        // The push link belongs to the session, so it stops where the session ends.
        YunlinRequest.stopSignalR();
    }

    /**
     * initView has to run first, because initEvent adds listeners to the mTabHost and mViewPager
     * it sets.
     */
    private void init() {
        initView();
        initEvent();
    }

    private void initView() {
        mTabHost = findViewById(android.R.id.tabhost);
        mViewPager = findViewById(R.id.view_pager);
        mFragmentList = new ArrayList<>();


        // setup has to come before any addTab call; it ties the tab host to the support fragment
        // manager and the tabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < mFragment.length; i++) {

            // Tabs are added in array order, so tab index i and pager position i stay aligned for
            // the listeners in initEvent.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(mTitles[i])).
                    setIndicator(getTabView(i));
            mTabHost.addTab(tabSpec, mClass[i], null);
            mFragmentList.add(mFragment[i]);
            // The child view for index i exists only after addTab, so its background can be set
            // only at this point in the loop.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
        }

        // The adapter hands back the fragments already built in mFragmentList instead of creating
        // new ones; with the two arrays above, getCount is 2.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
    }

    private View getTabView(int index) {
        // It is inflated with no parent, so the layout's root keeps no layout parameters until the
        // tab widget attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView imageView = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.title);
        imageView.setImageResource(mImages[index]);
        textView.setText(getString(mTitles[index]));
        return view;
    }

    /**
     * Each listener feeds the other: a tab click moves the pager and a swipe moves the tab. The
     * loop stops because setting the index that is already current fires neither listener again.
     */
    private void initEvent() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The drawer layout is looked up even when gotoMain hid the navigation view; an open drawer is
     * closed first and only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        Log.i("jackjiao", "MainActivity--->onBackPressed");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("jackjiao", "MainActivity--->onOptionsItemSelected");
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Log.i("jackjiao", "MainActivity--->onNavigationItemSelected");
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each branch leads to one screen or action, and the drawer is closed after any item,
        // including ids not listed here.
        if (id == R.id.nav_gallery) {
            gotoAccount();
        } else if (id == R.id.nav_slideshow) {
            promotionAction();
        } else if (id == R.id.nav_history) {
            SearchHistoryAction();
        } else if (id == R.id.nav_deposit) {
            gotoDeposit();
        } else if (id == R.id.nav_manage) {
            aboutAction();
        } else if (id == R.id.nav_share) {
            gotoChangePasswordAction();
        } else if (id == R.id.nav_logout) {
            SpUtils.remove(getApplicationContext(), "yunlinloginmessage");
            gotoLoginAction();
        } else if (id == R.id.imageView) {
            Log.i("jackjiao", "点击这个图片了");
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    public void gotoDeposit() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, DepositActivity.class);
        startActivity(intent);
    }

    public void gotoChangePasswordAction() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void gotoAccount() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, PersonUserAccount.class);
        startActivity(intent);
    }

    public void promotionAction() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, PersonUserPromition.class);
        startActivity(intent);
    }

    public void aboutAction() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is never read.
     */
    public void userShowAction(View view) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, UserMessageActivity.class);
        startActivity(intent);
    }

    /**
     * The history screen is opened only after its first page has loaded, through
     * requestDemandPagess and sendhandler.
     */
    public void SearchHistoryAction() {
        requestDemandPagess();
    }

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler sendhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Intent intent = new Intent();
            intent.putExtra("demandPage", result);
            intent.setClass(MainActivity.this, SearchHistoryActivity.class);
            startActivity(intent);

        }
    };

    /**
     * Always asks for the first page of 15 entries with status=0; with no stored login nothing is
     * requested and no screen opens.
     */
    public void requestDemandPagess() {

        String requestUrl = "demand/page?status=0&page=1&size=15";
        String saveLoginMsg = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        if (saveLoginMsg != null) {

            UserLogin userLogin = JsonUtil.fromJson(saveLoginMsg, UserLogin.class);
            String accesstoken = userLogin.getAccess_token();
            requestUrl = Tool.requestUrl(requestUrl);
            YunlinRequest yunlinRequest = new YunlinRequest();

            yunlinRequest.requestGet(getApplicationContext(), null, requestUrl, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int type) {
                    Log.i("jackjiao", "MainActivity-->requestBackData--->data:" + data);

                    Message message = new Message();
                    message.arg1 = 0;
                    message.obj = data;
                    sendhandler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);
                }
            });

        }


    }

    /**
     * The JSON is parsed into VersionInfo on the callback thread, and only the parsed object is
     * passed to handler for the comparison and the dialog.
     */
    public void requestVersionUpdate() {
        String saveLoginMsg = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(saveLoginMsg, UserLogin.class);

        if (userLogin != null) {
            String accesstoken = userLogin.getAccess_token();
            YunlinRequest yunlinRequest = new YunlinRequest();
            String url = "version/latest?appId=YOUR_APP_ID";
            String requestUrl = Tool.requestUrl(url);
            yunlinRequest.requestGet(getApplicationContext(), null, requestUrl, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int type) {
                    Log.i("jackjiao", "requestVersionUpdate--->data:" + data);
                    Gson gson = new Gson();
                    VersionInfo collectPageTemp = gson.fromJson(data, new TypeToken<VersionInfo>() {
                    }.getType());
                    Message message = new Message();
                    message.obj = collectPageTemp;
                    handler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message = new Message();
                    Exceptionhandler.sendMessage(message);
                }
            });

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler accHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            UserInfoManager.saveAccountObject(getApplicationContext(), data);
            AccountObject accountObject = JsonUtil.fromJson(data, AccountObject.class);
            // An account without mobile payment logs in again, where the fee page is shown.
            if (!accountObject.isMobileActivated()) {
                SpUtils.remove(getApplicationContext(), "yunlinloginmessage");
                gotoLoginAction();
                return;
            }
            if (accountObject.getUserInfo() != null) {
                UserInfo userInfo = accountObject.getUserInfo();
                // The name and avatar views are in the drawer header, so they are found through
                // the navigation view's first header and not through the activity.
                View headerView = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
                ImageView imageView = headerView.findViewById(R.id.img_usericon);
                TextView userName = headerView.findViewById(R.id.txt_username);
                String userImageUrl = Tool.imageUrl(accountObject.getUserInfo().getAvatar());
                Glide.with(getApplicationContext()).load(userImageUrl).into(imageView);
                // The real name is shown when it is present; otherwise the cellphone number is
                // shown.
                if (userInfo.getRealName() != null) {
                    userName.setText(userInfo.getRealName());
                } else {
                    userName.setText(accountObject.getCellphone());
                }
            }

        }
    };
    @SuppressLint("HandlerLeak")
    private Handler accountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccountObject accountObject = UserInfoManager.getAccountObject(getApplicationContext());
                    if (accountObject.getUserInfo() != null) {
                        UserInfo userInfo = accountObject.getUserInfo();
                        ImageView imageView = findViewById(R.id.img_usericon);
                        TextView userName = findViewById(R.id.txt_username);
                        String userImageUrl = Tool.imageUrl(accountObject.getUserInfo().getAvatar());
                        Glide.with(getApplicationContext()).load(userImageUrl).into(imageView);
                        if (userInfo.getRealName() != null) {
                            userName.setText(userInfo.getRealName());
                        } else {
                            userName.setText(accountObject.getCellphone());
                        }
                    } else {
                        // No cached user info yet, load it from the server
                        fetchUserData();
                    }
                }
            });
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VersionInfo collectPageTemp = (VersionInfo) msg.obj;
            int version_id=collectPageTemp.getCode();
            String version_name=collectPageTemp.getName();
            String version_url=collectPageTemp.getDownloadUrl();
            String version_des=collectPageTemp.getDescription();
            PackageManager manager = null;
            try {
                manager = getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
               int versioncode = info.versionCode;
               String versionName = info.versionName;
                Log.e("jackjiao","requestVersionUpdate--->versioncode:"+versioncode+"--->versionname:"+versionName);
                if (versioncode < version_id) {
                    // Copied into a final local so that the anonymous click listener can read it
                    // after this method has returned.
                    final String url = version_url;
                    new AlertView.Builder()
                            .setContext(MainActivity.this)
                            .setStyle(AlertView.Style.Alert)
                            .setTitle(getResources().getString(R.string.app_update_available) + " "+version_name)
                            .setMessage(version_des)
                            .setDestructive(getResources().getString(R.string.update_cancel),getResources().getString(R.string.update_ok))
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o,int position) {
                                    if (position == 1) {
                                        // Passes the download address to any app that handles
                                        // ACTION_VIEW, usually a browser; the update is not
                                        // downloaded in-app.
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }
                                }
                            })
                            .build()
                            .show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    };


    @SuppressLint("HandlerLeak")
    public Handler signalRhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            Gson gson = new Gson();
            SearchPathForm pathForm = gson.fromJson(data, new TypeToken<SearchPathForm>() {
            }.getType());

            String target = pathForm.getTarget();
            String action = pathForm.getAction();
            // Counts every message, not just ACCEPT and HANDLE; an unknown action can take the
            // first slot, and then an ACCEPT that follows is ignored until the reset.
            countmsgs++;
            Log.e("jackjiao", "MainActivity--->signalRhandler--->action:" + action + "--->countmsgs:" + countmsgs);
            if (action.equals("ACCEPT")) {
                if (countmsgs <= 1) {
                    String demandId = pathForm.getContent().getDemandId();
                    int amount = pathForm.getContent().getAmount();
                    int minute = pathForm.getContent().getMinute();
                    String explain = pathForm.getContent().getExplain();
                    Log.e("jackjiao", "MainActivity--->signalRhandler--->ACCEPT:--->countmsgs:" + countmsgs);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(MainActivity.this, PinSearchConfirmOrderAct.class));
                    intent.putExtra("amount", amount);
                    intent.putExtra("minute", minute);
                    intent.putExtra("explain", explain);
                    intent.putExtra("demandId", demandId);
                    startActivity(intent);
                    Intent intent1 = new Intent(ACTION_FINISH_WAITING);
                    sendBroadcast(intent1);
                    // Example: ACCEPT at 0 s sets countmsgs to 1 and is handled; a second at 3 s
                    // makes it 2 and is dropped; after 5 s the counter is 0 again.
                    ResetCounthandler.sendEmptyMessageDelayed(0, 5000);
                    predemandId = target;
                }
            } else if (action.equals("HANDLE")) {
                if (countmsgs <= 1) {
                    ResetCounthandler.sendEmptyMessageDelayed(0, 5000);
                    requestResults(target);
                    Log.e("jackjiao", "MainActivity--->signalRhandler--->HANDLE:--->countmsgs:" + countmsgs);
                    Intent intent2 = new Intent(ACTION_FINISH_CONFIRM);
                    sendBroadcast(intent2);
                }
            }
        }
    };

    /**
     * User id and endpoint come from the stored login and Tool.requestSignalRUrl; without a stored
     * login this returns without a request.
     */
    public void reqSignalRmsg() {
        String userLoginMsg = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(userLoginMsg, UserLogin.class);
        if (userLogin != null) {
            YunlinRequest yunlinRequest = new YunlinRequest();
            String targetid = userLogin.getId();
            String brokeroffer = Tool.requestSignalRUrl();
            // Fetches pending push messages for this user whenever connectivity returns. The
            // results are routed through resultshandler into processMsg.
            yunlinRequest.requestSignalR(getApplicationContext(), targetid, brokeroffer, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int type) {
                    Log.i("jackjiao", "MainActivity---->reqSignalRmsg--->requestBackData--->data:" + data);
                    Message message = new Message();
                    message.obj = data;
                    resultshandler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {

                }
            });

        }

    }

    @SuppressLint("HandlerLeak")
    public Handler resultshandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            processMsg(data);
        }
    };
    /**
     * msgcount counts the pushes of a burst in uihandler; ResetCounthandler sets it back to 0 10
     * seconds after a notification, so a later ACCEPT is notified again.
     */
    private volatile int msgcount = 0;
    /**
     * Shared by processMsg and signalRhandler; it lets through only the message that raises it to
     * 1.
     */
    private volatile int countmsgs = 0;
    /**
     * Written by the receiver on each connectivity broadcast; it starts false, so a re-connect
     * request sent before the first such broadcast does nothing.
     */
    public volatile boolean isNetworkConnected = false;

    /**
     * Parses one push and acts on it only while countmsgs is at most 1. ACCEPT opens the order
     * confirmation with amount, minute, explain and demandId; HANDLE loads the demand result. A
     * broadcast then tells any listening screen to close.
     */
    public synchronized void processMsg(String msg) {
        Gson gson = new Gson();
        SearchPathForm pathForm = gson.fromJson(msg, new TypeToken<SearchPathForm>() {
        }.getType());

        String target = pathForm.getTarget();
        String action = pathForm.getAction();
        // Only the first message is handled until ResetCounthandler clears the counter
        countmsgs++;
        if (action.equals("ACCEPT")) {
            if (countmsgs <= 1) {
                String demandId = pathForm.getContent().getDemandId();
                int amount = pathForm.getContent().getAmount();
                int minute = pathForm.getContent().getMinute();
                String explain = pathForm.getContent().getExplain();
                Log.e("jackjiao", "MainActivity--->processMsg--->ACCEPT--->countmsgs:" + countmsgs);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(MainActivity.this, PinSearchConfirmOrderAct.class));
                intent.putExtra("amount", amount);
                intent.putExtra("minute", minute);
                intent.putExtra("explain", explain);
                intent.putExtra("demandId", demandId);
                startActivity(intent);
                Intent intent1 = new Intent(ACTION_FINISH_WAITING);
                sendBroadcast(intent1);
                // Each handled message queues its own reset for 10 s later; an earlier reset from
                // another path can clear the counter sooner.
                ResetCounthandler.sendEmptyMessageDelayed(0, 10000);
                // Records the target of the last ACCEPT that was acted on.
                predemandId = target;
            }
        } else if (action.equals("HANDLE")) {
            if (countmsgs <= 1) {
                // The target is passed on as the demand id, so the result screen opens only after
                // the demand/<id> request returns.
                requestResults(target);
                Log.e("jackjiao", "MainActivity--->processMsg--->HANDLE--->countmsgs:" + countmsgs);
                Intent intent2 = new Intent(ACTION_FINISH_CONFIRM);
                sendBroadcast(intent2);
                ResetCounthandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    /**
     * Clears both counters together, so a reset queued by uihandler also reopens processMsg and
     * signalRhandler, and the other way round.
     */
    @SuppressLint("HandlerLeak")
    public Handler ResetCounthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("jackjiao", "MainActivity----->ResetCounthandler--->countmsgs:" + countmsgs);
            countmsgs = 0;
            msgcount = 0;
        }
    };

    /**
     * Result screens are started from ShowResulthandler; with no stored login, no request or
     * screen happens.
     */
    public void requestResults(String demandId) {
        String saveLoginMsg = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        if (saveLoginMsg != null) {
            UserLogin userLogin = JsonUtil.fromJson(saveLoginMsg, UserLogin.class);
            String accesstoken = userLogin.getAccess_token();
            YunlinRequest yunlinRequest = new YunlinRequest();
            String requestUrl = "demand/" + demandId;
            requestUrl = Tool.requestUrl(requestUrl);
            yunlinRequest.requestGet(getApplicationContext(), null, requestUrl, accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int type) {
                    Log.i("jackjiao", "MainActivity----->requestResults--->data:" + data);
                    Message message = new Message();
                    message.arg1 = 0;
                    message.obj = data;
                    ShowResulthandler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {

                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler ShowResulthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            DemandResult demandResult = JsonUtil.fromJson(data, DemandResult.class);
            int status = demandResult.getHandleStatus();


            if (status > 0) {
                Intent intent3 = new Intent();
                intent3.setClass(MainActivity.this, PinSearchResultActivity.class);
                intent3.putExtra("result", data);
                startActivity(intent3);
                Intent intent2 = new Intent(ACTION_FINISH_HANDLING);
                sendBroadcast(intent2);
            } else {
                Intent intent4 = new Intent();
                intent4.setClass(MainActivity.this, PinSearchFailActs.class);
                intent4.putExtra("result", data);
                startActivity(intent4);
                Intent intent2 = new Intent(ACTION_FINISH_HANDLING);
                sendBroadcast(intent2);
            }

        }
    };
    /**
     * Requires a stored login, since the user id is read from the parsed login without a null
     * check. Every string the SingalRequest connection delivers is forwarded to uihandler.
     */
    public void initSingalRequest() {
        String userLoginMsg = SpUtils.getString(MainActivity.this, "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(userLoginMsg, UserLogin.class);
        String brokeroffer = Tool.requestSignalRUrl();
        SingalRequest.getInstance().shareConnectRequestManager(brokeroffer, userLogin.getId(),this.getApplicationContext(), new SingalRequest.appYunlinSingalRequestStreamListener() {
            @Override
            public void requestBackSingal(String data) {

                Log.i("jackjiao", "MainActivity---->initSingalRequest--->requestBackSingal--->"+data);
                Message message = new Message();
                message.obj = data;
                uihandler.sendMessage(message);

            }
        });

    }

    @SuppressLint("HandlerLeak")
    public Handler uihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            // Counted before the action is known, so any earlier message of another kind in the
            // window stops the ACCEPT notification.
            msgcount++;
            Gson gson = new Gson();
            SearchPathForm pathForm = gson.fromJson(data, new TypeToken<SearchPathForm>() {
            }.getType());

            String action = pathForm.getAction();
            String id = pathForm.getId();
            if (action.equals("ACCEPT")) {
                // Only the first ACCEPT of a burst produces a notification.
                if (msgcount == 1) {
                    ResetCounthandler.sendEmptyMessageDelayed(0, 10000);
                    String demandId = pathForm.getContent().getDemandId();
                    int amount = pathForm.getContent().getAmount();
                    int minute = pathForm.getContent().getMinute();
                    String explain = pathForm.getContent().getExplain();

                    final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.this.getApplicationContext());
                    builder.setContentTitle(getResources().getString(R.string.order_accepted) + " ")
                            .setContentText("评估时间：" + minute + "分钟  需要狗粮：" + amount + "\t商家留言：" + explain)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                            .setSmallIcon(R.drawable.icon)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(NotificationCompat.DEFAULT_SOUND);
                    Intent intent = new Intent(MainActivity.this.getApplicationContext(), PinSearchConfirmOrderAct.class);
                    intent.putExtra("amount", amount);
                    intent.putExtra("minute", minute);
                    intent.putExtra("explain", explain);
                    intent.putExtra("demandId", demandId);
                    // Request code 0 and flags 0 mean one PendingIntent slot for this activity
                    // class.
                    PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this.getApplicationContext(), 0, intent, 0);
                    builder.setContentIntent(pendingIntent);
                    // From Android 8.0 a notification must name a channel; the push's id serves as
                    // both channel id and builder channel id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(id, "name", NotificationManager.IMPORTANCE_DEFAULT);
                        builder.setChannelId(id);
                        manager.createNotificationChannel(notificationChannel);
                        manager.notify(1, builder.build());
                    }
                    // Notification id 1 is fixed, so each new order notification replaces the
                    // previous one.
                    manager.notify(1, builder.build());
                }

            }
        }
    };
    volatile String predemandId = "";

    /**
     * The context argument is ignored; the call goes on to fetchUserData.
     */
    public void fetchUser(Context context) {
        fetchUserData();
    }

    public void fetchUser() {

    }

    /**
     * Sets the connection flag from each connectivity broadcast and pulls pending pushes when
     * Wi-Fi or mobile connects. A connected link of another type leaves the flag as it was and
     * pulls nothing.
     */
    class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("jackjiao", "NetWorkChangReceiver--->wifiState:" + wifiState);
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // A connection that is reported as connected but not available counts as
                    // disconnected here.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.i("jackjiao", "NetWorkChangReceiver--->" + getConnectionType(info.getType()) + "  Connected");
                            isNetworkConnected = true;
                            reqSignalRmsg();
                        }
                    } else {
                        isNetworkConnected = false;
                        Log.e("jackjiao", "NetWorkChangReceiver--->" + getConnectionType(info.getType()) + "  Disconnected");
                    }
                }else {
                    // A broadcast without network info also clears the flag.
                    isNetworkConnected=false;
                }

            }
            if(ACT_CONNECT_SIGNALR_AGAIN.equals(intent.getAction()))
            {
                Log.e("jackjiao","NetWorkChangReceiver-----00---->ACT_CONNECT_SIGNALR_AGAIN--->isNetworkConnected:"+isNetworkConnected);
                // Pulls again only when the last connectivity broadcast left the flag true.
                if(isNetworkConnected)
                    reqSignalRmsg();
            }
        }

        /**
         * Only labels log lines; types other than mobile and Wi-Fi give an empty string.
         */
        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G Network";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI Network";
            }
            return connType;
        }
    }

}
