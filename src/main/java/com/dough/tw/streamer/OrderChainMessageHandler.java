package com.dough.tw.streamer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.net.TwWebSocketStreamer;
import com.dough.tw.net.event.TwStreamerEvent;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.OrderChainData;

import tasty.common.util.Tuple;

/**
 * Hands the account streamer's order chain messages to the delegates: each says whether it shows the chain and which
 * one it has of that id; it then gets the chain as new, the one it has updated, or (a chain with no nodes) deleted.
 */
@Singleton
public class OrderChainMessageHandler implements TwStreamerEventHandler {
    /** One who shows order chains. */
    public interface Delegate {
        /** Whether the chain concerns this delegate, and its own chain of that id (null when it has none). */
        Tuple<Boolean, OrderChain> lookupExisting(String orderChainId, String accountNumber, Security underlyingSecurity);

        void acceptNewOrderChain(OrderChain orderChain);

        void updatedOrderChain(OrderChain orderChain);

        void deletedOrderChain(OrderChain orderChain);
    }

    private final List<Delegate> delegates = new ArrayList<>();

    @Inject
    public OrderChainMessageHandler() {
    }

    @NonNull
    public Delegate addDelegate(@NonNull Delegate delegate) {
        this.delegates.add(delegate);
        return delegate;
    }

    public void removeDelegate(@Nullable Delegate delegate) {
        this.delegates.remove(delegate);
    }

    @Override
    public TwWebSocketStreamer.EventType getEventType() {
        return TwWebSocketStreamer.EventType.OrderChain;
    }

    @Override
    public void observe(TwStreamerEvent event) {
        final OrderChainData data = (OrderChainData) event.getData();
        final Security underlying = TwSymbolUtil.INSTANCE.parse(data.underlyingSymbol);
        for (Delegate delegate : new ArrayList<>(this.delegates)) {
            final Tuple<Boolean, OrderChain> existing = delegate.lookupExisting(data.id, data.accountNumber, underlying);
            if (!Boolean.TRUE.equals(existing.getFirst())) {
                continue;
            }
            final OrderChain chain = existing.getSecond();
            if (data.nodes.isEmpty()) {
                if (null != chain) {
                    delegate.deletedOrderChain(chain);
                }
            } else if (null == chain) {
                delegate.acceptNewOrderChain(OrderChainService.toOrderChain(data));
            } else {
                chain.update(OrderChainService.toOrderChain(data));
                delegate.updatedOrderChain(chain);
            }
        }
    }
}
