// Stand-in for AndroidPicker's Province (cn.qqtheme.framework.entity, not served here): a
// first-level area with its cities. Built with Gson from JSON such as
// {"areaId":"1","areaName":"...","cities":[{"areaId":"2","areaName":"...","counties":[...]}]}.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<>();

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<City> getCities() {
        return cities == null ? new ArrayList<City>() : cities;
    }
}
