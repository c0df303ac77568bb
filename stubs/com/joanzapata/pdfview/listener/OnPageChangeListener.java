/* Stand-in for android-pdfview's OnPageChangeListener (com.joanzapata.pdfview.listener), which no registry serves. */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
