package com.ralmevo.zj_c.tuikit.liteav.model;

import java.util.List;

/**
 * A call invitation as carried, in JSON, in an offline push's content. Field names are the JSON
 * keys.
 */
public class CallModel {
    /**
     * Seconds the invitation stays open after it was sent.
     */
    public int timeout;
    public String callId;
    /**
     * Empty for a one-to-one call.
     */
    public String groupId;
    public List<String> invitedList;

    @Override
    public String toString() {
        return "CallModel{callId=" + callId + ", groupId=" + groupId + ", timeout=" + timeout
                + ", invitedList=" + invitedList + "}";
    }
}
