/* Stand-in for android-pickers' County (cn.addapp.pickers.entity), which no registry serves: an area with its name. */
package cn.addapp.pickers.entity;

public class County {
    private String areaName;

    public County(String areaName) { this.areaName = areaName; }
    public String getAreaName() { return areaName; }
}
