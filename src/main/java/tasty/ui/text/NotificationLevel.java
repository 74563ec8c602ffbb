/*
 * Ranks how serious a notification is and ties each level to the font icon that
 * NotificationMessage shows for it by default.
 */
package tasty.ui.text;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

public enum NotificationLevel {
    INFO(TastyworksIcon.INFO),
    SUCCESS(TastyworksIcon.ACTIONS_FILLED),
    WARNING(TastyworksIcon.WARNING),
    FAILED(TastyworksIcon.CANCELLED);

    private final FontIcon icon;

    NotificationLevel(FontIcon icon) {
        this.icon = icon;
    }

    public FontIcon getIcon() {
        return this.icon;
    }
}
