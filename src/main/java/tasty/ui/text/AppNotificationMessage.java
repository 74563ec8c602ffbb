/*
 * Defines app-level notifications as enum constants. Each constant carries a fixed title, body
 * text, severity level and icon, which are served unchanged through the NotificationMessage
 * getters.
 */
package tasty.ui.text;

import tasty.icon.FontIcon;

public enum AppNotificationMessage implements NotificationMessage {

    /**
     * The icon is taken from the WARNING level when the constant is created, so it matches the
     * level's own icon.
     */
    BETA(
        "Beta Version",
        "You are currently testing an unreleased version of tastyworks.",
        NotificationLevel.WARNING,
        NotificationLevel.WARNING.getIcon()
    );

    private final String title;
    private final String bodyText;
    private final NotificationLevel level;
    private final FontIcon icon;

    AppNotificationMessage(String title, String bodyText, NotificationLevel level, FontIcon icon) {
        this.title = title;
        this.bodyText = bodyText;
        this.level = level;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return bodyText;
    }

    public NotificationLevel getLevel() {
        return level;
    }

    public FontIcon getIcon() {
        return icon;
    }

}
