/* Stand-in for android-pdfview's OnLoadCompleteListener (com.joanzapata.pdfview.listener), which no registry serves. */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
