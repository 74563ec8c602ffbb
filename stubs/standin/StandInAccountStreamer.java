package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInModel.StreamMessage;

/** Stand-in for the tastytrade account streamer (a websocket): pushes each change of an account to its listeners. */
public class StandInAccountStreamer {
    /** Hears the messages of the accounts it connected for, as the server sends them. */
    public interface Listener {
        void onMessage(StreamMessage message);
    }

    private final Map<String, List<Listener>> listeners = new HashMap<>();

    void connect(Collection<String> accountNumbers, Listener listener) {
        for (String accountNumber : accountNumbers) {
            final List<Listener> list = this.listeners.computeIfAbsent(accountNumber, a -> new ArrayList<>());
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    void disconnect(Listener listener) {
        this.listeners.values().forEach(list -> list.remove(listener));
    }

    void push(String accountNumber, String type, Object data) {
        for (Listener listener : new ArrayList<>(this.listeners.getOrDefault(accountNumber, List.of()))) {
            final StreamMessage message = new StreamMessage();
            message.type = type;
            message.accountNumber = accountNumber;
            message.data = StandInServer.copy(data, data.getClass());
            listener.onMessage(message);
        }
    }
}
