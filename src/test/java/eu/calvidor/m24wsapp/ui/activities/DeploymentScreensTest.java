/*
 * Drives the deployment activities end to end under Robolectric against the server replacement.
 * Each test logs mech1 in, has the server hold a job, fetches it through NetworkManager_, opens
 * screens with the job identifier, taps buttons and answers dialogs. It then waits until the
 * server has recorded the expected message codes for that job. Screens are chained by reading the
 * intent the previous activity started, so the navigation must be triggered before next is called.
 * The last test checks DeploymentSummaryAdapter on its own, on a bare Deployment with no server
 * involved.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import eu.calvidor.m24wsapp.AppTestBase;
import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.AuthenticationResultEvent;
import eu.calvidor.m24wsapp.events.SyntiaNotificationsReceivedEvent;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentCancelCode;
import eu.calvidor.m24wsapp.model.DeploymentStatus;
import eu.calvidor.m24wsapp.model.Duration;
import eu.calvidor.m24wsapp.model.HangoutText;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.ArrivalAtLocationMessage;
import eu.calvidor.m24wsapp.model.messages.DepartedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAcceptedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextMessage;
import eu.calvidor.m24wsapp.model.messages.EstimatedDateOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.InformationDoNotMatchMessage;
import eu.calvidor.m24wsapp.model.messages.InformationMatchMessage;
import eu.calvidor.m24wsapp.model.messages.RepairBegunMessage;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.ui.adapters.DeploymentSummaryAdapter;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryItem;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryRepairItem;
import eu.calvidor.m24wsapp.utils.location.LocationManager_;
import eu.calvidor.m24wsapp.utils.location.WSAppDeploymentLocationTracker_;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import wsapprunner.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deployment screens, joined as the app joins them, against the WS app server replacement.
 */
public class DeploymentScreensTest extends AppTestBase {

    @Before
    public void logIn() throws Exception {
        // The previous test's WsApplication.onTerminate built LocationManager_ again, on its own
        // application, after AppTestBase had dropped it: a fresh one is made and connected, as
        // WsApplication does.
        OttoBus_.getInstance_(context).unregister(LocationManager_.getInstance_(context));
        // The stale instance is taken off the bus first, while getInstance_ still returns it;
        // after this reset the same call would build the new instance and the old one would stay
        // registered.
        resetSingletons(LocationManager_.class);
        LocationManager_.getInstance_(context).connect();
        NetworkManager_.getInstance_(context).authenticate("mech1", "secret1");
        // awaitEvent blocks until the authentication result is posted, so every test body starts
        // logged in as mech1.
        awaitEvent(AuthenticationResultEvent.class);
    }

    /** A new job of mech1 sent by the dispatcher and fetched by the app. */
    private Deployment newJob() throws Exception {
        // Only the breakdown coordinates are set here; the registration that openANewJob checks is
        // not, so it comes from the server side.
        JsonObject job = new JsonObject();
        job.addProperty("Job_fLocLati", 48.2);
        job.addProperty("Job_fLocLong", 11.6);
        long jobId = server.addJob("mech1", job);
        // Events are cleared so that awaitEvent below waits for the notifications fetched now, not
        // for an earlier event of the same type.
        events.clear();
        NetworkManager_.getInstance_(context).getNewSyntiaNotifications();
        awaitEvent(SyntiaNotificationsReceivedEvent.class);
        // The job is looked up by the identifier the server assigned. The tests read status from
        // this same object after tapping through screens, so the screens change it in place.
        return DataManager_.getInstance_(context).getCurrentUser().getDeploymentWithId(jobId);
    }

    private <T extends Activity> T open(Class<T> screen, Deployment deployment) {
        // Screens receive their job only as this identifier extra and resolve it themselves.
        Intent intent = new Intent(context, screen).putExtra("EXTRA_JOB_IDENTIFIER", deployment.getDeploymentIdentifier());
        // setup drives the activity through create, start and resume, so the returned screen has
        // its views laid out and ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, opened. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be taken
        // once. The class check fails the test if a different screen was launched.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The same intent, with the caller's extras, builds the real screen, so it sees exactly
        // what the previous screen passed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as showing a dialog or starting a screen,
        // before the test looks at the result.
        ShadowLooper.idleMainLooper();
    }

