package com.garmetro.tbay.home.bean;

/**
 * The envelope of every answer: errorCode "0" means done, anything else names the failure in errorInfo.
 */
public class ErrorDataBean {
    private String errorCode;
    private String errorInfo;

    public boolean valid() {
        return "0".equals(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
