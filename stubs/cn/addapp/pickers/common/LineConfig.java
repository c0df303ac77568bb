/* Stand-in for android-pickers' LineConfig (cn.addapp.pickers.common), which no registry serves: the divider colour and alpha. */
package cn.addapp.pickers.common;

public class LineConfig {
    private int color;
    private int alpha = 255;

    public void setColor(int color) { this.color = color; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public int getColor() { return (color & 0x00FFFFFF) | (alpha << 24); }
}
