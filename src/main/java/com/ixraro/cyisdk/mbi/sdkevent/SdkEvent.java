/*
 * Base class for an SDK event: a fixed name, a type, and a category tag chosen by each subclass.
 * getParams builds a new map on every call, joining the category tag with any extra tags set
 * through setTag. setTag returns this, so it can be chained onto the constructor.
 */
package com.ixraro.cyisdk.mbi.sdkevent;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个SDK事件：事件名、所属类别与标签。上报参数 event=事件名，tag=类别标签与附加标签（逗号分隔）
 */
public abstract class SdkEvent {
    private final String eventName;
    private final EventType eventType;
    private final EventTag categoryTag;
    /**
     * Unlike the other fields this is not final; setTag replaces the whole list, and null means no
     * extra tags.
     */
    private List<EventTag> tags;

    protected SdkEvent(String eventName, EventType eventType, EventTag categoryTag) {
        this.eventName = eventName;
        this.eventType = eventType;
        this.categoryTag = categoryTag;
    }

    /**
     * 附加标签，可为 null
     */
    public SdkEvent setTag(List<EventTag> tags) {
        this.tags = tags;
        return this;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Map<String, String> getParams(Context context) {
        // The category tag always comes first. For example, tag names C, A and B give "C,A,B", and
        // an empty or null list gives just "C".
        StringBuilder tag = new StringBuilder(categoryTag.getTagName());
        if (tags != null) {
            for (EventTag eventTag : tags) {
                tag.append(',').append(eventTag.getTagName());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("event", eventName);
        params.put("tag", tag.toString());
        return params;
    }
}
