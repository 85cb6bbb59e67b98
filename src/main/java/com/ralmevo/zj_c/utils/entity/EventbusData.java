package com.ralmevo.zj_c.utils.entity;

/**
 * EventBus payload: a type, a code and up to two messages. The setters return this for chaining.
 */
public class EventbusData {
    private int type;
    private int code;
    private String message;
    private String message2;

    public int getType() {
        return type;
    }

    public EventbusData setType(int type) {
        this.type = type;
        return this;
    }

    public int getCode() {
        return code;
    }

    public EventbusData setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public EventbusData setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage2() {
        return message2;
    }

    public EventbusData setMessage2(String message2) {
        this.message2 = message2;
        return this;
    }
}
