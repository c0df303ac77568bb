package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.selrorex.iosdev.yunlin.Model.TreeObject;
import com.selrorex.iosdev.yunlin.NetData.DemandPage;
import com.selrorex.iosdev.yunlin.NetData.LoggerFund;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.gome.slidebar.ZoomRecyclerView;
import com.google.gson.Gson;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows every child of the passed tree node as one image row in a vertical list, reusing cached
 * files in localsavepath and downloading the rest.
 */
public class AutoRepairDetailActivity extends AppCompatActivity implements OnPageChangeListener,OnLoadCompleteListener,OnDrawListener{
    public static int screenWidth;
    public static int screenHeight;
    PDFView pdfwebview;
    PhotoView imagewebview;
    private FrameLayout Framellayout_ContentViews;
    /**
     * Volatile because download callbacks read it; the handlers treat index childtrees_size-1 as
     * the last page.
     */
    volatile int childtrees_size = 0;
    /**
     * Cache folder for downloaded pages, named by child id with a .png or .pdf suffix; onDestroy
     * deletes every file in it.
     */
    private static final String localsavepath = "/data/data/com.selrorex.iosdev.yunlin/cache/yunling/pdf/";
    List<String> pdffilepathlist = new ArrayList<String>();
    List<String> pngfilepathlist = new ArrayList<String>();
    List<String> PdforPngfilepathlist = new ArrayList<String>();
    /**
     * Both path lists keep one slot per child, in child order, so a download can fill its slot by
     * index with set().
     */
    private volatile List<PdfOrPng> PdforPngpathlist = null;
    private volatile List<String> PDForPNGpathlists = null;
    ImageButton backup;
    ImageView last;
    ImageView next;
    ImageView homebtn;
    TextView title;
    String pdfFileName;
    RefreshLayout refreshLayout;
    int currentindex;
    int position;
    TextView textView_loading;
    private RelativeLayout progressBarllayout;
    TreeObject treeobject;
    private List<TreeObject> childtrees = null;
    private ZoomRecyclerView mComputeScrollRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private PdfPngRecycleAdapter mRecycleAdapter;
    volatile int page;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("devlog","File exists----->notifyDataSetChanged:");
            // Only the message for the last child index reveals content, whatever order the
            // messages arrive in.
            if(msg.arg1 == childtrees_size-1){
                Framellayout_ContentViews.setVisibility(View.VISIBLE);
                progressBarllayout.setVisibility(View.GONE);
            }
            mRecycleAdapter.notifyDataSetChanged();
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler downloadhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy has emptied the lists; a download that ends later has nothing to fill.
            if (isDestroyed()) {
                return;
            }
            int arg = msg.arg1;
            String path = (String) msg.obj;
            PdfOrPng tempPdfOrPng = new PdfOrPng();
            tempPdfOrPng.setFiletype("png");
            tempPdfOrPng.setFilepath(path);
            // set() needs the placeholder added in onCreate; an index past the list size would
            // throw.
            PdforPngpathlist.set(arg,tempPdfOrPng);
            PDForPNGpathlists.set(arg,path);
            textView_loading.setText(R.string.loading);
            if(arg == childtrees_size-1){
                Framellayout_ContentViews.setVisibility(View.VISIBLE);
                progressBarllayout.setVisibility(View.GONE);
            }
            mRecycleAdapter.notifyDataSetChanged();
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler pdfhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgstring = (String) msg.obj;
            loadPdf(msgstring);
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler imagehandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgstring = (String) msg.obj;
            loadImage(msgstring);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("devtrace", "onCreate: " );

        setContentView(R.layout.activity_autorepair_detail);
        pdfwebview = findViewById(R.id.pdfwebview);
        imagewebview = findViewById(R.id.imagewebview);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        homebtn = findViewById(R.id.homebtn);
        last = findViewById(R.id.last);
        next = findViewById(R.id.next);
        Framellayout_ContentViews = findViewById(R.id.content_views);
        progressBarllayout = findViewById(R.id.content_loading);
        textView_loading= findViewById(R.id.loading_contents);
        Framellayout_ContentViews.setVisibility(View.GONE);
        progressBarllayout.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        String nexttreeobjectstring = intent.getStringExtra("nexttreeobject");
        String position_temp = intent.getStringExtra("position");
        // The position extra arrives as a string; a missing or non-numeric value throws here.
        position = Integer.parseInt(position_temp);
        childtrees = new ArrayList<TreeObject>();
        PdforPngpathlist = new CopyOnWriteArrayList<PdfOrPng>();
        PDForPNGpathlists = new CopyOnWriteArrayList<String>();
        Log.i("devlog","nexttreeobject:"+nexttreeobjectstring);
        Gson gson = new Gson();
        treeobject = gson.fromJson(nexttreeobjectstring, TreeObject.class);
        childtrees = treeobject.getChildren();
        // Taken before the loop below so the handlers can tell which message belongs to the last
        // child.
        childtrees_size = childtrees.size();
        Display display = getWindowManager().getDefaultDisplay();
        // Stored in statics because the static getLocalBitmap uses them to choose a sample size.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The cache folder must exist before any page is written into it.
        createPath();

