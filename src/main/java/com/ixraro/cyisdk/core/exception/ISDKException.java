/*
 * Unchecked exception that carries an integer error code next to its message, so a failure can
 * travel up without throws clauses and later be read back as a code or rendered as JSON.
 */
package com.ixraro.cyisdk.core.exception;

import org.json.JSONException;
import org.json.JSONObject;

public class ISDKException extends RuntimeException {

    private int errCode;

    /**
     * The no-argument form leaves errCode at 0, the same value as ReturnCodeConstants.SUCCESS.
     */
    public ISDKException() {
    }

    public ISDKException(int errCode,String message) {
        super(message);
        this.errCode = errCode;
    }

    public ISDKException(int errCode,String format ,Object...args) {
        this(errCode,String.format(format,args));
    }

    public ISDKException(int errCode,String message,Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public ISDKException(int errCode,Throwable cause) {
        super(cause);
        this.errCode = errCode;
    }

    @Override
    public String toString() {
        // Gives just the message, without the class name that Throwable would prepend.
        return getMessage();
    }

    /**
     * 返回code码
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * 错误码与信息的JSON文本：{"err_code":code,"message":message}
     */
    public String toJSONString() {
        JSONObject object = new JSONObject();
        try {
            object.put("err_code", errCode);
            object.put("message", getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
