// Stand-in for AndroidPicker's County (cn.qqtheme.framework.entity, not served here): a
// third-level area (JSON fields areaId, areaName).
package cn.qqtheme.framework.entity;

public class County {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
