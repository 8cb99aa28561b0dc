// Stand-in for TapTap's anti-addiction kit client (com.tapsdk.antiaddiction), a plain replacement
// written from this project's calls: the settings given to AntiAddictionKit.init.
package com.tapsdk.antiaddiction.config;

public class AntiAddictionFunctionConfig {
    public final boolean paymentLimit;
    public final boolean onLineTimeLimit;
    public final String antiAddictionServerUrl;
    public final String identifyVerifiedServerUrl;
    public final String departmentSocketUrl;
    public final String antiAddictionSecretKey;

    private AntiAddictionFunctionConfig(Builder b) {
        paymentLimit = b.paymentLimit;
        onLineTimeLimit = b.onLineTimeLimit;
        antiAddictionServerUrl = b.antiAddictionServerUrl;
        identifyVerifiedServerUrl = b.identifyVerifiedServerUrl;
        departmentSocketUrl = b.departmentSocketUrl;
        antiAddictionSecretKey = b.antiAddictionSecretKey;
    }

    public static class Builder {
        private boolean paymentLimit;
        private boolean onLineTimeLimit;
        private String antiAddictionServerUrl;
        private String identifyVerifiedServerUrl;
        private String departmentSocketUrl;
        private String antiAddictionSecretKey;

        public Builder enablePaymentLimit(boolean enable) {
            paymentLimit = enable;
            return this;
        }

        public Builder enableOnLineTimeLimit(boolean enable) {
            onLineTimeLimit = enable;
            return this;
        }

        public Builder withAntiAddictionServerUrl(String url) {
            antiAddictionServerUrl = url;
            return this;
        }

        public Builder withIdentifyVerifiedServerUrl(String url) {
            identifyVerifiedServerUrl = url;
            return this;
        }

        public Builder withDepartmentSocketUrl(String url) {
            departmentSocketUrl = url;
            return this;
        }

        public Builder withAntiAddictionSecretKey(String key) {
            antiAddictionSecretKey = key;
            return this;
        }

        public AntiAddictionFunctionConfig build() {
            return new AntiAddictionFunctionConfig(this);
        }
    }
}
