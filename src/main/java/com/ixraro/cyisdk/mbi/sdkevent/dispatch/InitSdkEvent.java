/*
 * Init event: the type is always EventType.INIT_SDK and the category tag EventTag.INIT; only the
 * name varies.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

/**
 * 初始化事件
 */
public class InitSdkEvent extends SdkEvent {

    public InitSdkEvent(String eventName) {
        super(eventName, EventType.INIT_SDK, EventTag.INIT);
    }
}
