/*
 * Shows a repair-manual tree for one car model and category and opens a detail screen when a leaf
 * is tapped. onCreate reads the intent extras, picks the car model and calls requestData.
 * requestData fetches the manual list with the saved access token, keeps the raw TreeObject list
 * in currenttreeobjects, converts each top-level object with transToDir into nodes, and posts to
 * handler. handler then builds the adapter in initData. Tapping a node highlights it through
 * reloadTreeState; a directory rotates its arrow, while a leaf's id is resolved back to its
 * TreeObject and passed on through readhandler.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.TreeObject;
import com.selrorex.iosdev.yunlin.NetData.TreeDir;
import com.selrorex.iosdev.yunlin.NetData.TreeFile;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.carModel;
import com.selrorex.iosdev.yunlin.NetData.netCategory;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.viewbinder.DirectoryNodeBinder;
import com.selrorex.iosdev.yunlin.viewbinder.FileNodeBinder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class AutoRepairTreeActivity extends AppCompatActivity {

  ImageButton backup;
  TextView title;
  ImageView homebtn;

  private RecyclerView rv;
  private TreeViewAdapter adapter;

  /**
   * The raw server tree, kept so a tapped node's id can be mapped back to its full TreeObject. It
   * stays null until a request returns status 200.
   */
  List<TreeObject> currenttreeobjects;
  /**
   * Set by backReadId just before readhandler is messaged; readhandler serializes whatever is here
   * when it runs.
   */
  TreeObject nexttreeobject;
  /**
   * The category id from the "position" extra. It becomes the categoryId query value and is passed
   * on to the detail and home screens.
   */
  int position;
  int selectindex;
  netCategory netcategory;
  carModel currentCarModel;
  /**
   * The previously selected node and its view holder, so that reloadTreeState can clear the old
   * selection before marking the new one.
   */
  TreeDir lastDir;
  DirectoryNodeBinder.ViewHolder lastviewHolder;

  /**
   * Filled by requestData and handed to the TreeViewAdapter in initData; the adapter shows this
   * same list.
   */
  List<TreeNode> nodes = new ArrayList<>();

  @SuppressLint("HandlerLeak")
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      initData();
      adapter.notifyDataSetChanged();
    }
  };

  @SuppressLint("HandlerLeak")
  public Handler readhandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ObjectMapper objectMapper = new ObjectMapper();
      String mapperjson = null;
      try {
        // Jackson writes out the whole object, including its children, as the extra that
        // AutoRepairDetailActivity receives.
        mapperjson = objectMapper.writeValueAsString(nexttreeobject);
        Intent intent = new Intent();
        intent.putExtra("nexttreeobject", mapperjson);
        // Sent as a string, the same form in which this screen reads its own "position" extra.
        intent.putExtra("position", position + "");

        intent.setClass(AutoRepairTreeActivity.this, AutoRepairDetailActivity.class);
        startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler Exceptionhandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      TastyToast.makeText(AutoRepairTreeActivity.this, msg.obj.toString() + "", TastyToast.LENGTH_LONG,
          TastyToast.ERROR);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_autorepair_tree);

    backup = findViewById(R.id.backupbutton);
    title = findViewById(R.id.mytitlename);
    homebtn = findViewById(R.id.homebtn);

    Intent intent = getIntent();
    // Integer.parseInt throws if "position" or "index" is missing or not a decimal string, so
    // callers must pass both as numeric strings.
    position = Integer.parseInt(intent.getStringExtra("position"));
    String jsonString = intent.getStringExtra("netcategory");
    netcategory = new Gson().fromJson(jsonString, netCategory.class);
    selectindex = Integer.parseInt(intent.getStringExtra("index"));
    // The index must fall inside the category's car model list, or get throws.
    currentCarModel = netcategory.getCarModels().get(selectindex);
    title.setText(currentCarModel.getName());

    backup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    homebtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens AutoRepairRecycleActivity with the same position instead of finishing this screen.
        Intent intent = new Intent();
        intent.setClass(AutoRepairTreeActivity.this, AutoRepairRecycleActivity.class);
        intent.putExtra("position", position + "");
        startActivity(intent);

      }
    });

    rv = findViewById(R.id.rv);
    // This must run after position and currentCarModel are set, because the request URL is built
    // from both.
    requestData();
  }

  /**
   * An object with a non-null suffix counts as a file; transToDir applies the same test to drop
   * such children.
   */
  public Boolean judgeFileType(TreeObject treeObject) {
    if (treeObject.getSuffix() != null) {
      return true;
    }
    return false;
  }

  /**
   * Depth-first, pre-order search that returns the first match. For example, with root → A(id "1")
   * → B(id "2"), a search for "2" checks root, then A, then B, and returns B. Every visited object
   * needs a non-null children list.
   */
  public TreeObject findTreeObject(String id, TreeObject treeObject) {
    if (id.equals(treeObject.getId())) {
      return treeObject;
    }
    if (treeObject.getChildren().size() == 0) {
      return null;
    } else {
      List<TreeObject> arr = treeObject.getChildren();
      for (TreeObject child : arr) {
        TreeObject result = findTreeObject(id, child); // 递归
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  /**
   * Wraps the top-level list in a temporary root with id "devlog", so one recursive call searches
   * every tree. A search for "devlog" itself would return this wrapper.
   */
  public TreeObject getCurrentTreeObject(String id) {
    TreeObject treeobject = new TreeObject();
    treeobject.setChildren(currenttreeobjects);
    treeobject.setId("devlog");

    //在整个树中查找对应id的对象
    return findTreeObject(id, treeobject);

  }

  /**
   * Called from the tree click listener. The screen change happens in readhandler once
   * nexttreeobject is set.
   */
  public void backReadId(String id) {
    nexttreeobject = getCurrentTreeObject(id);
    Message message = new Message();
    message.arg1 = 0;
    readhandler.sendMessage(message);
  }

  /**
   * Builds a leaf node that keeps only the name and the id.
   */
  public TreeNode<TreeFile> transToFile(TreeObject treeObject) {
    String name = treeObject.getName();
    String id = treeObject.getId();
    TreeFile treeFile = new TreeFile(name, id);

    return new TreeNode<TreeFile>(treeFile);
  }

  /**
   * Recursively converts one object into a directory node. Children with a suffix are dropped
   * entirely; leaf children become file nodes and the rest recurse. For example, children [x
   * suffix "pdf", y leaf, z non-leaf] give a file node for y and a directory node for z, and
   * nothing for x.
   */
  public TreeNode<TreeDir> transToDir(TreeObject treeObject) {
    String name = treeObject.getName();
    String id = treeObject.getId();
    TreeDir treeDir = new TreeDir(name, id);
    TreeNode<TreeDir> dirTreeNode = new TreeNode<TreeDir>(treeDir);

    List<TreeObject> children = treeObject.getChildren();
    for (int i = 0; i < children.size(); i++) {
      TreeObject childNode = children.get(i);

      if (childNode.getSuffix() != null) {
        continue;
      } else {
        if (childNode.getLeaf()) {
          dirTreeNode.addChild(transToFile(childNode));
        } else {
          dirTreeNode.addChild(transToDir(childNode));
        }
      }
    }

    return dirTreeNode;
  }

  public void requestData() {
    // The login is stored as JSON in SharedPreferences. When it yields no UserLogin, no request is
    // sent and the tree stays empty.
    String jsonstring = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
    UserLogin userLogin = JsonUtil.fromJson(jsonstring, UserLogin.class);
    if (userLogin != null) {
      String access_token = userLogin.getAccess_token();
      // With model id 12 and position 3 this gives "cms/manual/list?modelId=12&categoryId=3",
      // which Tool.requestUrl then turns into the full address.
      String url = "cms/manual/list" + "?modelId=" + currentCarModel.getId() + "&categoryId=" + position;
      new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl(url), access_token,
          new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String s, int status) {
              Log.i("devlog", "AutoRepairTreeActivity----->" + s);
              // Only status 200 is handled; any other status leaves the tree empty and shows no
              // message.
              if (status == 200) {
                List<TreeObject> treeObjects = new Gson().fromJson(s, new TypeToken<List<TreeObject>>() {
                }.getType());
                currenttreeobjects = treeObjects;
                // Results are appended to nodes, so each successful response adds its top-level
                // directories after any nodes already there.
                for (int i = 0; i < treeObjects.size(); i++) {
                  TreeObject currentTreeObject = treeObjects.get(i);
                  TreeNode<TreeDir> fileTreeNode = transToDir(currentTreeObject);
                  nodes.add(fileTreeNode);
                }
                Message message = new Message();
                message.arg1 = 0;
                // handler was created on the activity's thread, so initData and
                // notifyDataSetChanged run there, whichever thread delivers this callback.
                handler.sendMessage(message);
              }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
              // Only a ConnectException produces the timeout toast; any other exception passed
              // here is dropped.
              if (e instanceof ConnectException) {
                Message message = new Message();
                message.obj = getResources().getString(R.string.network_timeout_exception);
                Exceptionhandler.sendMessage(message);
              }
            }
          });
    }
  }

  /**
   * Creates a vertical list and a new TreeViewAdapter over nodes, with one binder for files and
   * one for directories, and attaches the click and toggle handling.
   */
  public void initData() {

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rv.setLayoutManager(layoutManager);
    adapter = new TreeViewAdapter(
        nodes, Arrays.asList(new FileNodeBinder(), new DirectoryNodeBinder()));
    adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
      @Override
      public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {

        // Every click moves the highlight first, whether the node is a directory or a leaf.
        reloadTreeState(node, holder);

        if (!node.isLeaf()) {
          //Update and toggle the node.
          onToggle(!node.isExpand(), holder);
        } else {
          TreeDir dir = (TreeDir) node.getContent();
          backReadId(dir.getId());
        }
        return false;
      }

      @Override
      public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
        DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
        ImageView ivArrow = dirViewHolder.getIvArrow();
        // The arrow is rotated relative to its current angle, so an expand (+90) followed by a
        // collapse (−90) brings it back to where it started.
        int rotateDegree = isExpand ? 90 : -90;
        ivArrow.animate().rotationBy(rotateDegree).start();
      }
    });
    rv.setAdapter(adapter);
  }

  /**
   * Moves both the select flag and the highlighted background from the previous node to this one,
   * then remembers this node for the next click. On the first click there is nothing to clear.
   */
  private void reloadTreeState(TreeNode node, RecyclerView.ViewHolder holder) {

    TreeDir dir = (TreeDir) node.getContent();
    if (lastDir != null) {
      lastDir.setSelect(false);
    }
    dir.setSelect(true);

    DirectoryNodeBinder.ViewHolder viewHolder = (DirectoryNodeBinder.ViewHolder) holder;
    if (lastviewHolder != null) {
      lastviewHolder.getBgview().setBackgroundResource(R.drawable.bg_corns);
    }
    viewHolder.getBgview().setBackgroundResource(R.drawable.bgselected_corns);
    lastviewHolder = viewHolder;
    lastDir = dir;

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.

    // Before the tree has loaded there is nothing to collapse.
    if (item.getItemId() == R.id.id_action_close_all && adapter != null) {
      adapter.collapseAll();
    }
    return super.onOptionsItemSelected(item);
  }
}
