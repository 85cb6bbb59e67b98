/*
 * Carries a reply code and, in User, five int settings that callers fill through setters. User has
 * no getters, so its values are read only by direct field access.
 */
package com.ralmevo.zj_c.my;

/**
 * Reply of /general/personal/updateInfo/; User is that endpoint's body.
 */
public class UserInfo {

    /**
     * Reads 0 when the reply carries no code, since the field is a primitive int.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public static class User {

        private int isHome;
        private int isAddFriend;
        private int isRecommendFriend;
        private int isPhoneSearch;
        private int isUsernameSearch;

        public void setIsHome(int isHome) {
            this.isHome = isHome;
        }

        public void setIsAddFriend(int isAddFriend) {
            this.isAddFriend = isAddFriend;
        }

        public void setIsRecommendFriend(int isRecommendFriend) {
            this.isRecommendFriend = isRecommendFriend;
        }

        public void setIsPhoneSearch(int isPhoneSearch) {
            this.isPhoneSearch = isPhoneSearch;
        }

        public void setIsUsernameSearch(int isUsernameSearch) {
            this.isUsernameSearch = isUsernameSearch;
        }
    }
}
