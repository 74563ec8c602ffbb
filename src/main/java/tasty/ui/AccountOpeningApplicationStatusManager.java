/*
 * Polls the account-opening service for the user's applications and turns each reply into
 * observable UI state: status, error text, loading flag, link, body message and button label.
 * Calling schedule starts a one-minute repeating interval and also fetches once right away; cancel
 * stops the interval. Each reply takes one of three paths: no applications, at least one complete
 * application (which also stops polling), or the first application's status plus joint-account
 * messaging. The currentApplication field carries over between fetches, so the joint-account check
 * reruns only when a different application object arrives.
 */
package tasty.ui;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.tw.config.TwEnvironment;
import com.dough.tw.model.TwAccountOpeningApplication;
import com.dough.tw.model.TwAccountOpeningApplicationStatus;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwAccountOpeningService;

import dagger.Reusable;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;
import tasty.runloop.Interval;
import tasty.runloop.RunLoop;

@Reusable
public class AccountOpeningApplicationStatusManager extends BouleObject {

    public static final String CONTINUE_APPLICATION = "Continue Application";
    static final String PENDING_JOINT_CURRENT = "Your joint account will remain pending until you submit your " +
            "information and complete the application.";
    private static final String NEED_HELP = "Need Help?";
    /**
     * Polling period passed to the Interval: one minute, which is 60000 ms.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    private static final String INCOMPLETE_APPLICATION_MESSAGE = "It appears you've registered with tastytrade, but " +
            "haven't yet finished opening an account";
    private static final String EMPTY_ACCOUNTS_MESSAGE = "We will review your information in the next 1–3 business " +
            "days. Keep an eye on your email in case we need any additional documentation.";
    /**
     * Appended to the account-opening URL and then the application id, so a base URL plus id "123"
     * ends in "/joint-continuation-signup/success?applicationId=123".
     */
    private static final String JOINT_CONTINUATION_SIGNUP = "/joint-continuation-signup/success?applicationId=";
    private final TwAccountOpeningService accountOpeningService;
    private final RunLoopUpdater statusInterval;
    private final TwEnvironment twEnvironment;
    private final AppTwSession twSession;

    public enum Property implements Key {
        applicationStatus,
        errorMessage,
        loading,
        applicationUrl,
        bodyMessage,
        continueText
    }

    /**
     * Starts as SUBMITTED rather than null, so isApplicationActive returns true before the first
     * fetch has answered.
     */
    private final BouleReadOnlyWrapperProperty<TwAccountOpeningApplicationStatus> applicationStatus =
            new BouleReadOnlyWrapperProperty<>(this, Property.applicationStatus, TwAccountOpeningApplicationStatus.SUBMITTED);
    private final BouleReadOnlyWrapperProperty<String> errorMessage = new BouleReadOnlyWrapperProperty<>(this,
            Property.errorMessage);
    private final BouleBooleanProperty loading = new BouleBooleanProperty(this, Property.loading);
    private final BouleReadOnlyWrapperProperty<String> applicationUrl = new BouleReadOnlyWrapperProperty<>(this,
            Property.applicationUrl);
    /**
     * Body message and continue label start as empty strings rather than null, so readers get text
     * before any fetch completes.
     */
    private final BouleReadOnlyWrapperProperty<String> bodyMessage = new BouleReadOnlyWrapperProperty<>(this,
            Property.bodyMessage, "");
    private final BouleReadOnlyWrapperProperty<String> continueText = new BouleReadOnlyWrapperProperty<>(this,
            Property.continueText, "");

    /**
     * Last application handed to checkApplicationForJointAccount, compared by reference to skip
     * repeating the joint-account work on the same object.
     */
    private TwAccountOpeningApplication currentApplication = null;

