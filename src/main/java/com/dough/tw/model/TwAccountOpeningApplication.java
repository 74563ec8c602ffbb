/*
 * Holds one account opening application with its id, status, joint flag and applicants. Each
 * applicant has an email, an optional full name and a completeness flag. All fields are final and
 * set once in the constructors. The applicants list is kept as passed, not copied, so changes the
 * caller makes to it show through getApplicants.
 */
package com.dough.tw.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** An application to open an account, with its applicants (two for a joint account). */
public class TwAccountOpeningApplication {
    /** One person applying; complete once they submitted all their information. */
    public static class Applicant {
        private final String email;
        private final String fullName;
        private final boolean complete;

        /**
         * Email is required and the full name may be null.
         */
        public Applicant(@NonNull String email, @Nullable String fullName, boolean complete) {
            this.email = email;
            this.fullName = fullName;
            this.complete = complete;
        }

        @NonNull
        public String getEmail() {
            return this.email;
        }

        @Nullable
        public String getFullName() {
            return this.fullName;
        }

        public boolean isComplete() {
            return this.complete;
        }
    }

    private final String id;
    private final TwAccountOpeningApplicationStatus status;
    private final boolean jointAccountType;
    private final List<Applicant> applicants;

    /**
     * The joint flag and the applicants list are stored independently; the constructor does not
     * check one against the other.
     */
    public TwAccountOpeningApplication(@NonNull String id, @NonNull TwAccountOpeningApplicationStatus status,
                                       boolean jointAccountType, @NonNull List<Applicant> applicants) {
        this.id = id;
        this.status = status;
        this.jointAccountType = jointAccountType;
        this.applicants = applicants;
    }

    @NonNull
    public String getId() {
        return this.id;
    }

    @NonNull
    public TwAccountOpeningApplicationStatus getStatus() {
        return this.status;
    }

    public boolean isJointAccountType() {
        return this.jointAccountType;
    }

    @NonNull
    public List<Applicant> getApplicants() {
        // Returns the stored list itself, in the order it was given.
        return this.applicants;
    }
}
