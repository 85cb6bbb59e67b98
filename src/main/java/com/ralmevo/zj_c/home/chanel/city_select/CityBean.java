/*
 * Holds a list of cities, each with a code and a name, in the shape of the bundled JSON.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import java.util.List;

/**
 * The cities of assets/citys_data.json.
 */
public class CityBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String city_code;
        private String city_name;

        public String getCity_code() {
            return city_code;
        }

        public String getCity_name() {
            return city_name;
        }
    }
}
