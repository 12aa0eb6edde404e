/*
 * Share event: the type is always EventType.SHARE and the category tag EventTag.SHARE; only the
 * name varies.
 */
package com.ixraro.cyisdk.mbi.sdkevent.dispatch;

import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;

/**
 * 分享事件
 */
public class ShareSdkEvent extends SdkEvent {

    public ShareSdkEvent(String eventName) {
        super(eventName, EventType.SHARE, EventTag.SHARE);
    }
}
