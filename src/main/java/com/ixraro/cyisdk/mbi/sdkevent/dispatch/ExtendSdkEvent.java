/*
 * Extension event: the type is always EventType.EXTEND and the category tag EventTag.EXTEND; only
 * the name varies.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

/**
 * 扩展事件（问卷、客服等）
 */
public class ExtendSdkEvent extends SdkEvent {

    public ExtendSdkEvent(String eventName) {
        super(eventName, EventType.EXTEND, EventTag.EXTEND);
    }
}
