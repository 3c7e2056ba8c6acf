/*
 * Covers background reporting: alarm receivers, the install-referrer broadcast, SyncService runs,
 * behaviour sequences and ad statistics must each end as requests the test server records, and the
 * Ani trampoline must pass on to its target. count tallies the requests received on one path whose
 * body contains a marker text, and tests wait on that tally because uploads finish on other
 * threads. Where a second send must not happen, a short sleep gives it the chance before the tally
 * is checked.
 */
package com.bramerel.image.picture.layout;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.bramerel.image.picture.layout.activity.Ani;
import com.bramerel.image.picture.layout.activity.SettingsActivity;
import com.bramerel.image.picture.layout.analytics.BehaviorTracker;
import com.bramerel.image.picture.layout.receiver.UicaLoginReceiver;
import com.bramerel.image.picture.layout.receiver.UicaReceiver;
import com.bramerel.image.picture.layout.service.SyncService;
import com.bramerel.image.picture.layout.stats.StatsSender;
import com.fw.basemodules.stats.model.AdLogInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Background reporting, statistics and the trampoline. */
public class ReportingTest extends AppTest {

    /**
     * Counts requests, not occurrences: a body holding the text twice still adds one.
     */
    private int count(String path, String text) {
        int count = 0;
        for (replacement.ReplacementServer.Received received : server.received(path)) {
            count += received.body.contains(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theAlarmsUploadTheUserInfo() throws Exception {
        // a receiver runs at most once a minute after its alarm is set: that minute has passed
        UicaReceiver.lastRunTime = 0;
        app.sendBroadcast(new Intent(app, UicaReceiver.class));
        waitFor(() -> count("/log/uinfo", "user_info") == 1);
        // The second receiver uploads the same kind of record, bringing the tally to two.
        UicaLoginReceiver.lastRunTime = 0;
        app.sendBroadcast(new Intent(app, UicaLoginReceiver.class));
        waitFor(() -> count("/log/uinfo", "user_info") == 2);
        // The first upload lists installed apps under an "apps" key.
        assertTrue(server.received("/log/uinfo").get(0).body.contains("\"apps\""));
    }

    @Test
    public void theInstallReferrerIsKeptAndReportedOnce() throws Exception {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // Addressed to this package only, as a store's referrer broadcast would be.
        referrer.setPackage(app.getPackageName());
        app.sendBroadcast(referrer);
        ShadowLooper.idleMainLooper();
        // The referrer is kept in the default shared preferences under INSTALL_REFERRER_BACKUP.
        assertEquals("utm_source=test", PreferenceManager.getDefaultSharedPreferences(app).getString("INSTALL_REFERRER_BACKUP", null));
        waitFor(() -> count("/log/foobar", "utm_source=test") == 1);
        // A later sync run sends its reach event while the referrer tally stays at one, so the
        // referrer is not reported again.
        Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
        waitFor(() -> count("/log/foobar", "\"reach\"") == 1);
        assertEquals(1, count("/log/foobar", "utm_source=test"));
    }

    @Test
    public void theOnlineLogIsSentAtMostEveryTenMinutes() throws Exception {
        for (int run = 0; run < 2; run++) {
            Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
            // Copied into an effectively final local for the lambda; after run 0 one reach is
            // expected, after run 1 two.
            int reaches = run + 1;
            waitFor(() -> count("/log/foobar", "\"reach\"") == reaches);
        }
        waitFor(() -> count("/log/foobar", "\"active\"") >= 1);
        // The sleep gives a second active log time to arrive; two runs within moments must still
        // send only one.
        Thread.sleep(300);
        assertEquals(1, count("/log/foobar", "\"active\""));
    }

    @Test
    public void theBehaviourSequenceAndAdStatisticsReachTheServer() throws Exception {
        BehaviorTracker.recordBehavior(app, "homepage", "clickedit");
        BehaviorTracker.recordBehavior(app, "selectpicpage", "selectpic");
        BehaviorTracker.uploadBehaviorSequence(app);
        waitFor(() -> count("/log/uifd", "selectpicpage") == 1);
        // Both recorded behaviours travel in the same upload.
        assertTrue(server.received("/log/uifd").get(0).body.contains("clickedit"));
        // an upload empties the sequence
        BehaviorTracker.uploadBehaviorSequence(app);
        Thread.sleep(300);
        // Still one request after the second upload, since nothing was recorded between the two.
        assertEquals(1, server.received("/log/uifd").size());

        AdLogInfo ad = new AdLogInfo();
        ad.placement = "home";
        ad.slotPrefix = "home";
        ad.slotIndex = 2;
        ad.slotSubIndex = 1;
        StatsSender.send(app, ad);
        // The statistic is matched by "home-2-1", the slot prefix, index and sub index joined by
        // dashes: "home", 2 and 1.
        waitFor(() -> count("/log/foobar", "home-2-1") == 1);
    }

    @Test
    public void theTrampolineStartsItsTargetOnItsSecondResume() {
        Intent target = new Intent(app, SettingsActivity.class);
        ActivityController<Ani> ani = Robolectric.buildActivity(Ani.class,
                new Intent(app, Ani.class).putExtra("target_intent", target)).setup();
        // setup runs create, start and resume; that first resume starts nothing.
        assertEquals(null, next(ani.get()));
        // The pause and second resume must start the target and finish the trampoline.
        ani.pause().resume();
        assertEquals(SettingsActivity.class.getName(), next(ani.get()).getComponent().getClassName());
        assertTrue(ani.get().isFinishing());
    }
}