        mComputeScrollRecycleView = findViewById(R.id.recycler_view_autorepair_detail);
        mComputeScrollRecycleView.setEnableScale(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mComputeScrollRecycleView.setLayoutManager(mLinearLayoutManager);
        // Each child gets exactly one slot in both lists, either a cached path or a placeholder,
        // keeping list index equal to child index.
        for (int i = 0;i < childtrees.size();i++){
            TreeObject childtree = childtrees.get(i);
            String picturepath = localsavepath + childtree.getId() + ".png";
            File picturefile = new File(picturepath);
            if(picturefile.exists()) {
                PdfOrPng tempPdfOrPng = new PdfOrPng();
                tempPdfOrPng.setFiletype("png");
                tempPdfOrPng.setFilepath(picturefile.getAbsolutePath().toString());
                PdforPngpathlist.add(tempPdfOrPng);
                // A repeated path is skipped here, which would shift later indexes; ids are
                // assumed to be unique.
                if(!PDForPNGpathlists.contains(picturefile.getAbsolutePath().toString())){
                    PDForPNGpathlists.add(picturefile.getAbsolutePath().toString());
                }
                Log.i("devlog","File exists----->i:"+i+"--->path:"+picturepath);
                Message msg = new Message();
                msg.arg1 = i;
                // Messages are queued and handled only after onCreate returns, so mRecycleAdapter
                // is set by the time they run.
                handler.sendMessage(msg);
            }else {
                PdfOrPng tempPdfOrPng = new PdfOrPng();
                PdforPngpathlist.add(tempPdfOrPng);
                // Empty-string placeholder, replaced when the download for index i finishes.
                PDForPNGpathlists.add("");
                requestCurrentData(childtree,i);
            }
        }

        mRecycleAdapter = new PdfPngRecycleAdapter(this, PDForPNGpathlists);
        mComputeScrollRecycleView.setAdapter(mRecycleAdapter);
        mComputeScrollRecycleView.setAnimation(null);

        mComputeScrollRecycleView.setDrawingCacheEnabled(true);
        // Passes the raw value 0x100000 as the drawing cache quality.
        mComputeScrollRecycleView.setDrawingCacheQuality(0x100000);

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homepage = new Intent();
                homepage.setClass(AutoRepairDetailActivity.this,AutoRepairRecycleActivity.class);
                homepage.putExtra("position",""+position);
                startActivity(homepage);
            }
        });

    }

    private void layoutRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchMore();
            }
        });
    }

    public void fetchFirstPage(){
        page = 1;
        // Starts at index 1, not 0, and needs at least two children.
        requestCurrentData(childtrees.get(page),page);
    }

    public void fetchMore(){
        page++;
        // Requests only when page reaches childtrees_size, and then reads
        // childtrees.get(childtrees_size), which is past the end.
        if(page >= childtrees_size){
            page = childtrees_size;
            requestCurrentData(childtrees.get(page),page);
        }

    }

    /**
     * Downloads one child's file when its .png is missing; does nothing without saved login data
     * or if the file already exists.
     */
    public void requestCurrentData(final TreeObject treeobject,final int page) {
        String access_token;
        UserLogin userLogin;
        String loginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        userLogin = JsonUtil.fromJson(loginmessage, UserLogin.class);
        if (userLogin != null) {
            access_token = userLogin.getAccess_token();
            String generalinfo = Tool.requestUrl("cms/manual/download/" + treeobject.getId());
            String filepath =
                    localsavepath + treeobject.getId() + ".png";
            File file = new File(filepath);
            if (!file.exists()) {
                // page is passed through to the callback so the result lands in the right list
                // slot.
                new YunlinRequest().requestGetStream(getApplicationContext(), null, generalinfo, access_token, new YunlinRequest.appYunlinRequestStreamListener() {
                    @Override
                    public void requestBackData(byte[] backdata, int result) {
                        Log.i("devlog","-----page: "+page);
                        // The file is written before the handler message is sent, so the list then
                        // points at an existing file.
                        showImageOrPdf(backdata,page,treeobject.getId());

                        Log.i("devlog","File is not exists-----requestCurrentData---->path:"+localsavepath + treeobject.getId() + ".png");
                        Message msg = new Message();
                        msg.arg1 = page;
                        // A PDF page was written as <id>.pdf, an image as <id>.png.
                        File pdf = new File(localsavepath + treeobject.getId() + ".pdf");
                        msg.obj = pdf.exists() ? pdf.getPath() : localsavepath + treeobject.getId() + ".png";
                        downloadhandler.sendMessage(msg);

                    }
                });

            }
        }

    }

    /**
     * Sorts the payload by looking for "PDF" or "pdf" in its first 50 bytes; payloads of 50 bytes
     * or fewer are dropped unwritten.
     */
    public void showImageOrPdf(byte[] backdata,int page,String id){
        byte[] temp = null;
        String strtemp = null;
        if (backdata.length > 50) {
            // 根据数据头部判断是否为PDF
            temp = new byte[50];
            System.arraycopy(backdata, 0, temp, 0, 50);
            // Decoded with the platform default charset; only ASCII markers are searched for.
            strtemp = new String(temp);
            try {
                if (strtemp.indexOf("PDF") == -1 && strtemp.indexOf("pdf") == -1) {
                    backReadImage(backdata,page,id);
                }else {
                    backReadPdf(backdata,id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void createPath(){
        File file = new File(localsavepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Makes the folder executable for the owner only, which is needed to reach files inside
        // it.
        file.setExecutable(true, true);
    }

    public void loadPdf(String path) {
        File file = new File(path);
        pdfwebview
                .fromFile(file)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .showMinimap(false)
                .swipeVertical(false)
                .swipeVertical(true)
                .enableSwipe(true)
                .load();
    }

    public void backReadPdf(byte[] backdata,String id) throws Exception{
        String pdfdownloadpath = localsavepath + id + ".pdf";
        File file = new File(pdfdownloadpath);
        // An existing file is left as is; content is never rewritten.
        if (!file.exists()) {
            file.createNewFile();
            OutputStream os = new FileOutputStream(pdfdownloadpath);
            InputStream is = new ByteArrayInputStream(backdata);
            // The buffer is the size of the whole payload, so the loop writes it in one pass.
            byte[] buff = new byte[backdata.length];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            is.close();
            os.close();
        }
        Log.i("devlog","PDF写入文件");
    }
    /**
     * Returns a bitmap shrunk to about screen size, or null if decoding runs out of memory.
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        int screenWidth = AutoRepairDetailActivity.screenWidth;
        int screenHeight = AutoRepairDetailActivity.screenHeight;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(url, options);
            int picWidth = options.outWidth;
            int picHeight = options.outHeight;
            int picSample = 1;

            Log.i("devlog","getLocalBitmap--->picWidth:"+picWidth+"-->picHeight:"+picHeight+"----->screenWidth:"+screenWidth+"---->screenHeight:"+screenHeight+"--->picWidth / screenWidth:"+picWidth / screenWidth+"--->picHeight / screenHeight:"+picHeight / screenHeight);

            // 图片大于屏幕时按较大的比例缩小采样
            if (picHeight > screenHeight || picWidth > screenWidth) {
                // Integer division: an 1800x3000 image on a 1080x1920 screen gives 3000/1920 = 1
                // and 1800/1080 = 1, so sample 1. Math.round does nothing here because the value
                // is already an int.
                if (picHeight / screenHeight > picWidth / screenWidth) {
                    picSample = Math.round(picHeight / screenHeight);
                } else {
                    picSample = Math.round(picWidth / screenWidth);
                }
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2.
            options2.inSampleSize = picSample;
            bitmap = BitmapFactory.decodeFile(url, options2);

        }catch (OutOfMemoryError e){
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    public void loadImage(String url){
        pdfwebview.setVisibility(View.GONE);
        imagewebview.setVisibility(View.VISIBLE);
        Bitmap bitmap = getLocalBitmap(url);
        // Clearing first drops the old bitmap before the new one is set.
        imagewebview.setImageBitmap(null);
        imagewebview.setImageBitmap(bitmap);
    }

    public void backReadImage(byte[] backdata,int page,String id) throws Exception{
        TreeObject  treeobject = childtrees.get(currentindex);
        // Named by the id that was passed in, so each page gets its own cache file.
        String pagepath = localsavepath + id + ".png";
        File file = new File(pagepath);
        if (!file.exists()) {
            file.createNewFile();
            OutputStream os = new FileOutputStream(pagepath);
            InputStream is = new ByteArrayInputStream(backdata);
            byte[] buff = new byte[backdata.length];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            is.close();
            os.close();
        }

        Log.i("devlog","图片写入文件:"+file.getAbsolutePath()+"-->Canonical:"+file.getCanonicalPath());
    }


    public void leftAction(View view){
        if(currentindex == 0){
            return;
        }
        currentindex--;
        TreeObject childtree = childtrees.get(currentindex);
        title.setText(childtree.getName());

    }

    public void rightAction(View view){
        if(currentindex+1 >= childtrees.size()){
            return;
        }
        currentindex++;
        TreeObject childtree = childtrees.get(currentindex);
        title.setText(childtree.getName());

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("devlog","onDestroy");
        PdforPngpathlist.clear();
        PDForPNGpathlists.clear();
        File file = new File(localsavepath);
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles can return null if the folder cannot be read.
            for (File filess : files) {
                if (filess.exists()) {
                    filess.delete();
                }
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int pageCount) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }




    private class PdfOrPng{

        private String filetype;
        private String filepath;
        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }
    }
    /**
     * 展示数据的ViewHolder
     */
    private class PdfPngRecycleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mContainer_searchlog;
        /**
         * Shadows the activity's currentindex field.
         */
        private int currentindex;
        public PdfPngRecycleViewHolder(View itemView) {
            super(itemView);
            mContainer_searchlog = (LinearLayout) itemView;
        }
    }

    private class PdfPngRecycleAdapter extends RecyclerView.Adapter<PdfPngRecycleViewHolder> implements OnPageChangeListener,OnLoadCompleteListener,OnDrawListener{
        private LayoutInflater mLayoutInflater;
        private LoggerFund loggerFunds;
        private DemandPage demandPage;
        YunlinRequest yunlinrequest;
        List<PdfOrPng> PDForPNGlist;
        List<String> PDForPNGpathlists;
        List<TreeObject> treeObjectslist;

        public PdfPngRecycleAdapter(Context context, List<String> PdforPngpathlist) {
            mLayoutInflater = LayoutInflater.from(context);
            yunlinrequest = new YunlinRequest();
            this.PDForPNGpathlists = PdforPngpathlist;
        }

        @Override
        public PdfPngRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout mContainer = (LinearLayout) mLayoutInflater.inflate(R.layout.activity_auto_repair_detail, parent, false);
            return new PdfPngRecycleViewHolder(mContainer);
        }

        @Override
        public void onBindViewHolder(PdfPngRecycleViewHolder holder, int position) {
            if(PDForPNGpathlists.size() == 0){
                return;
            }
            // The tag carries the position into bindContainerView, which uses it as the list
            // index.
            holder.mContainer_searchlog.setTag(position);
            Log.i("devlog","onBindViewHolder------>size:"+PDForPNGpathlists.size()+"---->position:"+position);
            bindContainerView(PDForPNGpathlists,holder.mContainer_searchlog);
        }

        @Override
        public int getItemCount() {
            // Returns -1 when the list is null.
            return PDForPNGpathlists == null ? -1 : PDForPNGpathlists.size();
        }
        /**
         * Index of key in the map's iteration order, or -1 if absent or on null input.
         */
        public int getPositionByKey(Map<String, List<String>> map, String key) {
            if (map == null || key == null) {
                return -1;
            }
            int index = 0;
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(key)) {
                    return index;
                }
                index++;
            }
            return -1;
        }
        private void bindContainerView(List<String> PdforPngpathlist, ViewGroup containerView) {
            final View mView_imagewebview;
            final LinearLayout mcontainerView = (LinearLayout) containerView;
            final PhotoView photoView = mcontainerView.findViewById(R.id.imagewebview);
            PDFView pdfView = mcontainerView.findViewById(R.id.pdfwebview);
            photoView.enable();
            mView_imagewebview = mcontainerView.findViewById(R.id.pdf_base_line);
            mView_imagewebview.setVisibility(View.VISIBLE);

            // Unboxes the Integer tag set in onBindViewHolder.
            final int index = (int) containerView.getTag();
            // May be the empty placeholder while the download is pending; decoding "" gives a null
            // bitmap, so the row shows blank.
            final String filepaths = PdforPngpathlist.get(index);
            Log.i("devlog","bindContainerView------>filepaths:"+filepaths+"--->Tag:"+mcontainerView.getTag());
            photoView.setVisibility(View.GONE);
            // A PDF page shows in the PDF view, an image in the PhotoView.
            if (filepaths.endsWith(".pdf")) {
                pdfView.setVisibility(View.VISIBLE);
                pdfView.fromFile(new File(filepaths)).onPageChange(this).onLoad(this).onDraw(this).load();
                return;
            }
            pdfView.setVisibility(View.GONE);

            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(null);
            // 在后台线程解码图片，再回到主线程显示
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap tempbitmap = getLocalBitmap(filepaths);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A row recycled for another page meanwhile keeps that page's image.
                            if ((int) mcontainerView.getTag() == index) {
                                photoView.setImageBitmap(tempbitmap);
                            }
                        }
                    });
                }
            }).start();

            mcontainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
        @Override
        public void onPageChanged(int page, int pageCount) {

        }

        @Override
        public void loadComplete(int pageCount) {

        }

        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

        }
    }

}
