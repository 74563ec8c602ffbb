/*
 * Resolves field enum constants by name through reflection and builds a lookup from key names to
 * fields. lookup accepts a fully qualified constant name or one relative to this package.
 * lookupFullyQualified splits at the last dot into class and constant, and createMapping indexes
 * fields by the name of their key. Class.forName is used, and every member is marked
 * GwtIncompatible.
 */
package tasty.ui.boule;

import com.dough.boule.Bouleable;
import com.dough.boule.Key;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import tasty.common.util.GwtIncompatible;
import tasty.common.util.StringUtil;

@GwtIncompatible
public enum UiBouleUtil {
    /**
     * The single constant $ makes the enum a holder for static helpers.
     */
    $;

    public static final String PREFIX = "tasty.ui.boule";

    @GwtIncompatible
    public static <T extends Bouleable, V extends UiViewAdapter, E extends UiBouleBaseField<V, T>> E lookup(String s) {
        // Blank or missing names return null instead of throwing.
        if (!StringUtil.isPresent(s)) return null;
        try {
            if (s.startsWith(PREFIX)) {
                return (E) lookupFullyQualified(s);
            } else {
                // A relative name such as UiBondDetails.SYMBOL becomes
                // tasty.ui.boule.UiBondDetails.SYMBOL.
                return (E) lookupFullyQualified(PREFIX + "." + s);
            }
        } catch (ClassNotFoundException e) {
            // Only a missing class is wrapped; an unknown constant name makes Enum.valueOf throw
            // IllegalArgumentException, which passes through unchanged.
            throw new NotFoundException(e);
        }
    }

    @GwtIncompatible
    public static class NotFoundException extends RuntimeException {
        public NotFoundException(Throwable cause) {
            super(cause);
        }
    }

    @GwtIncompatible
    public static <E extends Enum<E>> E lookupFullyQualified(String fqs) throws ClassNotFoundException {
        int lastSeparator = fqs.lastIndexOf(".");
        // A name without a dot has no class part and yields null.
        if (lastSeparator < 0) return null;
        String className = fqs.substring(0, lastSeparator);
        String classMember = fqs.substring(lastSeparator + 1);
        // Since only the last dot is split, a nested class must be named with its binary name
        // using $ for Class.forName to find it.
        Class<E> clazz = (Class<E>) Class.forName(className);
        return Enum.valueOf(clazz, classMember);
    }

    @GwtIncompatible
    public static <A extends UiViewAdapter,
            T extends Bouleable>
    Map<String, UiBouleBaseField<? super A, ? super T>> createMapping(
            Collection<UiBouleBaseField<? super A, ? super T>> fields) {
        Map<String, UiBouleBaseField<? super A, ? super T>> keyMap = new HashMap<>(fields.size());
        for (UiBouleBaseField<? super A, ? super T> curr : fields) {
            Key key = curr.getKey();
            // Fields without a key, such as those in UiBondDetails, are left out; when two fields
            // share a key name, HashMap.put keeps only the later one.
            if (null == key) continue;
            keyMap.put(key.name(), curr);
        }
        return keyMap;
    }
}
