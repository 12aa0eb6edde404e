/*
 * Pay event: the type is always EventType.PAY and the category tag EventTag.PAY; only the name
 * varies.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

/**
 * 支付事件
 */
public class PaySdkEvent extends SdkEvent {

    public PaySdkEvent(String eventName) {
        super(eventName, EventType.PAY, EventTag.PAY);
    }
}
