/*
 * Carries a single nested object with a token string and a user id string, both null until set; no
 * checks are made on either.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 805050/805049: the session token and the user id. */
public class LoginSuccessBean {
    /**
     * Null when nothing was set, so getData().getToken() must be guarded.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String userId;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
