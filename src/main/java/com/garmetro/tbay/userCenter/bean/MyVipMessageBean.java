/*
 * Unlike the single-object replies, data is a list of DataBean entries, and each entry carries its
 * own list of PowerListBean items. Entries and items both have code, nameEn and vipPremiumRate
 * fields, and an item's values are separate from its entry's; nothing here keeps them equal.
 * Numbers are primitives, so unset values read 0 or 0.0f.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808005: the VIP levels and their benefits. */
public class MyVipMessageBean {
    /**
     * Stores the list reference itself; changes made through the caller's list show here as well.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int code;
        /**
         * growth and nextGrowth are separate ints with no rule linking them; nothing here keeps
         * growth below nextGrowth.
         */
        private int growth;
        private int nextGrowth;
        private String name;
        private String nameEn;
        /**
         * A single string kept beside the structured powerList; the two are set separately and
         * nothing keeps them in step.
         */
        private String power;
        /**
         * A float keeps about seven significant digits, so 0.015 is stored as the nearest float,
         * about 0.0149999996, and shown values may need rounding.
         */
        private float vipPremiumRate;
        private List<PowerListBean> powerList;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getGrowth() {
            return growth;
        }

        public void setGrowth(int growth) {
            this.growth = growth;
        }

        public int getNextGrowth() {
            return nextGrowth;
        }

        public void setNextGrowth(int nextGrowth) {
            this.nextGrowth = nextGrowth;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public float getVipPremiumRate() {
            return vipPremiumRate;
        }

        public void setVipPremiumRate(float vipPremiumRate) {
            this.vipPremiumRate = vipPremiumRate;
        }

        public List<PowerListBean> getPowerList() {
            return powerList;
        }

        public void setPowerList(List<PowerListBean> powerList) {
            this.powerList = powerList;
        }

        public static class PowerListBean {
            private int code;
            /**
             * An int, not a boolean; nothing here limits it to particular values.
             */
            private int have;
            private String nameEn;
            private String icon;
            /**
             * icon and enableIcon are two separate strings per item; which one is shown is left to
             * the caller.
             */
            private String enableIcon;
            /**
             * Set on each item on its own, apart from the rate on the enclosing DataBean.
             */
            private float vipPremiumRate;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public int getHave() {
                return have;
            }

            public void setHave(int have) {
                this.have = have;
            }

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

            public String getEnableIcon() {
                return enableIcon;
            }

            public void setEnableIcon(String enableIcon) {
                this.enableIcon = enableIcon;
            }

            public float getVipPremiumRate() {
                return vipPremiumRate;
            }

            public void setVipPremiumRate(float vipPremiumRate) {
                this.vipPremiumRate = vipPremiumRate;
            }
        }
    }
}
