/*
 * Holds the user-info response as plain data: an error code and error text beside a payload that
 * describes one user. The payload carries identity strings, counters, boolean flags, VIP fields,
 * two lists and a nested statistics object. Every accessor only stores or returns its own field,
 * with no validation, conversion or copying. Until a setter runs, strings, lists and nested
 * objects are null, numbers are zero and flags are false. Both nested classes are static, so each
 * can be created without an outer instance.
 */
package com.garmetro.tbay.home.bean;

import java.util.List;

public class UserinfoDataBean {


    /**
     * Both are plain strings, and nothing here decides which error code counts as success.
     */
    private String errorCode;
    private String errorInfo;
    private DataBean data;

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

    /**
     * Returns null until setData runs, so a chained call such as getData().getUserId() throws
     * NullPointerException in that case.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String userId;
        private String loginName;
        private String email;
        /**
         * A long, so a count past the int limit of 2,147,483,647 still fits.
         */
        private long joinMinutes;
        private String mobile;
        /**
         * interCode and mobile are separate strings, and nothing here joins them into one number.
         */
        private String interCode;
        private String kind;
        private String type;
        private String photo;
        private String nickname;
        /**
         * grade, growth and modifyNicknameTimes read 0 when never set, the same as a real zero.
         */
        private int grade;
        private int growth;
        private String photoCircle;
        private int modifyNicknameTimes;
        /**
         * isServer and serverFlag are separate booleans, and setting one never changes the other.
         */
        private boolean isServer;
        private String status;
        /**
         * A double, while inviteCode is a String, and nothing here keeps the two in step.
         */
        private double inviteNo;
        /**
         * Date and time values in this class stay raw strings, with no parsing or time-zone
         * handling.
         */
        private String createDatetime;
        private boolean loginPwdFlag;
        private boolean tradepwdFlag;
        private boolean googleAuthFlag;
        private boolean emailBindFlag;
        private boolean mobileBindFlag;
        private boolean serverFlag;
        private boolean kycAuthFlag;
        private String kycAuthStatus;
        /**
         * defaultCurrency, defaultGiftcardType and defaultGiftcardCurrency are independent
         * strings, and no check ties them to defaultGiftcardTypeList.
         */
        private String defaultCurrency;
        private String defaultGiftcardType;
        private String defaultGiftcardCurrency;
        private String inviteCode;
        private String userRelationStatus;
        /**
         * Held as a double, so a decimal amount such as 0.1 is kept as the nearest binary value
         * and not exactly.
         */
        private double bailAmount;
        private UserGiftcardStatisticsBean userGiftcardStatistics;
        /**
         * Elements are HomeCardListDataBean.DataBean objects, a type defined outside this class.
         */
        private List<HomeCardListDataBean.DataBean> defaultGiftcardTypeList;
        private List<String> followGiftcardType;
        /**
         * vipName, serverType, vipInvalidDatetime and upgradeStatus are plain strings, and no
         * fixed set of values is enforced here.
         */
        private String vipName;
        private String serverType;
        /**
         * Stored and returned as given, and any scaling to a percentage is left to callers.
         */
        private float vipPremiumRate;
        private String vipInvalidDatetime;
        private String upgradeStatus;

        /**
         * The accessors below are not in field order, and each pair touches only its own field.
         */
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Returns the stored text unchanged, and comparing it with the current time is left to
         * callers.
         */
        public String getVipInvalidDatetime() {
            return vipInvalidDatetime;
        }

        public void setVipInvalidDatetime(String vipInvalidDatetime) {
            this.vipInvalidDatetime = vipInvalidDatetime;
        }

        public String getUpgradeStatus() {
            return upgradeStatus;
        }

