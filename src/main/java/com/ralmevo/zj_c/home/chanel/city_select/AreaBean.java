/*
 * Holds a list of cities. Each city has a code, a name, a flag for the located city and its own
 * list of areas, each area with a code and a name. CityList and AreaBeanList both implement CN by
 * returning their display name from chinese(). This lets code written against CN read names
 * without knowing the concrete type. All fields are plain values set through setters and are null
 * or false until they are set.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import com.ralmevo.zj_c.utils.search_pinyin.CN;

import java.util.List;

/**
 * 区域选择信息
 */
public class AreaBean {

    /**
     * Null until setCityList is called.
     */
    private List<CityList> cityList;

    public void setCityList(List<CityList> cityList) {
        this.cityList = cityList;
    }

    public List<CityList> getCityList() {
        return cityList;
    }

    public static class CityList implements CN {

        /**
         * Areas of this city; null until set.
         */
        private List<AreaBeanList> areaBeanList;
        private String city_code;
        private String city_name;
        /**
         * Defaults to false unless setGPSCity is called.
         */
        private boolean isGPSCity;//是否定位城市

        public void setAreaBeanList(List<AreaBeanList> areaBeanList) {
            this.areaBeanList = areaBeanList;
        }

        public List<AreaBeanList> getAreaBeanList() {
            return areaBeanList;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public String getCity_code() {
            return city_code;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public boolean isGPSCity() {
            return isGPSCity;
        }

        public void setGPSCity(boolean GPSCity) {
            isGPSCity = GPSCity;
        }

        @Override
        public String chinese() {
            return city_name;
        }

        /**
         * This is an inner, non-static class, so each instance needs an enclosing CityList to be
         * created.
         */
        public class AreaBeanList  implements CN {

            private String area_code;
            private String area_name;

            public void setArea_code(String area_code) {
                this.area_code = area_code;
            }

            public String getArea_code() {
                return area_code;
            }

            public void setArea_name(String area_name) {
                this.area_name = area_name;
            }

            public String getArea_name() {
                return area_name;
            }
            @Override
            public String chinese() {
                return area_name;
            }
        }

    }
}
