/*
 * Wraps the version reply in a DataBean of three strings under data, with no comparison logic;
 * callers compare the version text themselves.
 */
package com.garmetro.tbay.home.bean;

/** Answer of 660918: the newest app version. */
public class CheckVersionDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String version;
        /**
         * A text flag rather than a boolean, so callers compare its string value.
         */
        private String forceUpdate;
        private String note_en;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        /**
         * The accessors keep the underscore of the field name note_en.
         */
        public String getNote_en() {
            return note_en;
        }

        public void setNote_en(String note_en) {
            this.note_en = note_en;
        }
    }
}
