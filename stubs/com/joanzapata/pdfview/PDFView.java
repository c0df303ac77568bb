/*
 * Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview), a renderer that no registry
 * serves: it renders nothing, counts the pages of the file it is given and reports the load and
 * the first page to the listeners.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File source;
        private OnPageChangeListener pageListener;
        private OnLoadCompleteListener loadListener;

        Configurator(File source) { this.source = source; }

        public Configurator onPageChange(OnPageChangeListener l) { pageListener = l; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { loadListener = l; return this; }
        /**
         * The draw listener, minimap and swipe settings are ignored in this stub; android-pdfview
         * applies them when it renders pages.
         */
        public Configurator onDraw(OnDrawListener l) { return this; }
        public Configurator showMinimap(boolean b) { return this; }
        public Configurator swipeVertical(boolean b) { return this; }
        public Configurator enableSwipe(boolean b) { return this; }

        public void load() {
            int pageCount = 0;
            try (FileInputStream in = new FileInputStream(source)) {
                byte[] data = new byte[(int) source.length()];
                int read = 0;
                while (read < data.length && (read += Math.max(0, in.read(data, read, data.length - read))) < data.length) { }
                Matcher m = PAGE.matcher(new String(data, "ISO-8859-1"));
                while (m.find()) pageCount++;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (loadListener != null) loadListener.loadComplete(pageCount);
            if (pageListener != null && pageCount > 0) pageListener.onPageChanged(1, pageCount);
        }
    }
}
