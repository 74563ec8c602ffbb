/*
 * Keeps one account streamer connection and routes its pushed messages. connect sends its request
 * at once with the current session token and a single shared listener. The listener hands each
 * message to the run loop through api.post. There dispatch turns the message into a
 * TwStreamerEvent, passes it to the account service first, and then to each handler of the same
 * type. The connected flag makes disconnect do nothing when no connection is open, and connect
 * always disconnects first.
 */
package com.dough.tw.net;

import androidx.annotation.NonNull;

import com.dough.tw.net.event.TwStreamerEvent;
import com.dough.tw.service.TwAccountService;
import com.dough.tw.streamer.TwStreamerEventHandler;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import standin.StandInAccountStreamer;
import standin.StandInModel.StreamMessage;

/**
 * The account streamer's client: while connected, each message about the accounts updates them (through the
 * account service) and then goes to the handlers of its type, on the run loop.
 */
@Singleton
public class TwWebSocketStreamer {
    /** The types of the streamer's messages. */
    public enum EventType { Order, ComplexOrder, CurrentPosition, AccountBalance, OrderChain }

    private final TwApiClient api;
    private final TwAccountService accountService;
    private final Provider<Set<TwStreamerEventHandler>> handlers;
    /**
     * Created once and reused, so disconnect names the same listener that connect registered.
     */
    private final StandInAccountStreamer.Listener listener;
    private boolean connected;

    @Inject
    public TwWebSocketStreamer(TwApiClient api, TwAccountService accountService, Provider<Set<TwStreamerEventHandler>> handlers) {
        this.api = api;
        this.accountService = accountService;
        this.handlers = handlers;
        this.listener = message -> api.post(() -> dispatch(message));
    }

    /** Connects for the accounts (again, if connected already). */
    public void connect(@NonNull Collection<String> accountNumbers) {
        // Disconnecting first means a second connect replaces the old connection rather than
        // adding another.
        disconnect();
        this.api.send((server, token) -> {
            server.connectAccountStreamer(token, accountNumbers, this.listener);
            return null;
        });
        this.connected = true;
    }

    public void disconnect() {
        if (this.connected) {
            this.api.send((server, token) -> {
                server.disconnectAccountStreamer(this.listener);
                return null;
            });
            this.connected = false;
        }
    }

    private void dispatch(@NonNull StreamMessage message) {
        final EventType type;
        try {
            // valueOf throws for a name outside EventType; such a message is dropped before it
            // reaches the account service or any handler.
            type = EventType.valueOf(message.type);
        } catch (IllegalArgumentException e) {
            return;
        }
        final TwStreamerEvent event = new TwStreamerEvent(type, message.accountNumber, message.data);
        // The event goes to the account service before any handler is called.
        this.accountService.apply(event);
        // The provider is asked on every message, and every handler in the set whose type matches
        // receives the event, in the set's iteration order.
        for (TwStreamerEventHandler handler : this.handlers.get()) {
            if (handler.getEventType() == type) {
                handler.observe(event);
            }
        }
    }
}
