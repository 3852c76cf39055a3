/*
 * Holds the reply as a two-level tree: data wraps a list, and each ListBean is one entry with its
 * id, validity strings, flags, value fields and point bounds. Nothing here parses, validates or
 * fills defaults beyond Java's own, so missing object fields read as null and missing numbers as
 * zero.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

/** Answer of 808724: the user's coupons for an order. */
public class AddPriceListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Can be null rather than empty when the reply has no list, so callers must check before
         * iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            /**
             * Both datetimes stay raw text; no parsing or ordering check happens here.
             */
            private String startDatetime;
            private String endDatetime;
            private String isDefault;
            /**
             * An int, so a reply without canUse reads as 0.
             */
            private int canUse;
            /**
             * Has no accessor, so callers read and write the field directly.
             */
            public String type;
            private double rate;
            /**
             * Public as well as reachable through getAmount and setAmount; both paths touch the
             * same field.
             */
            public long amount;
            /**
             * Nothing here enforces floorPoint ≤ ceilPoint, and a missing bound reads as 0.
             */
            private long floorPoint;
            private long ceilPoint;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStartDatetime() {
                return startDatetime;
            }

            public void setStartDatetime(String startDatetime) {
                this.startDatetime = startDatetime;
            }

            public String getEndDatetime() {
                return endDatetime;
            }

            public void setEndDatetime(String endDatetime) {
                this.endDatetime = endDatetime;
            }

            public String getIsDefault() {
                return isDefault;
            }

            public void setIsDefault(String isDefault) {
                this.isDefault = isDefault;
            }

            public int getCanUse() {
                return canUse;
            }

            public void setCanUse(int canUse) {
                this.canUse = canUse;
            }

            public double getRate() {
                return rate;
            }

            public void setRate(double rate) {
                this.rate = rate;
            }

            public long getAmount() {
                return amount;
            }

            public void setAmount(long amount) {
                this.amount = amount;
            }

            public long getFloorPoint() {
                return floorPoint;
            }

            public void setFloorPoint(long floorPoint) {
                this.floorPoint = floorPoint;
            }

            public long getCeilPoint() {
                return ceilPoint;
            }

            public void setCeilPoint(long ceilPoint) {
                this.ceilPoint = ceilPoint;
            }
        }
    }
}
