/*
 * Lists the fixed notifications for watchlist operations: creating, deleting and renaming a
 * watchlist, and adding a symbol to one. Each constant holds its text and a SUCCESS or FAILED
 * level. The icon is looked up from that level on each call, so it always matches the level.
 */
package tasty.ui.text;

import tasty.icon.FontIcon;

public enum WatchlistNotificationMessage implements NotificationMessage {
    CREATE_SUCCESS(
        "New watchlist created",
        NotificationLevel.SUCCESS
    ),
    CREATE_FAILED(
            "Failed to create watchlist, try again",
            NotificationLevel.FAILED
    ),
    /**
     * A name clash and a duplicate symbol are reported at FAILED level, the same as outright
     * request failures. Any UI keyed on level therefore treats them alike.
     */
    ALREADY_TAKEN(
            "A watchlist with this name already exists",
            NotificationLevel.FAILED
    ),
    DELETE_SUCCESS(
            "Watchlist successfully deleted",
            NotificationLevel.SUCCESS
    ),

    DELETE_FAILED(
            "Failed to delete watchlist, try again",
            NotificationLevel.FAILED
    ),
    RENAME_SUCCESS(
            "Watchlist successfully renamed",
            NotificationLevel.SUCCESS
    ),
    RENAME_FAILED(
            "Failed to rename watchlist, try again",
            NotificationLevel.FAILED
    ),
    ADD_SYMBOL_SUCCESS(
            "Symbol successfully added",
            NotificationLevel.SUCCESS
    ),
    ADD_SYMBOL_FAILED(
            "Failed to add symbol to watchlist, try again",
            NotificationLevel.FAILED
    ),
    ADD_SYMBOL_ALREADY_EXISTS(
            "Symbol already in watchlist",
            NotificationLevel.FAILED
    );

    private final String text;
    private final NotificationLevel level;

    WatchlistNotificationMessage(String text, NotificationLevel level) {
        this.text = text;
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public NotificationLevel getLevel() {
        return level;
    }

    /**
     * Unlike the text and level, the icon is not stored per constant, so changing a constant's
     * level changes its icon as well.
     */
    public FontIcon getIcon() {
        return level.getIcon();
    }
}
