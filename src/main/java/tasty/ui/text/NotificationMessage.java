package tasty.ui.text;

import androidx.annotation.Nullable;

import tasty.icon.FontIcon;

/**
 * A message the host shows as a notification.
 */
public interface NotificationMessage {
    String getText();

    NotificationLevel getLevel();

    /** No title by default: the text stands alone. */
    @Nullable
    default String getTitle() {
        return null;
    }

    default FontIcon getIcon() {
        return this.getLevel().getIcon();
    }
}
