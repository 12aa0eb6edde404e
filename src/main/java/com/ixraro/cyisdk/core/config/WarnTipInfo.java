package com.ixraro.cyisdk.core.config;

/**
 * 拒绝隐私协议时的提示信息
 */
public class WarnTipInfo {
    private String warnTitle;
    private String warnContent;
    private String warnBackText;
    private String warnExitText;

    public String getWarnTitle() {
        return warnTitle;
    }

    public void setWarnTitle(String warnTitle) {
        this.warnTitle = warnTitle;
    }

    public String getWarnContent() {
        return warnContent;
    }

    public void setWarnContent(String warnContent) {
        this.warnContent = warnContent;
    }

    public String getWarnBackText() {
        return warnBackText;
    }

    public void setWarnBackText(String warnBackText) {
        this.warnBackText = warnBackText;
    }

    public String getWarnExitText() {
        return warnExitText;
    }

    public void setWarnExitText(String warnExitText) {
        this.warnExitText = warnExitText;
    }
}