    private void answerDialog(int button) {
        // The first idle lets a posted dialog become the latest one. The second runs whatever the
        // button's listener posted.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The app messages the server took for the deployment, in order. */
    private List<JsonObject> sent(Deployment deployment) {
        List<JsonObject> messages = new ArrayList<>();
        // The server returns all of mech1's messages; only those whose Job_ikJob equals this job's
        // identifier are kept, in the server's order.
        for (JsonObject message : server.getAppMessages("mech1")) {
            if (message.get("Job_ikJob").getAsLong() == deployment.getDeploymentIdentifier()) {
                messages.add(message);
            }
        }
        return messages;
    }

    private List<String> sentCodes(Deployment deployment) {
        List<String> codes = new ArrayList<>();
        for (JsonObject message : sent(deployment)) {
            codes.add(message.get("vCode").getAsString());
        }
        return codes;
    }

    private JsonObject sent(Deployment deployment, String code) {
        // When a code was sent more than once, the last match wins, which readAndSendMessages
        // relies on to see the newest 215 text. The result is null if the code never arrived.
        JsonObject found = null;
        for (JsonObject message : sent(deployment)) {
            if (code.equals(message.get("vCode").getAsString())) {
                found = message;
            }
        }
        return found;
    }

    private void waitForCodes(final Deployment deployment, final String... codes) throws Exception {
        // waitUntil polls this condition. containsAll ignores order and extra codes, so it proves
        // only that these codes arrived, not that nothing else was sent.
        waitUntil(() -> sentCodes(deployment).containsAll(Arrays.asList(codes)));
    }

    /** A new job moved locally (nothing sent) through the first steps of its work. */
    private Deployment jobAfter(int steps) throws Exception {
        Deployment deployment = newJob();
        long id = deployment.getDeploymentIdentifier();
        // The array follows the order of the work. jobAfter(1) stops after acceptance, 3 after
        // arrival, 4 after the information match, and 6 after a repair estimate of 1800000 ms. Any
        // steps above 6 would throw ArrayIndexOutOfBoundsException.
        AbstractDeploymentMessage[] work = {new DeploymentAcceptedMessage(id), new DepartedMessage(id),
                new ArrivalAtLocationMessage(id, 0, 0), new InformationMatchMessage(id), new RepairBegunMessage(id),
                new EstimatedDateOfRepairMessage(id, 1800000)};
        for (int i = 0; i < steps; i++) {
            deployment.addMessage(work[i]);
        }
        return deployment;
    }

    private Intent nextStartedService(String action) {
        Intent intent;
        do {
            // Started services with other actions are discarded until one matches. If none is
            // left, getNextStartedService returns null and getAction throws, failing the test.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!action.equals(intent.getAction()));
        return intent;
    }

    private void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // The spinner tells its listener of the new selection through a posted message, so the
        // looper is idled with 100 ms of fake time to deliver it before any submit.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void type(Activity activity, int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    private View contextualRow(DeploymentSummaryActivity summary) {
        ListView list = (ListView) summary.findViewById(R.id.activity_deployment_summary_list);
        // getView is called directly with no convertView on the adapter's last position, so each
        // call builds a fresh contextual row for the job's current state.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void openANewJob() throws Exception {
        Deployment deployment = newJob();
        DeploymentDetailActivity detail = open(DeploymentDetailActivity_.class, deployment);

        // Merely opening a new job's detail screen is expected to send code 201.
        waitForCodes(deployment, "201");
        // The distance is known only once a location fix has been processed, so the test waits for
        // it and then idles so the label is redrawn.
        waitUntil(() -> deployment.getDistanceToBreakdownLocation() > 0);
        ShadowLooper.idleMainLooper();
        assertEquals("M-AB 1234", ((TextView) detail.findViewById(R.id.view_deployment_header_registration_text)).getText().toString());
        TextView distance = (TextView) detail.findViewById(R.id.view_deployment_location_item_distance);
        // The distance is divided by 1000f before formatting, so for example 12500 shows through
        // distance_formatter as 12.5.
        assertEquals(context.getString(R.string.distance_formatter, deployment.getDistanceToBreakdownLocation() / 1000f),
                distance.getText().toString());
        // the location rows, with the two distance rows, once each although the screen was redrawn
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.fragment_deployment_detail_location)
                .findViewById(R.id.view_deployment_detail_item_fields_layout);
        // Each destination field gives one row and the two distance rows come on top; a redraw
        // that appended its rows again would raise this count.
        assertEquals(deployment.getDestination().getFields(detail).size() + 2, rows.getChildCount());
        // Viewing the job on the detail screen marks it read.
        assertTrue(deployment.isRead());
    }