    @Inject
    public AccountOpeningApplicationStatusManager(TwAccountOpeningService accountOpeningService,
                                                  RunLoop runLoop, TwEnvironment twEnvironment, AppTwSession twSession) {
        this.accountOpeningService = accountOpeningService;
        this.twEnvironment = twEnvironment;
        this.twSession = twSession;
        // The Interval calls fetchAccountStatuses every UPDATE_INTERVAL; the wrapper gives the
        // schedule and cancel calls used below.
        statusInterval = RunLoopUpdater.wrap(new Interval(runLoop, UPDATE_INTERVAL, this::fetchAccountStatuses));
        // Ties the interval to this object's teardown.
        registerForTearDown(statusInterval);
    }

    public void schedule() {
        statusInterval.schedule();
        // Fetches once now in addition to scheduling, so state is filled without relying on the
        // interval's timing.
        fetchAccountStatuses();
    }

    public void cancel() {
        statusInterval.cancel();
    }

    void fetchAccountStatuses() {
        setLoading(true);
        // Clears any earlier error so a stale message is not shown while the new request runs.
        setErrorMessage(null);
        accountOpeningService.fetchAccountOpeningApplications()
                .thenAccept(applications -> {
                    setLoading(false);
                    // No applications: status becomes null, which makes isApplicationActive false,
                    // and the user is sent to the base account-opening URL to continue.
                    if (CollectionUtil.isEmpty(applications)) {
                        setApplicationStatus(null);
                        setApplicationUrl(twEnvironment.getAccountOpeningUrl());
                        setBodyMessage(INCOMPLETE_APPLICATION_MESSAGE);
                        setContinueText(CONTINUE_APPLICATION);
                        setErrorMessage("Failed to find any open applications");
                    } else {
                        boolean isAnyAccountComplete = isAnyAccountComplete(applications);
                        // Any complete application wins over the rest: for statuses [SUBMITTED,
                        // COMPLETE], polling stops and the status shown is COMPLETE, whichever
                        // position it held.
                        if (isAnyAccountComplete) {
                            cancel();
                            setBodyMessage(EMPTY_ACCOUNTS_MESSAGE);
                            setContinueText(NEED_HELP);
                            setApplicationStatus(TwAccountOpeningApplicationStatus.COMPLETE);
                        } else {
                            // Otherwise only the first application in the list drives the status
                            // and messages; later ones are ignored.
                            TwAccountOpeningApplication firstApplication = applications.get(0);
                            setApplicationStatus(firstApplication.getStatus());
                            checkApplicationForJointAccount(firstApplication);
                        }
                    }
                }).onError(requestState -> {
                    setLoading(false);
                    // On a failed request the status is cleared to null, so isApplicationActive
                    // reports false until a later fetch succeeds.
                    setApplicationStatus(null);
                    setErrorMessage(requestState.getErrorMessage());
        });
    }

    void checkApplicationForJointAccount(TwAccountOpeningApplication application) {
        // Reference check: the same object skips all work, but a new object from a later fetch
        // reruns the check even when its content is unchanged.
        if (currentApplication == application) {
            return;
        }
        currentApplication = application;
        // For a joint account, the current user is matched by email, and the other applicant is
        // the first entry whose email differs.
        if (application.isJointAccountType()) {
            String currentUserEmail = twSession.getTwUser().getEmail();
            List<TwAccountOpeningApplication.Applicant> applicants = application.getApplicants();
            Optional<TwAccountOpeningApplication.Applicant> currentApplicant =
                    findApplicant(applicants, applicant -> applicant.getEmail().equals(currentUserEmail));
            Optional<TwAccountOpeningApplication.Applicant> otherApplicant =
                    findApplicant(applicants, applicant -> !applicant.getEmail().equals(currentUserEmail));
            // If either applicant cannot be found, no texts or link are changed, so the values
            // from earlier fetches stay on screen.
            if (currentApplicant.isPresent() && otherApplicant.isPresent()) {
                handleJointAccountStatus(currentApplicant.get(), otherApplicant.get(), application.getId());
            }
        } else {
            // Non-joint applications in progress link to the base account-opening URL with the
            // review message and the help label.
            setApplicationUrl(twEnvironment.getAccountOpeningUrl());
            setBodyMessage(EMPTY_ACCOUNTS_MESSAGE);
            setContinueText(NEED_HELP);
        }
    }

