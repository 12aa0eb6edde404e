/*
 * Fixed set of event categories, each carrying the lowercase tag returned by getTagName; the BIDN
 * constant carries the tag "bind".
 */
package com.ixraro.cyisdk.mbi.sdkevent;

public enum EventTag {
    INIT("init"),
    LOGIN("login"),
    REGIST("regist"),
    BIDN("bind"),
    SHARE("share"),
    PAY("pay"),
    EXTEND("extend"),
    EXCEPTION("exception"),
    QUESTION_CY("question_cy"),
    QUESTION_WJX("question_wjx");

    private final String tagName;

    EventTag(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
