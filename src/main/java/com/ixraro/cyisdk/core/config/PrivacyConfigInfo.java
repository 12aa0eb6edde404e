package com.ixraro.cyisdk.core.config;

import java.util.List;

/**
 * 隐私协议配置
 */
public class PrivacyConfigInfo {
    private String privacyTitle;
    private String privacyContent;
    private String privacyVersion;
    private String privacyAgreeText;
    private String privacyDisAgreeText;
    private boolean privacyContentUrlencode;
    private List<String> privacyUrl;
    private List<String> privacyName;
    private WarnTipInfo warnTipInfo;

    public String getPrivacyTitle() {
        return privacyTitle;
    }

    public void setPrivacyTitle(String privacyTitle) {
        this.privacyTitle = privacyTitle;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getPrivacyAgreeText() {
        return privacyAgreeText;
    }

    public void setPrivacyAgreeText(String privacyAgreeText) {
        this.privacyAgreeText = privacyAgreeText;
    }

    public String getPrivacyDisAgreeText() {
        return privacyDisAgreeText;
    }

    public void setPrivacyDisAgreeText(String privacyDisAgreeText) {
        this.privacyDisAgreeText = privacyDisAgreeText;
    }

    public boolean isPrivacyContentUrlencode() {
        return privacyContentUrlencode;
    }

    public void setPrivacyContentUrlencode(boolean privacyContentUrlencode) {
        this.privacyContentUrlencode = privacyContentUrlencode;
    }

    public List<String> getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(List<String> privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public List<String> getPrivacyName() {
        return privacyName;
    }

    public void setPrivacyName(List<String> privacyName) {
        this.privacyName = privacyName;
    }

    public WarnTipInfo getWarnTipInfo() {
        return warnTipInfo;
    }

    public void setWarnTipInfo(WarnTipInfo warnTipInfo) {
        this.warnTipInfo = warnTipInfo;
    }
}
