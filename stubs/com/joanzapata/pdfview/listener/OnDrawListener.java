/* Stand-in for android-pdfview's OnDrawListener (com.joanzapata.pdfview.listener), which no registry serves. */
package com.joanzapata.pdfview.listener;

public interface OnDrawListener {
    void onLayerDrawn(android.graphics.Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
