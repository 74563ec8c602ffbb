/*
 * Turns the server's account opening applications into app models, mapping each application's
 * applicants and parsing its status into the app's enum.
 */
package com.dough.tw.service;

import androidx.annotation.NonNull;

import com.dough.tw.model.TwAccountOpeningApplication;
import com.dough.tw.model.TwAccountOpeningApplicationStatus;
import com.dough.tw.net.TwApiClient;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.ApplicantData;
import standin.StandInModel.ApplicationData;

/** Fetches the user's account opening applications. */
@Singleton
public class TwAccountOpeningService {
    private final TwApiClient api;

    @Inject
    public TwAccountOpeningService(TwApiClient api) {
        this.api = api;
    }

    @NonNull
    public WrappedRequestState<List<TwAccountOpeningApplication>> fetchAccountOpeningApplications() {
        // The mapping runs only once the request succeeds; the applications keep the server's
        // order, and an empty answer gives an empty list.
        return this.api.request((server, token) -> server.accountOpeningApplications(token)).thenApply(list -> {
            final List<TwAccountOpeningApplication> applications = new ArrayList<>();
            for (ApplicationData data : list) {
                final List<TwAccountOpeningApplication.Applicant> applicants = new ArrayList<>();
                for (ApplicantData applicant : data.applicants) {
                    // An applicant counts as done only when its status is exactly "Complete"; any
                    // other text, a different letter case or a null status gives false.
                    applicants.add(new TwAccountOpeningApplication.Applicant(applicant.email, applicant.name,
                            "Complete".equals(applicant.status)));
                }
                // The status text goes through TwAccountOpeningApplicationStatus.parse, while the
                // id, the joint flag and the built applicant list are passed on as they are.
                applications.add(new TwAccountOpeningApplication(data.id, TwAccountOpeningApplicationStatus.parse(data.status),
                        data.isJoint, applicants));
            }
            return applications;
        });
    }
}
