/*
 * Adapts a string property to the UiBouleField shape that the other field enums in this package
 * implement, so a plain text value can be shown wherever formatted fields are. The formatter
 * ignores the object it is given and returns this property's current value, and the field pairs it
 * with the property's key. ReadOnly is a view that reads the same value and exposes the same
 * source and field.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;

public class SimpleUiTextProperty<B extends Bouleable> extends BouleReadOnlyWrapperProperty<String>
{
    private final B typedSource;
    private final UiFormatter<B> formatter;
    private final UiBouleField<B> uiBouleField;
    private final SimpleUiTextProperty<B>.ReadOnly readOnlyProperty;

    public SimpleUiTextProperty(@NonNull B source, @NonNull Key key) {
        // Starts with a null value.
        this(source, key, null);
    }

    public SimpleUiTextProperty(@NonNull B source, @NonNull Key key, String initialValue) {
        super(source, key, initialValue);
        this.typedSource = source;
        // Ignores its target, so formatting any source yields whatever this property currently
        // holds.
        this.formatter = target -> get();
        this.uiBouleField = new UiBouleField<B>() {
            @Override
            public Key getKey() {
                return key;
            }
            @Override
            public UiFormatter<B> getFormatter() {
                return formatter;
            }
        };
        // Created once per property and returned by getReadOnlyProperty on every call.
        this.readOnlyProperty = new ReadOnly(key);
    }
    public B getSource() {
        return typedSource;
    }

    @NonNull
    public UiBouleField<B> getUiBouleField() {
        return uiBouleField;
    }

    @NonNull
    @Override
    public SimpleUiTextProperty<B>.ReadOnly getReadOnlyProperty() {
        return readOnlyProperty;
    }

    public class ReadOnly implements ReadOnlyProperty<String>
    {
        private final Key key;

        public ReadOnly(@NonNull Key key) {
            this.key = key;
        }

        @NonNull
        public Key getKey() {
            return key;
        }

        @Nullable
        @Override
        public String get() {
            return SimpleUiTextProperty.this.get();
        }

        @NonNull
        public B getSource() {
            return typedSource;
        }

        @NonNull
        public UiBouleField<B> getUiBouleField() {
            return uiBouleField;
        }
    }
}
