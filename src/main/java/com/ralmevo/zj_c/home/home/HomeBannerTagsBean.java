/*
 * Holds a banner list under a data wrapper, each banner reduced to a path string; data, bannerList
 * and path may all be null, since the class never assigns them.
 */
package com.ralmevo.zj_c.home.home;

import java.util.List;

public class HomeBannerTagsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BannerListBean> bannerList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public static class BannerListBean {

            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
