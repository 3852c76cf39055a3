/*
 * Wraps one object holding a file name string; getData is null until set and the name is null
 * until filled, so both need checks before use.
 */
package com.garmetro.tbay.home.bean;

/** Answer of the picture upload: the stored file name. */
public class UploadImageResultDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
