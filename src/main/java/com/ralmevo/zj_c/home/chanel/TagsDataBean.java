/*
 * Holds two tag lists from one response: stock tags (typeList) and the user's own location tags
 * (tagList). Stock tags are fully settable, so the app can build them itself. Location tags can
 * change only their name and are Serializable, so one can be put into an Intent or Bundle.
 */
package com.ralmevo.zj_c.home.chanel;

import java.io.Serializable;
import java.util.List;

public class TagsDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TypeListBean> typeList;
        private List<TagListBean> tagList;

        public List<TypeListBean> getTypeList() {
            return typeList;
        }

        public List<TagListBean> getTagList() {
            return tagList;
        }

        /**
         * A stock tag; also built locally for the channel grids.
         */
        public static class TypeListBean {

            private long id;
            private String tag;
            /**
             * An int here, unlike the String type codes that TagBean holds, so comparisons use
             * numbers.
             */
            private int type;
            /**
             * A boxed Long that is null when unset; unboxing it to long without a check throws
             * NullPointerException.
             */
            private Long have_id;
            /**
             * Coordinates are stored as strings and must be parsed before any distance or map
             * work.
             */
            private String latitude;
            private String longitude;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Long getHave_id() {
                return have_id;
            }

            public void setHave_id(Long have_id) {
                this.have_id = have_id;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }

        /**
         * A custom location tag of the user.
         */
        public static class TagListBean implements Serializable {

            private long id;
            private String name;
            private String address;
            private String latitude;
            private String longitude;
            private int type;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * The only setter on a location tag, so a renamed tag can be updated in place while it
             * keeps its id and coordinates.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
