/*
 * Order entry screen modes and the submit button each one shows: NEW and EDIT show review, and
 * CONFIRMATION shows send.
 */
package tasty.ui.orderentry;

import jsinterop.annotations.JsType;

@JsType
public enum OrderEntryVisualState {
  NEW(true),
  EDIT(true),
  CONFIRMATION(false);

  private final boolean showReviewButton;

  OrderEntryVisualState(final boolean showReviewButton) {
    this.showReviewButton = showReviewButton;
  }

  public boolean showReviewButton() {
    return showReviewButton;
  }

  /**
   * This is the negation of showReviewButton, so every state shows exactly one of the two buttons.
   */
  public boolean showSendButton() {
    return !showReviewButton;
  }

  public boolean isConfirmation() {
    return this == CONFIRMATION;
  }

  public boolean isEdit() {
    return this == EDIT;
  }

  public boolean isNew() {
    return this == NEW;
  }
}