    @Test
    public void acceptAJobAndOneAColleagueTook() throws Exception {
        Deployment deployment = newJob();
        DeploymentDetailActivity detail = open(DeploymentDetailActivity_.class, deployment);
        // Accept asks for confirmation; the positive answer sends 203 and finishes the detail
        // screen, which then starts the summary.
        click(detail, R.id.activity_deployment_detail_accept_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        waitUntil(detail::isFinishing);
        assertTrue(sentCodes(deployment).contains("203"));
        assertTrue(deployment.isAccpepted());
        next(detail, DeploymentSummaryActivity_.class);

        // Fetched by a fixed identifier instead of through newJob, so that job is already among
        // the user's deployments. Accepting it must end in a take-over by a colleague.
        Deployment taken = DataManager_.getInstance_(context).getCurrentUser().getDeploymentWithId(4711101);
        detail = open(DeploymentDetailActivity_.class, taken);
        click(detail, R.id.activity_deployment_detail_accept_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        // The take-over is noticed asynchronously; a second dialog then reports it, and the screen
        // finishes only after that dialog is answered.
        waitUntil(taken::isTakenOverByColleague);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void rejectAJobWithARefusalCode() throws Exception {
        Deployment deployment = newJob();
        DeploymentDetailActivity detail = open(DeploymentDetailActivity_.class, deployment);
        click(detail, R.id.activity_deployment_detail_reject_button);
        RejectDeploymentActivity reject = next(detail, RejectDeploymentActivity_.class);
        // Spinner position 2 is expected to go out as refusal code 102, together with the typed
        // free text, in message 202.
        select(reject, R.id.activity_reject_deployment_code_spinner, 2);
        type(reject, R.id.activity_reject_deployment_free_text_edit, "Recovery truck is on its way");
        click(reject, R.id.activity_reject_deployment_submit_button);

        // The reject screen hands RESULT_OK back and marks the job rejected locally, while the 202
        // message reaches the server later, hence the wait.
        assertEquals(Activity.RESULT_OK, shadowOf(reject).getResultCode());
        assertTrue(deployment.isRejected());
        waitForCodes(deployment, "202");
        assertEquals("102", sent(deployment, "202").get("vRefusalCode").getAsString());
        assertEquals("Recovery truck is on its way", sent(deployment, "202").get("vFreeText").getAsString());
    }

    @Test
    public void departReportTheLocationAndADelayThenArrive() throws Exception {
        Deployment deployment = jobAfter(1);
        DeploymentSummaryActivity summary = open(DeploymentSummaryActivity_.class, deployment);
        // The travel duration must be known before departing, because the delay step below is
        // checked as an addition to it.
        waitUntil(() -> deployment.getDurationToBreakdownLocation() > 0);
        // On an accepted job the positive button asks to confirm the departure, and confirming
        // sends 205.
        click(summary, R.id.activity_deployment_summary_positive_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForCodes(deployment, "205");
        // A second screen on the same job is opened so that two screens observe the job while the
        // tracker reports.
        open(MessengerActivity_.class, deployment);

        // the tracker runs and reports the device's position at its alarm
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(48.1);
        position.setLongitude(11.5);
        position.setTime(System.currentTimeMillis());
        // The shadow LocationManager now has a fix at 48.1, 11.5, which the 204 and 208 messages
        // below are expected to carry.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
        // The tracker service is built from the intent the app started with action
        // startTrackingDeployment, then given its first start command.
        ServiceController<WSAppDeploymentLocationTracker_> tracker = Robolectric.buildService(
                WSAppDeploymentLocationTracker_.class, nextStartedService("startTrackingDeployment")).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The first start schedules a repeating alarm with action report, whose interval must be
        // five minutes, 300000 ms.
        waitUntil(() -> reportAlarm(alarms) != null);
        assertEquals(5 * 60 * 1000, reportAlarm(alarms).interval);
        // The alarm is not fired by the clock. Its saved intent is handed to the service as a
        // second start command, which makes it send 204 with the simulated latitude.
        tracker.withIntent(shadowOf(reportAlarm(alarms).operation).getSavedIntent()).startCommand(0, 2);
        waitForCodes(deployment, "204");
        assertEquals(48.1, sent(deployment, "204").get("fLocLati").getAsDouble(), 0.001);
        // kept once although two screens were open
        assertEquals(1, new Gson().toJsonTree(deployment).getAsJsonObject().getAsJsonArray("mLocationUpdateMessageMessages").size());

        // The duration is kept to check that a 30-minute delay adds 1800 seconds, for example 900
        // becoming 2700.
        int duration = deployment.getDurationToBreakdownLocation();
        // After departure the last row is the map row, which holds the delay and navigate buttons.
        contextualRow(summary).findViewById(R.id.view_deployment_summary_map_item_update_delay_button).performClick();
        UpdateArrivalDelayActivity delay = next(summary, UpdateArrivalDelayActivity_.class);
        // Position 1 of the delay spinner is expected to be 30 minutes, sent as iDelayInMinutes in
        // 206.
        select(delay, R.id.activity_update_arrival_delay_duration_spinner, 1);
        click(delay, R.id.activity_update_arrival_delay_submit_button);
        waitForCodes(deployment, "206");
        assertEquals(30, sent(deployment, "206").get("iDelayInMinutes").getAsInt());
        assertEquals(duration + 30 * 60, deployment.getDurationToBreakdownLocation());
        contextualRow(summary).findViewById(R.id.view_deployment_summary_map_item_navigate_button).performClick();
        // Navigate hands off to an outside app through an ACTION_VIEW intent, and the test checks
        // only the action.
        assertEquals(Intent.ACTION_VIEW, shadowOf(summary).getNextStartedActivity().getAction());

        // On a departed job the positive button confirms arrival, which sends 208 with the
        // simulated longitude and stops tracking.
        click(summary, R.id.activity_deployment_summary_positive_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForCodes(deployment, "208");
        assertEquals(11.5, sent(deployment, "208").get("fLocLong").getAsDouble(), 0.001);
        // The stop intent must name this job in its deploymentIdentifier extra; the default 0
        // would fail the comparison.
        assertEquals(deployment.getDeploymentIdentifier(),
                nextStartedService("stopTrackingDeployment").getLongExtra("deploymentIdentifier", 0));
    }

    /**
     * Returns the first scheduled alarm whose pending intent saved an intent with action report,
     * or null while none exists, which is what waitUntil polls on.
     */
    private ShadowAlarmManager.ScheduledAlarm reportAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("report".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void informationMatchesOrNot() throws Exception {
        Deployment matching = jobAfter(3);
        DeploymentSummaryActivity summary = open(DeploymentSummaryActivity_.class, matching);
        // After arrival the positive button opens the match question instead of a dialog; yes
        // sends 210 and sets STATUS_INFORMATION_MATCH.
        click(summary, R.id.activity_deployment_summary_positive_button);
        click(next(summary, DeploymentInfoMatchActivity_.class), R.id.activity_deployment_info_match_yes_button);
        waitForCodes(matching, "210");
        assertEquals(DeploymentStatus.STATUS_INFORMATION_MATCH, matching.getStatus());

        Deployment other = jobAfter(3);
        summary = open(DeploymentSummaryActivity_.class, other);
        click(summary, R.id.activity_deployment_summary_positive_button);
        // Answering no on a second job sends 209 and leaves that job blocked.
        click(next(summary, DeploymentInfoMatchActivity_.class), R.id.activity_deployment_info_match_no_button);
        waitForCodes(other, "209");
        assertTrue(other.isBlocked());
    }

    @Test
    public void beginTheRepairAndEstimateItsDuration() throws Exception {
        Deployment deployment = jobAfter(4);
        DeploymentSummaryActivity summary = open(DeploymentSummaryActivity_.class, deployment);
        // Confirming the start of the repair sends 211 and opens the estimate screen.
        click(summary, R.id.activity_deployment_summary_positive_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForCodes(deployment, "211");
        DeploymentEDRInputActivity edr = next(summary, DeploymentEDRInputActivity_.class);

        // the first duration, 15 minutes, is a choice too
        click(edr, R.id.activity_deployment_edr_submit_button);
        // Submitting without touching the spinner still asks for confirmation, so the default
        // first entry counts as a value. Declining keeps the screen open for another choice.
        assertEquals(context.getString(R.string.activity_deployment_edr_confirmation_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Position 3 is expected to be 60 minutes, stored as 3600000 ms and sent in 212.
        select(edr, R.id.activity_deployment_edr_duration_spinner, 3);
        click(edr, R.id.activity_deployment_edr_submit_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        waitForCodes(deployment, "212");
        assertEquals(60 * 60 * 1000, deployment.getEstimatedDurationOfRepair());
        assertEquals(DeploymentStatus.STATUS_REPAIRS_BEGUN, deployment.getStatus());
        // The estimate screen restarts the summary, whose last row is now the repair row showing
        // the chosen duration.
        summary = next(edr, DeploymentSummaryActivity_.class);
        View repair = contextualRow(summary);
        assertEquals(new Duration(60).toLocalizedString(context),
                ((TextView) repair.findViewById(R.id.view_deployment_summary_repair_item_duration_text)).getText().toString());
        repair.findViewById(R.id.view_deployment_summary_repair_item_update_button).performClick();
        // Updating from the repair row reopens the estimate screen with EXTRA_IS_CANCELLABLE set,
        // so it can be left without a new estimate.
        assertTrue(next(summary, DeploymentEDRInputActivity_.class).getIntent().getBooleanExtra("EXTRA_IS_CANCELLABLE", false));
    }

    @Test
    public void closeWithDefiniteEndOfRepairOrFurtherWorkAndSeeTheAnswers() throws Exception {
        Deployment repaired = jobAfter(6);
        DeploymentSummaryActivity summary = open(DeploymentSummaryActivity_.class, repaired);
        click(summary, R.id.activity_deployment_summary_positive_button);
        DeploymentClosingActivity closing = next(summary, DeploymentClosingActivity_.class);
        // Repair finished sends 213 and 220 and then leads on to the closing questions.
        click(closing, R.id.activity_deployment_closing_repair_finished_button);
        waitForCodes(repaired, "213", "220");
        DeploymentClosingQuestionsActivity questions = next(closing, DeploymentClosingQuestionsActivity_.class);

        // mandatory answers missing: a reminder, nothing sent
        click(questions, R.id.activity_deployment_closing_questions_submit_button);
        // Confirming with mandatory answers missing puts the reminder up as the latest dialog
        // instead of sending.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.activity_deployment_closing_questions_confirmation_reminder),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(questions, R.id.activity_deployment_closing_questions_diagnosis_information_edit, "Fuse replaced");
        type(questions, R.id.activity_deployment_closing_questions_mileage_edit, "123456");
        ViewGroup items = (ViewGroup) questions.findViewById(R.id.activity_deployment_closing_questions_list_layout);
        // The first question answered yes and the second no is expected to set bRecoveryNecessary
        // to true in message 250.
        items.getChildAt(0).findViewById(R.id.widget_deployment_question_item_yes_button).performClick();
        items.getChildAt(1).findViewById(R.id.widget_deployment_question_item_no_button).performClick();
        click(questions, R.id.activity_deployment_closing_questions_submit_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The answers go out as 250, followed by 221, after which the job is finished.
        waitForCodes(repaired, "250", "221");
        assertTrue(sent(repaired, "250").get("bRecoveryNecessary").getAsBoolean());
        assertEquals(DeploymentStatus.STATUS_JOB_FINISHED, repaired.getStatus());

        // A finished job reopened offers its answers read-only: the texts and choices come back
        // from the job and the radio buttons are disabled.
        summary = open(DeploymentSummaryActivity_.class, repaired);
        click(summary, R.id.activity_deployment_summary_see_answers_button);
        questions = next(summary, DeploymentClosingQuestionsActivity_.class);
        assertEquals("Fuse replaced", ((TextView) questions.findViewById(
                R.id.activity_deployment_closing_questions_diagnosis_information_edit)).getText().toString());
        items = (ViewGroup) questions.findViewById(R.id.activity_deployment_closing_questions_list_layout);
        RadioButton yes = (RadioButton) items.getChildAt(0).findViewById(R.id.widget_deployment_question_item_yes_button);
        assertTrue(yes.isChecked());
        assertFalse(yes.isEnabled());

        Deployment furtherWork = jobAfter(6);
        summary = open(DeploymentSummaryActivity_.class, furtherWork);
        click(summary, R.id.activity_deployment_summary_positive_button);
        closing = next(summary, DeploymentClosingActivity_.class);
        // Further work goes through a screen that dials out with ACTION_DIAL and then the same
        // questions. It sends 253 in place of 220, and the questions pass here with nothing filled
        // in.
        click(closing, R.id.activity_deployment_closing_further_work_button);
        DeploymentClosingCallM24Activity callM24 = next(closing, DeploymentClosingCallM24Activity_.class);
        click(callM24, R.id.activity_deployment_closing_call_m24_call_button);
        assertEquals(Intent.ACTION_DIAL, shadowOf(callM24).getNextStartedActivity().getAction());
        questions = next(callM24, DeploymentClosingQuestionsActivity_.class);
        click(questions, R.id.activity_deployment_closing_questions_submit_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForCodes(furtherWork, "213", "253", "250", "221");
        assertFalse(sentCodes(furtherWork).contains("220"));
    }

    @Test
    public void abortBeforeAndAfterTheArrival() throws Exception {
        Deployment accepted = jobAfter(1);
        DeploymentSummaryActivity summary = open(DeploymentSummaryActivity_.class, accepted);
        // Before arrival the negative button opens the reject screen as an abort form. Spinner
        // position 1 goes out as cancel code 301 in 214, the summary finishes and the job is
        // aborted.
        click(summary, R.id.activity_deployment_summary_negative_button);
        RejectDeploymentActivity abort = next(summary, RejectDeploymentActivity_.class);
        select(abort, R.id.activity_reject_deployment_code_spinner, 1);
        click(abort, R.id.activity_reject_deployment_submit_button);
        waitForCodes(accepted, "214");
        assertEquals("301", sent(accepted, "214").get("vCancelCode").getAsString());
        assertTrue(summary.isFinishing());
        assertEquals(DeploymentStatus.STATUS_ABORTED, accepted.getStatus());
        // Consumes the stop intent, failing the test if tracking was not stopped.
        nextStartedService("stopTrackingDeployment");

        Deployment arrived = jobAfter(3);
        summary = open(DeploymentSummaryActivity_.class, arrived);
        // After arrival the negative button leads to the closing questions instead; submitting
        // sends 214 and 250 and returns to the home screen.
        click(summary, R.id.activity_deployment_summary_negative_button);
        DeploymentClosingQuestionsActivity questions = next(summary, DeploymentClosingQuestionsActivity_.class);
        click(questions, R.id.activity_deployment_closing_questions_submit_button);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForCodes(arrived, "214", "250");
        next(questions, HomeActivity_.class);
    }

    @Test
    public void aJobCancelledByTheServer() throws Exception {
        Deployment deployment = jobAfter(1);
        DeploymentSummaryActivity summary = open(DeploymentSummaryActivity_.class, deployment);
        // The server's cancel reaches the app only on the next fetch, which is triggered here by
        // hand.
        server.cancelJob("mech1", deployment.getDeploymentIdentifier());
        NetworkManager_.getInstance_(context).getNewSyntiaNotifications();
        // 216 is sent at once and a dialog answered with its neutral button closes the summary,
        // while 217 is held back.
        waitForCodes(deployment, "216");
        answerDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(summary.isFinishing());
        assertFalse(sentCodes(deployment).contains("217"));

        // Opening the cancelled job again is what sends 217 and then 218.
        open(DeploymentSummaryActivity_.class, deployment);
        waitForCodes(deployment, "217", "218");
    }

    @Test
    public void readAndSendMessages() throws Exception {
        Deployment deployment = newJob();
        // The server text is queued before the messenger opens, so opening it sends 251 and 252
        // and shows the edit area.
        server.sendFreeText("mech1", deployment.getDeploymentIdentifier(), "The driver waits at the exit");
        MessengerActivity messenger = open(MessengerActivity_.class, deployment);
        waitForCodes(deployment, "251", "252");
        assertEquals(View.VISIBLE, messenger.findViewById(R.id.activity_messenger_message_edition_layout).getVisibility());
        ListView list = (ListView) messenger.findViewById(R.id.activity_messenger_messages_list);
        assertEquals("The driver waits at the exit", ((HangoutText) list.getAdapter().getItem(0)).getMessageContent());

        // Each text needs a confirmation. The wait checks the vFreeText of the latest 215, so the
        // second round passes only once the second text has arrived.
        for (String text : new String[] {"I am coming", "In ten minutes"}) {
            type(messenger, R.id.activity_messenger_text_edit, text);
            click(messenger, R.id.activity_messenger_submit_button);
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> sent(deployment, "215") != null && text.equals(sent(deployment, "215").get("vFreeText").getAsString()));
        }
        // the user's texts stay in the job when the list is rebuilt from it
        messenger.onRefresh();
        // The one server text plus the two user texts make three rows, and the job holds the same
        // three.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, deployment.getHangoutTexts().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takeRemoveAndUploadPictures() throws Exception {
        Deployment deployment = newJob();
        DeploymentPicturesActivity pictures = open(DeploymentPicturesActivity_.class, deployment);
        GridView grid = (GridView) pictures.findViewById(R.id.activity_deployment_pictures_grid);

        // One picture gives the photo plus the trailing add cell, hence 2. Clicking position 0 and
        // confirming removes the photo.
        takePicture(pictures, grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, grid.getAdapter().getCount());

        takePicture(pictures, grid);
        // Send uploads the job's pictures; the test waits until the stored file name appears in
        // the server's list for this job.
        click(pictures, R.id.activity_deployment_pictures_send_button);
        String name = deployment.getPictures().get(0).getName();
        waitUntil(() -> server.getPictureNames(deployment.getDeploymentIdentifier()).contains(name));
    }

    /** Taps the add cell and answers the camera with a picture larger than the maximum. */
    private void takePicture(DeploymentPicturesActivity pictures, GridView grid) throws Exception {
        // Android 15 has the media provider scan a file:// camera output of an app targeting API 22.
        Robolectric.setupContentProvider(AppSession.MediaStore.class, MediaStore.AUTHORITY);
        // The add cell is taken to be the last position, so its index is the count minus one.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent camera = shadowOf(pictures).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(2048, 1024, Bitmap.Config.ARGB_8888);
        // The camera is faked: a JPEG is written to the path the app named in EXTRA_OUTPUT, then
        // RESULT_OK comes back with no data, so the screen must read the file it asked for.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void summaryRowsFollowTheStatus() {
        Deployment deployment = new Deployment();
        DeploymentSummaryAdapter adapter = new DeploymentSummaryAdapter(context);
        adapter.setDeployment(deployment);
        // A Deployment with no messages gives no rows at all.
        assertEquals(0, adapter.getCount());

        deployment.addMessage(new DeploymentAcceptedMessage(1));
        adapter.notifyDataSetChanged();
        // After acceptance, row 1 is the map row with its delay button hidden.
        View map = adapter.getView(1, null, null);
        assertEquals(View.GONE, map.findViewById(R.id.view_deployment_summary_map_item_update_delay_button).getVisibility());

        deployment.addMessage(new DepartedMessage(1));
        deployment.addMessage(new DeploymentFreeTextMessage(1, "hidden"));
        adapter.notifyDataSetChanged();
        // The free text adds no row, so two status messages give three rows; the third, after
        // departure, shows the delay button.
        assertEquals(3, adapter.getCount());
        View delay = adapter.getView(2, null, null);
        assertEquals(View.VISIBLE, delay.findViewById(R.id.view_deployment_summary_map_item_update_delay_button).getVisibility());

        deployment.addMessage(new ArrivalAtLocationMessage(1, 0, 0));
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getCount());
        // Arrival keeps three rows, but the last becomes a plain DeploymentSummaryItem instead of
        // the map row.
        assertTrue(adapter.getView(2, null, null) instanceof DeploymentSummaryItem);

        deployment.addMessage(new RepairBegunMessage(1));
        deployment.addMessage(new EstimatedDateOfRepairMessage(1, 1800000));
        adapter.notifyDataSetChanged();
        // With the repair begun and an estimate given, row 5 is the repair row.
        assertTrue(adapter.getView(5, null, null) instanceof DeploymentSummaryRepairItem);

        // a row with a reason shows its own status icon in a view recycled from a blocked row
        Deployment blocked = new Deployment();
        adapter.setDeployment(blocked);
        blocked.addMessage(new InformationDoNotMatchMessage(1));
        // values()[0] takes whichever cancel code is first; only the row the message creates
        // matters here.
        blocked.addMessage(new DeploymentAbortedMessage(1, DeploymentCancelCode.values()[0], "Broken down too"));
        adapter.notifyDataSetChanged();
        View row = adapter.getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.adapter_deployment_summary_item_icon);
        assertEquals(R.drawable.ic_summary_status_ko, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Passing row 0's view as convertView for row 1 must return that same view, with its icon
        // switched from ko to ok.
        assertEquals(row, adapter.getView(1, row, null));
        assertEquals(R.drawable.ic_summary_status_ok, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
