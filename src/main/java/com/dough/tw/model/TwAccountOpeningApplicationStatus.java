package com.dough.tw.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Where an account opening application stands, with the API's name of each state. */
public enum TwAccountOpeningApplicationStatus {
    SUBMITTED("Submitted"),
    APPROVED("Approved"),
    COMPLETE("Complete");

    private final String apiName;

    TwAccountOpeningApplicationStatus(String apiName) {
        this.apiName = apiName;
    }

    /** The application is done: its account is open. */
    public boolean isComplete() {
        return this == COMPLETE;
    }

    /** The state of an API name; a state the client does not know counts as submitted. */
    @NonNull
    public static TwAccountOpeningApplicationStatus parse(@Nullable String apiName) {
        for (TwAccountOpeningApplicationStatus status : values()) {
            if (status.apiName.equals(apiName)) {
                return status;
            }
        }
        return SUBMITTED;
    }
}
