/*
 * Binding event: the type is always EventType.BIND and the category tag EventTag.BIDN; only the
 * name varies.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

/**
 * 绑定事件
 */
public class BindSdkEvent extends SdkEvent {

    public BindSdkEvent(String eventName) {
        super(eventName, EventType.BIND, EventTag.BIDN);
    }
}