        public void setUpgradeStatus(String upgradeStatus) {
            this.upgradeStatus = upgradeStatus;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getServerType() {
            return serverType;
        }

        public void setServerType(String serverType) {
            this.serverType = serverType;
        }

        public float getVipPremiumRate() {
            return vipPremiumRate;
        }

        public void setVipPremiumRate(float vipPremiumRate) {
            this.vipPremiumRate = vipPremiumRate;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public long getJoinMinutes() {
            return joinMinutes;
        }

        public void setJoinMinutes(long joinMinutes) {
            this.joinMinutes = joinMinutes;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getInterCode() {
            return interCode;
        }

        public void setInterCode(String interCode) {
            this.interCode = interCode;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Returns the int as set, and nothing bounds it to a range.
         */
        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getGrowth() {
            return growth;
        }

        public void setGrowth(int growth) {
            this.growth = growth;
        }

        public String getPhotoCircle() {
            return photoCircle;
        }

        public void setPhotoCircle(String photoCircle) {
            this.photoCircle = photoCircle;
        }

        public int getModifyNicknameTimes() {
            return modifyNicknameTimes;
        }

        /**
         * Accepts any int, including negative values.
         */
        public void setModifyNicknameTimes(int modifyNicknameTimes) {
            this.modifyNicknameTimes = modifyNicknameTimes;
        }

        /**
         * Named getIsServer rather than isServer, so JavaBeans introspection sees a property
         * called isServer. The is-prefixed getters of the other flags yield names such as
         * loginPwdFlag instead.
         */
        public boolean getIsServer() {
            return isServer;
        }

        public void setIsServer(boolean isServer) {
            this.isServer = isServer;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns a double, so whole numbers above 2^53 (9,007,199,254,740,992) lose exactness.
         */
        public double getInviteNo() {
            return inviteNo;
        }

        public void setInviteNo(double inviteNo) {
            this.inviteNo = inviteNo;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        /**
         * Flag getters from here on use the is prefix, which gives JavaBeans property names equal
         * to the field names.
         */
        public boolean isLoginPwdFlag() {
            return loginPwdFlag;
        }

        public void setLoginPwdFlag(boolean loginPwdFlag) {
            this.loginPwdFlag = loginPwdFlag;
        }

        public boolean isTradepwdFlag() {
            return tradepwdFlag;
        }

        public void setTradepwdFlag(boolean tradepwdFlag) {
            this.tradepwdFlag = tradepwdFlag;
        }

        public boolean isGoogleAuthFlag() {
            return googleAuthFlag;
        }

        public void setGoogleAuthFlag(boolean googleAuthFlag) {
            this.googleAuthFlag = googleAuthFlag;
        }

        public boolean isEmailBindFlag() {
            return emailBindFlag;
        }

        public void setEmailBindFlag(boolean emailBindFlag) {
            this.emailBindFlag = emailBindFlag;
        }

        public boolean isMobileBindFlag() {
            return mobileBindFlag;
        }

        public void setMobileBindFlag(boolean mobileBindFlag) {
            this.mobileBindFlag = mobileBindFlag;
        }

        public boolean isServerFlag() {
            return serverFlag;
        }

        public void setServerFlag(boolean serverFlag) {
            this.serverFlag = serverFlag;
        }

        public boolean isKycAuthFlag() {
            return kycAuthFlag;
        }

        public void setKycAuthFlag(boolean kycAuthFlag) {
            this.kycAuthFlag = kycAuthFlag;
        }

        /**
         * kycAuthStatus is a free string, separate from the kycAuthFlag boolean above, and nothing
         * here keeps them consistent.
         */
        public String getKycAuthStatus() {
            return kycAuthStatus;
        }

        public void setKycAuthStatus(String kycAuthStatus) {
            this.kycAuthStatus = kycAuthStatus;
        }

        public String getDefaultCurrency() {
            return defaultCurrency;
        }

        public void setDefaultCurrency(String defaultCurrency) {
            this.defaultCurrency = defaultCurrency;
        }

        /**
         * The single default type string is stored apart from defaultGiftcardTypeList, and setting
         * one leaves the other as it was.
         */
        public String getDefaultGiftcardType() {
            return defaultGiftcardType;
        }

        public void setDefaultGiftcardType(String defaultGiftcardType) {
            this.defaultGiftcardType = defaultGiftcardType;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getUserRelationStatus() {
            return userRelationStatus;
        }

        public void setUserRelationStatus(String userRelationStatus) {
            this.userRelationStatus = userRelationStatus;
        }

        public double getBailAmount() {
            return bailAmount;
        }

        public void setBailAmount(double bailAmount) {
            this.bailAmount = bailAmount;
        }

        /**
         * Returns null when no statistics object was set.
         */
        public UserGiftcardStatisticsBean getUserGiftcardStatistics() {
            return userGiftcardStatistics;
        }

        public void setUserGiftcardStatistics(UserGiftcardStatisticsBean userGiftcardStatistics) {
            this.userGiftcardStatistics = userGiftcardStatistics;
        }

        public String getDefaultGiftcardCurrency() {
            return defaultGiftcardCurrency;
        }

        public void setDefaultGiftcardCurrency(String defaultGiftcardCurrency) {
            this.defaultGiftcardCurrency = defaultGiftcardCurrency;
        }

        /**
         * Returns the stored list itself, which is null until set, so changes a caller makes are
         * seen by this bean.
         */
        public List<HomeCardListDataBean.DataBean> getDefaultGiftcardTypeList() {
            return defaultGiftcardTypeList;
        }

        public void setDefaultGiftcardTypeList(List<HomeCardListDataBean.DataBean> defaultGiftcardTypeList) {
            this.defaultGiftcardTypeList = defaultGiftcardTypeList;
        }

        public List<String> getFollowGiftcardType() {
            return followGiftcardType;
        }

        /**
         * Keeps the caller's list reference without copying, so later edits to that list also
         * change this bean.
         */
        public void setFollowGiftcardType(List<String> followGiftcardType) {
            this.followGiftcardType = followGiftcardType;
        }

        /**
         * Holds per-user counters as separate fields with no derived total. Its userId and
         * createDatetime are independent of the outer payload's fields of the same names.
         */
        public static class UserGiftcardStatisticsBean {

            private String userId;
            /**
             * haopingNum, zhongpingNum, chapingNum, trustNum and toBlackNum are independent int
             * counters that read 0 until set.
             */
            private int haopingNum;
            private int zhongpingNum;
            private int chapingNum;
            private int trustNum;
            private int toBlackNum;
            /**
             * A double while tradeNum is an int, and nothing here relates the two values.
             */
            private double usdtTradeCount;
            private int tradeNum;
            private String createDatetime;

            /**
             * Reads this nested object's own userId, not the outer payload's.
             */
            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public int getHaopingNum() {
                return haopingNum;
            }

            /**
             * Setters store the given value as is, so negative counts are accepted.
             */
            public void setHaopingNum(int haopingNum) {
                this.haopingNum = haopingNum;
            }

            public int getZhongpingNum() {
                return zhongpingNum;
            }

            public void setZhongpingNum(int zhongpingNum) {
                this.zhongpingNum = zhongpingNum;
            }

            public int getChapingNum() {
                return chapingNum;
            }

            public void setChapingNum(int chapingNum) {
                this.chapingNum = chapingNum;
            }

            public int getTrustNum() {
                return trustNum;
            }

            public void setTrustNum(int trustNum) {
                this.trustNum = trustNum;
            }

            public int getToBlackNum() {
                return toBlackNum;
            }

            public void setToBlackNum(int toBlackNum) {
                this.toBlackNum = toBlackNum;
            }

            /**
             * Returns the double as stored, so fractional values pass through unrounded.
             */
            public double getUsdtTradeCount() {
                return usdtTradeCount;
            }

            public void setUsdtTradeCount(double usdtTradeCount) {
                this.usdtTradeCount = usdtTradeCount;
            }

            public int getTradeNum() {
                return tradeNum;
            }

            public void setTradeNum(int tradeNum) {
                this.tradeNum = tradeNum;
            }

            /**
             * Returned as the raw string that was set, or null before that.
             */
            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
            }
        }
    }
}
