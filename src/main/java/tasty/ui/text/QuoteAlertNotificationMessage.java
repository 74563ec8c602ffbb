/*
 * Lists the fixed notifications for quote alert operations: create, edit, duplicate and delete.
 * Each operation has one success constant and one failure constant. Every constant pairs its
 * message text with a SUCCESS or FAILED level, and getText and getLevel return these unchanged.
 */
package tasty.ui.text;

public enum QuoteAlertNotificationMessage implements NotificationMessage {
    CREATE_SUCCESS(
        "New alert created",
        NotificationLevel.SUCCESS
    ),
    CREATE_FAILED(
            "Failed to create new alert, try again",
            NotificationLevel.FAILED
    ),
    EDIT_SUCCESS(
            "Alert updated",
            NotificationLevel.SUCCESS
    ),
    EDIT_FAILED(
            "Failed to update alert, try again",
            NotificationLevel.FAILED
    ),
    /**
     * Duplicating produces a new alert, so this pair speaks of creating one, while keeping wording
     * distinct from the CREATE pair.
     */
    DUPLICATE_SUCCESS(
            "Alert created",
            NotificationLevel.SUCCESS
    ),

    DUPLICATE_FAILED(
            "Failed to create alert, try again",
            NotificationLevel.FAILED
    ),
    DELETE_SUCCESS(
            "Alert successfully deleted",
            NotificationLevel.SUCCESS
    ),
    DELETE_FAILED(
            "Failed to delete alert, try again",
            NotificationLevel.FAILED
    );

    private final String text;
    private final NotificationLevel level;

    QuoteAlertNotificationMessage(String text, NotificationLevel level) {
        this.text = text;
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public NotificationLevel getLevel() {
        return level;
    }
}