    private Optional<TwAccountOpeningApplication.Applicant> findApplicant(
            List<TwAccountOpeningApplication.Applicant> applicants,
            Predicate<TwAccountOpeningApplication.Applicant> predicate) {
        return applicants.stream().filter(predicate).findFirst();
    }

    /**
     * Only two cases change state: exactly one of the two applicants complete. When both are
     * complete or both incomplete, body, label and link keep their earlier values.
     */
    private void handleJointAccountStatus(
            TwAccountOpeningApplication.Applicant currentApp,
            TwAccountOpeningApplication.Applicant otherApp, String applicationId) {
        // Current user done, partner not: the message names the partner by full name and the link
        // is left as it was.
        if (currentApp.isComplete() && !otherApp.isComplete()) {
            setBodyMessage(String.format(
                    "Your joint account will remain pending until %s submits their information and completes the application.",
                    otherApp.getFullName()));
            setContinueText(NEED_HELP);
        } else if (!currentApp.isComplete() && otherApp.isComplete()) {
            setBodyMessage(PENDING_JOINT_CURRENT);
            setContinueText(CONTINUE_APPLICATION);
            // Current user still pending: the link points to the joint continuation page for this
            // application id.
            setApplicationUrl(twEnvironment.getAccountOpeningUrl() + JOINT_CONTINUATION_SIGNUP + applicationId);
        }
    }

    /**
     * True when at least one application's status reports complete; an empty list gives false.
     */
    static boolean isAnyAccountComplete(List<TwAccountOpeningApplication> applications) {
        return applications.stream()
                .anyMatch(twAccountOpeningApplication
                        -> twAccountOpeningApplication.getStatus().isComplete());
    }

    /**
     * Active means a status is present: true from the SUBMITTED default, false after an empty
     * result or a failed fetch.
     */
    public boolean isApplicationActive() {
        return getApplicationStatus() != null;
    }

    public boolean isApplicationApproved() {
        return getApplicationStatus() == TwAccountOpeningApplicationStatus.APPROVED;
    }

    public boolean isApplicationComplete() {
        return getApplicationStatus() == TwAccountOpeningApplicationStatus.COMPLETE;
    }

    public boolean isLoading() {
        return loading.getValue();
    }

    private void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public ReadOnlyProperty<Boolean> getLoadingProperty() {
        // Raw cast exposes the boolean property's read-only view under the
        // ReadOnlyProperty<Boolean> type.
        return (ReadOnlyProperty) loading.getReadOnlyProperty();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage.get();
    }

    private void setErrorMessage(String message) {
        errorMessage.set(message);
    }

    public ReadOnlyProperty<String> getErrorMessageProperty() {
        return errorMessage.getReadOnlyProperty();
    }

    public TwAccountOpeningApplicationStatus getApplicationStatus() {
        return applicationStatus.get();
    }

    private void setApplicationStatus(TwAccountOpeningApplicationStatus applicationStatus) {
        this.applicationStatus.set(applicationStatus);
    }

    public ReadOnlyProperty<TwAccountOpeningApplicationStatus> getApplicationStatusProperty() {
        return applicationStatus.getReadOnlyProperty();
    }

    public String getApplicationUrl() {
        return applicationUrl.get();
    }

    private void setApplicationUrl(String message) {
        applicationUrl.set(message);
    }

    public String getBodyMessage() {
        return bodyMessage.get();
    }

    private void setBodyMessage(String message) {
        bodyMessage.set(message);
    }

    public String getContinueText() {
        return continueText.get();
    }

    private void setContinueText(String message) {
        continueText.set(message);
    }

}
