/*
 * Holds the relative request paths the account code sends to its servers, as public static strings
 * grouped by service: the /cyou user-service paths, the /V3 account API paths for binding, login,
 * switching, yjcode and email, and a few paths outside /V3. Each value starts with a slash and
 * carries no host, so a base address has to be joined in front before use. The fields are not
 * final, so any code can swap a path at run time and later reads see the new value.
 */
package com.ixraro.cyisdk.account.constant;

public class URLConstants {
    /**
     * These two and the user-service paths below all end in .json under /cyou, unlike the /V3
     * group, which has no extension.
     */
    public static String GET_OPENID="/cyou/user/token.json";
    public static String QUERY_SERVER="/cyou/serverlist/query.json";

    /** 获取cyid信息**/
    public static String GET_CNMASTER = "/cyou/user/batchGetCnmaster.json";

    //注册绑定用户
    public static String REGIST_USER = "/cyou/user/registerUser.json";
    //绑定用户
    public static String BIND_USER = "/cyou/user/bindUser.json";
    //解绑用户
    public static String UNBIND_USER = "/cyou/user/unbindUser.json";
    //账号切换
    public static String SWITCH_USER = "/cyou/user/getToken.json";


    // SDK_A_API接口
    public static String SDK_A_API_PATH_ACCOUNTBIND     = "/V3/bind/openid";         //绑定
    public static String SDK_A_API_PATH_AccountLogin    = "/V3/login/openid";        //openid 登录
    public static String SDK_A_API_PATH_SwitchOpenID    = "/V3/switch/openid";       //账号切换
    public static String SDK_A_API_PATH_GetTOCode       = "/V3/yjcode/create";       //生成yjcode
    public static String SDK_A_API_PATH_GetCyidByFBID   = "/V3/get/userInfoByOpenId";//通过 OpenID "换取"  CYID
    public static String SDK_A_API_PATH_TOCodeLogin     = "/V3/yjcode/login";        //yjcode 登录
    public static String SDK_A_API_PATH_TOCodeGuestLogin= "/V3/yjcode/loginguest";   //yjcode 游客登录
    public static String SDK_A_API_PATH_TOCodeReset     = "/V3/yjcode/updatepwd";    //yjcode 修改密码
    public static String SDK_A_API_PATH_TOCodeSearch     = "/V3/yjcode/findbycyid";    //查找yjcode

    public static String SDK_A_API_PATH_EmailRegister             = "/V3/register/email";           //邮箱注册
    public static String SDK_A_API_PATH_EmailLogin                = "/V3/login/email";              //邮箱登录
    public static String SDK_A_API_PATH_EmailReset                = "/V3/update/emailpwdNobinding"; //邮箱修改密码
    public static String SDK_A_API_PATH_EmailSwitch               = "/V3/switch/email";             // 邮箱切换接口
    /**
     * Sits with the email paths but has no /V3 prefix.
     */
    public static String SDK_A_API_PATH_SendEmail               = "/email/send";             // 发送验证码


    public static String SDK_A_API_PATH_GuestLogin      = "/V3/login/guest";//游客登录
    public static String SDK_A_API_PATH_GetBindInfo     = "/V3/get/bindInfo";
    public static String SDK_A_API_PATH_GetLoginType    = "/V3/get/loginType";
    public static String SDK_A_API_PATH_UserAgreement   = "/V3/get/ppmsg";  //用户协议信息
    // Token login on the billing host (JSON body, gateway sign) and the external-login page on the account host
    public static String SDK_A_API_PATH_AccountToken    = "/gateway/V3/login/token";
    public static String SDK_A_API_PATH_EXTERNALlOGIN   = "/external/login";

    /**
     * A page path ending in .html rather than an API endpoint.
     */
    public static String SDK_A_API_PATH_APPLE = "/apple_login.html"; //apple登录地址
}
