/* Stand-in for android-pickers' City (cn.addapp.pickers.entity), which no registry serves: an area with its name. */
package cn.addapp.pickers.entity;

public class City {
    private String areaName;

    public City(String areaName) { this.areaName = areaName; }
    public String getAreaName() { return areaName; }
}
