package com.dough.tw.net.event;

import androidx.annotation.NonNull;

import com.dough.tw.net.TwWebSocketStreamer;

/** A message of the account streamer: its type, the account it is about and its data (the API's shape). */
public class TwStreamerEvent {
    private final TwWebSocketStreamer.EventType eventType;
    private final String accountNumber;
    private final Object data;

    public TwStreamerEvent(@NonNull TwWebSocketStreamer.EventType eventType, @NonNull String accountNumber, @NonNull Object data) {
        this.eventType = eventType;
        this.accountNumber = accountNumber;
        this.data = data;
    }

    @NonNull
    public TwWebSocketStreamer.EventType getEventType() {
        return this.eventType;
    }

    @NonNull
    public String getAccountNumber() {
        return this.accountNumber;
    }

    @NonNull
    public Object getData() {
        return this.data;
    }
}
