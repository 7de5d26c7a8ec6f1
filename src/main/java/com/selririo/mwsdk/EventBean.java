/*
 * Holds one tracking event: its id, name, description, stage, type, status, the preceding event's
 * id, the time it happened and extra text. Every field is a String set through its own setter, and
 * nothing is checked or converted on the way in.
 */
package com.selririo.mwsdk;

/**
 * 事件埋点数据
 */
public class EventBean {

    private String eventId;
    private String eventName;
    private String eventDesc;
    private String stageId;
    private String stageName;
    private String eventTypeId;
    private String eventTypeName;
    private String eventStatus;
    private String forwardEventId;
    /**
     * The time is stored as text in whatever format the caller passes; nothing here parses it.
     */
    private String eventOccurTime;
    private String eventExt;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setForwardEventId(String forwardEventId) {
        this.forwardEventId = forwardEventId;
    }

    public void setEventOccurTime(String eventOccurTime) {
        this.eventOccurTime = eventOccurTime;
    }

    public void setEventExt(String eventExt) {
        this.eventExt = eventExt;
    }
}
