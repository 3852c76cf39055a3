/*
 * Holds charity map points as a list of DataBean entries, each carrying longitude, latitude and a
 * flag icon, all as strings.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808837: the charity map points. */
public class CharityMapPointsDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Coordinates are strings, so they must be parsed before any numeric use; a non-numeric
         * value fails at that parse, not here.
         */
        private String longitude;
        private String latitude;
        private String flagIcon;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getFlagIcon() {
            return flagIcon;
        }

        public void setFlagIcon(String flagIcon) {
            this.flagIcon = flagIcon;
        }
    }
}
