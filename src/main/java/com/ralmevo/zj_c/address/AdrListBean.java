/*
 * Models the address-list response: data holds the user's delivery addresses, and each entry is
 * read only through getters.
 */
package com.ralmevo.zj_c.address;

import java.io.Serializable;
import java.util.List;

public class AdrListBean {

    /**
     * Never assigned in this class, so when nothing fills it the getter returns null rather than
     * an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A delivery address; AddressAddActivity receives it as the "data" extra.
     */
    public static class DataBean implements Serializable {

        /**
         * The numeric address id, kept as a long.
         */
        private long id;
        private String name;
        private String phone;
        private String tag;
        private String address;
        private String addressInfo;
        private String counCode;//区县编码
        private String cityCode;
        /**
         * Latitude and longitude are strings, so callers must parse them before using them as
         * numbers.
         */
        private String latitude;
        private String longitude;
        private int status;//1 默认地址

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getTag() {
            return tag;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressInfo() {
            return addressInfo;
        }

        public String getCounCode() {
            return counCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getStatus() {
            return status;
        }
    }
}
