/*
 * Login event: the type is always EventType.LOGIN and the category tag EventTag.LOGIN; only the
 * name varies.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

/**
 * 登录事件
 */
public class LoginSdkEvent extends SdkEvent {

    public LoginSdkEvent(String eventName) {
        super(eventName, EventType.LOGIN, EventTag.LOGIN);
    }
}
