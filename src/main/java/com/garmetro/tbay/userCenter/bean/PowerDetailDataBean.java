/*
 * Holds a list of DataBean entries under data, each of three strings and one float, each stored
 * and returned without conversion.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808016: one VIP benefit per level. */
public class PowerDetailDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String nameEn;
        private String icon;
        /**
         * showRate is text kept beside the float vipPremiumRate; nothing here derives one from the
         * other, so they can disagree if set separately.
         */
        private String showRate;
        private float vipPremiumRate;

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getShowRate() {
            return showRate;
        }

        public void setShowRate(String showRate) {
            this.showRate = showRate;
        }

        public float getVipPremiumRate() {
            return vipPremiumRate;
        }

        public void setVipPremiumRate(float vipPremiumRate) {
            this.vipPremiumRate = vipPremiumRate;
        }
    }
}
