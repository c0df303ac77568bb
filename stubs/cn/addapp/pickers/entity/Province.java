/* Stand-in for android-pickers' Province (cn.addapp.pickers.entity), which no registry serves: an area with its name. */
package cn.addapp.pickers.entity;

public class Province {
    private String areaName;

    public Province(String areaName) { this.areaName = areaName; }
    public String getAreaName() { return areaName; }
}
