/*
 * Shows a bundled PDF comparison table from the app's assets in a PDFView, under a title bar whose
 * back button finishes the screen. initView binds the views and calls loadPdfViewer. That method
 * opens SAMPLE_FILE at pageNumber with 10 dp page spacing, annotation rendering and a scroll
 * handle, and registers this activity for page-change, load and page-error events. Of these
 * callbacks, only the page-change one acts: it records the current page in pageNumber.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.InputStream;

public class TwoToOneActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Name of the PDF inside the app's assets, read by fromAsset.
     */
    public static final String SAMPLE_FILE = "twoone.pdf";
    ImageButton backup;
    ImageView homebtn;
    TextView title;
    WebView keywebview;
    InputStream is;
    PDFView pdfViewer;
    /**
     * The page to open, zero-based as the PDF viewer counts pages. It is kept only in this
     * instance, so a recreated activity starts at page 0 again.
     */
    Integer pageNumber = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twotoone);
        initView();
    }
    public void initView(){
        backup = findViewById(R.id.backupbutton);
        homebtn = findViewById(R.id.homebtn);
        homebtn.setVisibility(View.GONE);
        title = findViewById(R.id.mytitlename);
        title.setText("二合一对照表");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoToOneActivity.this.finish();
            }
        });
        keywebview = findViewById(R.id.twoonewebview);
        pdfViewer = findViewById(R.id.pdfViewer);
        loadPdfViewer();
    }
    public void loadPdfViewer(){
        // load() starts loading the asset, and the listeners registered here report page changes,
        // completion and page errors to this activity.
        pdfViewer.fromAsset(SAMPLE_FILE)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Records the page the viewer reports, which loadPdfViewer would use as its starting page
        // if it ran again.
        pageNumber = page;
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }
}
