/*
 * Immutable holder for the settings AntiSDKUtil.init reads from meta-data: two limit switches and
 * four strings. Every field is final and exposed only through accessors, so the values cannot
 * change after the object is passed on.
 */
package com.syverel.librealnamesdk;

/**
 * 初始化配置: RealNameUtils.init 把它交给 AntiAddictionKit.
 */
public class ConfigParameter {
    /**
     * Filled from ANTI_PAYMENT_LIMIT and ANTI_TIME_LIMIT; false when the key is absent.
     */
    private final boolean paymentLimit;
    private final boolean timeLimit;
    private final String addictionServerUrl;
    private final String identifyVerifiedServerUrl;
    private final String departmentSocketUrl;
    private final String secretKey;

    /**
     * Values are stored as given; null strings are kept without any check.
     */
    public ConfigParameter(boolean paymentLimit, boolean timeLimit, String addictionServerUrl,
                           String identifyVerifiedServerUrl, String departmentSocketUrl, String secretKey) {
        this.paymentLimit = paymentLimit;
        this.timeLimit = timeLimit;
        this.addictionServerUrl = addictionServerUrl;
        this.identifyVerifiedServerUrl = identifyVerifiedServerUrl;
        this.departmentSocketUrl = departmentSocketUrl;
        this.secretKey = secretKey;
    }

    public boolean paymentLimit() {
        return paymentLimit;
    }

    public boolean timeLimit() {
        return timeLimit;
    }

    public String addictionServerUrl() {
        return addictionServerUrl;
    }

    public String identifyVerifiedServerUrl() {
        return identifyVerifiedServerUrl;
    }

    public String departmentSocketUrl() {
        return departmentSocketUrl;
    }

    public String secretKey() {
        return secretKey;
    }
}
