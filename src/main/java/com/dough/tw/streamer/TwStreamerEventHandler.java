package com.dough.tw.streamer;

import com.dough.boule.Observer;
import com.dough.tw.net.TwWebSocketStreamer;
import com.dough.tw.net.event.TwStreamerEvent;

/** Hears the account streamer's messages of one type (handlers are bound into a set the streamer holds). */
public interface TwStreamerEventHandler extends Observer<TwStreamerEvent> {
    TwWebSocketStreamer.EventType getEventType();
}
