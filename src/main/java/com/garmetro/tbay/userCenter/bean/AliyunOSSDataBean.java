/*
 * Holds the upload credentials answer. data wraps a DataBean with three credential strings, the
 * endpoint and the bucket name, each with a plain getter and setter and no checks.
 */
package com.garmetro.tbay.userCenter.bean;

/** Answer of 805952: the STS credentials for an OSS upload. */
public class AliyunOSSDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The key id, secret and security token come from one answer and belong together.
         */
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * endpoint and bucket say where an upload goes and travel with the credentials.
         */
        private String endpoint;
        private String bucket;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }
    }
}
