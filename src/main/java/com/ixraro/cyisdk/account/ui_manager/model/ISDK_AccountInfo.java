/*
 * Holds the signed-in user's account state: cyid, session id, email and Facebook binding, and
 * login type. getAccountInfo fills a new instance from a server JSON string, and the email, nick
 * and fbId setters treat an empty value or the text "null" as absent, storing null.
 */
package com.ixraro.cyisdk.account.ui_manager.model;

import com.ixraro.cyisdk.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ISDK_AccountInfo {

    private String cyId;
    private String cySid;
    private boolean isBindEmail;//是否 绑定了邮箱
    private String emailName;//邮箱账号
    private boolean isBindFb;//FB
    private String fbName;
    private String fbId;
    private String loginType;

    public ISDK_AccountInfo(){}

    public String getCyId() {
        // Never returns null: an unset cyid reads as an empty string, though toString shows the
        // raw field.
        return cyId==null?"":cyId;
    }

    public void setCyId(String cyId) {
        this.cyId = cyId;
    }

    public String getCySid() {
        return cySid;
    }

    public void setCySid(String cySid) {
        this.cySid = cySid;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        isBindEmail = bindEmail;
    }

    public String getEmailName() {
        return emailName;
    }

    public void setEmailName(String emailName) {
        // A real address also sets isBindEmail to true, while an absent one leaves the flag
        // unchanged; getAccountInfo relies on this by setting the flag before the name.
        if (StringUtils.isEmpty(emailName)||emailName.equals("null")){
            this.emailName = null;
        }else {
            this.emailName = emailName;
            isBindEmail=true;
        }
    }

    public boolean isBindFb() {
        return isBindFb;
    }

    public void setBindFb(boolean bindFb) {
        isBindFb = bindFb;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        // Same rule as setEmailName, turning isBindFb on for a real name.
        if (StringUtils.isEmpty(fbName)||fbName.equals("null")){
            this.fbName = null;
        }else {
            this.fbName =fbName;
            isBindFb=true;
        }
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        // Unlike the name setters, this never touches isBindFb.
        if (StringUtils.isEmpty(fbId)||fbId.equals("null")){
            this.fbId = null;
        }else {
            this.fbId =fbId;
        }

    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "ISDK_AccountInfo{" +
                "cyId='" + cyId + '\'' +
                ", cySid='" + cySid + '\'' +
                ", isBindEmail=" + isBindEmail +
                ", emailName='" + emailName + '\'' +
                ", isBindFb=" + isBindFb +
                ", fbName='" + fbName + '\'' +
                ", fbId='" + fbId + '\'' +
                ", loginType='" + loginType + '\'' +
                '}';
    }

    /**
     * Never returns null. A missing key stops parsing at that field; earlier fields keep their
     * values and later ones stay at their defaults. The email and nick keys hold either a bound
     * flag or the bound address and name.
     */
    public static ISDK_AccountInfo getAccountInfo(String result){
        ISDK_AccountInfo accountInfo=new ISDK_AccountInfo();

        try {
            JSONObject jsonObject=new JSONObject(result);
            accountInfo.setCyId(jsonObject.getString("cyid"));
            accountInfo.setCySid(jsonObject.getString("cysid"));
            // Example: with "email": true the flag becomes true and the name stays null; with a
            // non-boolean address string, optBoolean gives false, then setEmailName stores the
            // address and turns the flag on.
            accountInfo.setBindEmail(jsonObject.optBoolean("email"));
            // The instanceof check keeps a boolean or JSON null value out of the name, which is
            // then passed as null.
            accountInfo.setEmailName(jsonObject.get("email") instanceof String ? jsonObject.getString("email") : null);
            // The nick key follows the same flag-then-name order for Facebook.
            accountInfo.setBindFb(jsonObject.optBoolean("nick"));
            accountInfo.setFbName(jsonObject.get("nick") instanceof String ? jsonObject.getString("nick") : null);
            accountInfo.setFbId(jsonObject.getString("cyid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountInfo;
    }
}
