/*
 * Robolectric tests that follow three of the app's side effects to where they land: session
 * reports and device registrations in the stub server's records, and analytics hits in the log.
 * Each test starts the app, triggers the effect and then polls with App.waitFor until the record
 * appears.
 */
package it.sydarel.giochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import it.sydarel.giochi.fragment.RankingFragment;
import it.sydarel.giochi.notifications.RegistrationIntentService;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.SharedPreferencesManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void aSessionStartsOnResumeAndEndsOnStopWithItsLength() throws Exception {
        StubServer server = App.server();
        // The list size is noted first, so the checks below look only at entries added after this
        // point, whatever the list already held.
        int before = server.sessions.size();
        MainActivity activity = App.start();
        // The server fills the list as requests arrive, so the test waits for exactly one new
        // entry before reading it.
        App.waitFor(() -> server.sessions.size() == before + 1);
        assertEquals(List.of("start"), server.sessions.subList(before, server.sessions.size()));
        assertTrue(SharedPreferencesManager.containsValue(Ids.TICK, activity));

        // The session began 90 s ago.
        SharedPreferencesManager.setValue(Ids.TICK, SharedPreferencesManager.getValue(Ids.TICK, activity) - 90000, activity);
        App.main.pause().stop();
        App.waitFor(() -> server.sessions.size() == before + 2);
        // Moving the tick back by 90000 ms makes the reported length 90 s plus the time the test
        // itself took, so 91 is accepted for a crossed second.
        assertTrue(server.sessions.get(before + 1).matches("stop 9[01]"));
        // The stop must also remove the stored tick, not only report its length.
        assertFalse(SharedPreferencesManager.containsValue(Ids.TICK, activity));
    }

    @Test
    public void theStartRegistersTheDevicesPushToken() throws Exception {
        StubServer server = App.server();
        App.start();
        // Robolectric records started services without running them, so the test takes the queued
        // intent and runs it itself below.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        // Clearing the devices means the wait below can only be met by this registration.
        server.devices.clear();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        App.waitFor(() -> server.devices.containsKey(Ids.DEVICE_ID));
        // This matches only if the service asked for the token with this sender id and the "GCM"
        // scope, since InstanceID here keeps one token for each sender and scope.
        String token = InstanceID.getInstance(RuntimeEnvironment.getApplication())
                .getToken(RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertEquals(token, server.devices.get(Ids.DEVICE_ID));
    }

    @Test
    public void screensAndEventsReachTheApplicationsTracker() throws Exception {
        MainActivity activity = App.start();
        assertTrue(activity.getApplication() instanceof AnalyticsApplication);
        App.row(activity, "Ranking").performClick();
        App.loaded(activity, RankingFragment.class);

        // The Tracker stub logs each hit as "<id> screen=<name> <fields>", so a screen view logs
        // "screen=Classifica {type=screenview}" because its fields hold only the type.
        List<String> hits = ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg).toList();
        // Passing the collected hits as the message shows every logged hit when the check fails.
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> hit.contains("action=Apertura Classifica")));
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> hit.contains("screen=Classifica {type=screenview}")));
    }
}
