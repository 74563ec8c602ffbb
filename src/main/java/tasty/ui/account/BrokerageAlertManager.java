/*
 * Collects error messages from observed request states and exposes whether any are present as a
 * change-notifying error property. Callers register a formatter per concrete RequestState class,
 * then add targets; each target's isError change runs handleErrorChanged, which formats and
 * records a message when the target enters error and drops it when it leaves. messageMap ties each
 * target to its current message, so that exact string can later be removed from errorMessages,
 * whose array observer recomputes the error flag after every change.
 */
package tasty.ui.account;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.OrderStatuses;
import com.dough.trade.model.Position;
import com.dough.util.AccountFormatUtil;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class BrokerageAlertManager extends BouleObject {
  private final BouleArray<String> errorMessages = new ArrayProxy<>();
  private boolean error = false;

  /**
   * Keyed by exact runtime class, because lookup uses target.getClass(); a formatter registered
   * for a superclass is not found for a subclass.
   */
  private final Map<Class<? extends RequestState>, Function<RequestState, String>> formatterMap = new HashMap<>();
  /**
   * Holds the message each target currently in error contributed, so removal later takes out that
   * same string.
   */
  private final Map<Object, String> messageMap = new LinkedHashMap<>();

  /**
   * A single shared observer instance, so removeTarget can detach the same reference that
   * addTarget attached.
   */
  private final Observer<ChangeEvent> isErrorObserver = event -> this.handleErrorChanged((ChangeEvent) (Object) event);

  @Inject
  public BrokerageAlertManager() {
    // After every change to errorMessages, error becomes true while at least one message is listed
    // and false once the list is empty.
    errorMessages.addArrayObserver(event -> setError(!errorMessages.isEmpty()));
  }

  public static String positionsErrorFormatter(Position position) {
    String displayName = AccountFormatUtil.extendedDisplayName(position.getAccount());
    return "Error loading positions for account " + displayName;
  }

  public static String orderStatusesFormatter(OrderStatuses orderStatuses) {
    String displayName = AccountFormatUtil.extendedDisplayName(orderStatuses.getAccount());
    return "Error loading orders for account " + displayName;
  }

  public <T extends RequestState> void addFormatter(Class<T> klass, Function<T, String> formatter) {
    Objects.requireNonNull(formatter);
    // The unchecked cast holds because handleErrorChanged applies a formatter only to a target
    // whose getClass() is the key it was stored under.
    formatterMap.put(klass, (Function<RequestState, String>) formatter);
  }

  public <T extends RequestState> void addTarget(T target) {
    Objects.requireNonNull(target);
    target.addObserver(RequestState.Property.isError, isErrorObserver);
  }

  public void removeTarget(RequestState target) {
    Objects.requireNonNull(target);
    target.removeObserver(RequestState.Property.isError, isErrorObserver);
    // Also drops any message the target still has, so removing a target while it is in error
    // leaves no message behind.
    removeMessageForTarget(target);
  }

  /* HANDLER */
  // Adds or removes error messages from brokerage based on isError changes

  private void handleErrorChanged(ChangeEvent event) {
    // Ignores events whose old and new values are the same reference.
    if(event.getOldValue() == event.getNewValue()) return;
    RequestState target = (RequestState) event.getSource();

    if(target.isError()) {
      // With no formatter registered for this exact class, formatter is null and the apply call
      // throws NullPointerException.
      Function<? super RequestState, String> formatter = formatterMap.get(target.getClass());
      String message = formatter.apply(target);
      messageMap.put(target, message);
      errorMessages.add(message);
    } else {
      removeMessageForTarget(target);
    }
  }

  /* UTIL */

  private void removeMessageForTarget(RequestState target) {
    // Removes the message by value, taking the target's map entry and its listed string out
    // together.
    errorMessages.remove(messageMap.remove(target));
  }

  /* BOULE IMPLEMENTATION */

  public enum Property implements Key {
    error,
  }

  @Override
  public boolean isError() {
    return error;
  }

  private void setError(boolean error) {
    // The event is built from the old value before the field changes and fired only after, so
    // observers see the updated flag.
    ChangeEvent event = willTrigger(Property.error, this.error, error);
    this.error = error;
    trigger(event);
  }

  public BouleArray<String> getErrorMessages() {
    return errorMessages;
  }
}
