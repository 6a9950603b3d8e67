/*
 * Checks the SDK's event tracking against the local backend. It covers the application-level
 * inactive, terminate and active events, the init event sent by the report timer, and a failed
 * report kept and sent again. It also covers the config rules for which codes are saved and how
 * many. Saves run inline and the main looper's clock is stepped by hand, so each test can read
 * TrackStore right after an event and hit timer boundaries exactly.
 */
package com.elteria.shikongfeiche.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elteria.shikongfeiche.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.core.APApplication;
import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.track.APTrack;
import com.veldaro.sdk.core.track.TrackAPApplicationInvoker;
import com.veldaro.sdk.core.track.TrackConfig;
import com.veldaro.sdk.core.track.db.TrackRecord;
import com.veldaro.sdk.core.track.db.TrackStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private static final String REPORT = "/track/report";
    /**
     * The Robolectric application, which the first test expects to be the SDK's APApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.fresh();
        // Track saves run at once, so the store can be read right after the event.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static state of the given track code outlives a test: the init throttle and the resumed count.
        ReflectionHelpers.setStaticField(APTrack.class, "lastInitTime", Long.MAX_VALUE);
        // Resetting these before every test makes the activity counting start from no resumed
        // activity, whatever ran before.
        ReflectionHelpers.setStaticField(TrackAPApplicationInvoker.class, "resumedActivityCount", 0);
        ReflectionHelpers.setStaticField(TrackAPApplicationInvoker.class, "pendingActiveReport", false);
    }

    @Test
    public void applicationTracksInactiveTerminateAndActive() {
        assertTrue(app instanceof APApplication);
        assertSame(app, APCore.getContext());
        ActivityController<UnityPlayerActivity> first = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        first.pause();
        // second resumes while first is paused, and in the 5 s wait that follows no inactive event
        // is stored.
        ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle(Duration.ofSeconds(5));
        assertEquals(asList(), stored());

        second.pause(); // 35 s in all: a report timer left by an earlier test (60 s) stays out
        idle(Duration.ofMillis(4999));
        assertEquals(asList(), stored());
        idle(Duration.ofMillis(1));
        // inactive lands exactly 5 s after the last pause with nothing resumed: nothing at 4999
        // ms, stored at 5000 ms.
        assertEquals(asList("inactive"), stored());
        idle(Duration.ofSeconds(25));
        // terminate follows 30 s after that pause: 5 s plus 25 s.
        assertEquals(asList("inactive", "terminate"), stored());
        second.resume();
        // active is stored on resume without any idling, because saves run on the calling thread.
        assertEquals(asList("inactive", "terminate", "active"), stored());
        second.pause().stop().destroy();
        first.stop().destroy();
    }

    @Test
    public void initIsReportedByTheTimer() {
        APTrack.init(app, "10001", "vd_token_10001");
        // tickUntil advances 30 s at a time until the server holds a report.
        tickUntil(() -> !Backend.SERVER.reports().isEmpty());
        assertEquals(asList("init"), reported());
        // The report carries code 56003 as a string. The local store is empty after a successful
        // send.
        assertEquals("56003", Backend.SERVER.reports().get(0).get("code"));
        assertTrue(TrackStore.getInstance().getAll().isEmpty());
    }

    @Test
    public void failedReportIsSavedAgainAndSentNextTime() {
        Backend.SERVER.setFail(REPORT, true);
        APTrack.init(app, "10001", "vd_token_10001");
        // Waits for exactly one failed hit before letting reports through again.
        tickUntil(() -> Backend.SERVER.hits(REPORT) == 1);
        Backend.SERVER.setFail(REPORT, false);
        tickUntil(() -> !Backend.SERVER.reports().isEmpty());
        // Exactly one "init" arrives, so the failed record was kept and sent once, not duplicated.
        assertEquals(asList("init"), reported());
    }

    @Test
    public void saveTrackKeepsConfiguredCodesUpToMaxSize() {
        // Edits the config the server returns for TrackingConfig; Backend.fresh resets it to the
        // data files before the next test.
        JsonObject config = Backend.SERVER.config("TrackingConfig");
        JsonArray codes = new JsonArray();
        codes.add(56003);
        codes.add(56005);
        config.add("report_codes", codes);
        config.addProperty("max_size", 2);
        APTrack.init(app, "10001", "vd_token_10001"); // "init" is saved before the config arrives
        // Waits for the fetched config so the saves below use max_size 2 and the listed codes.
        Backend.idleUntil(() -> TrackConfig.getInstance(app).getMaxSize() == 2);

        // 56004 is not in report_codes and is dropped. The first 56005 is kept as the second
        // record, and the next 56005 finds two records stored.
        save(56004, "other code");
        save(56005, "kept");
        save(56005, "over max size"); // the store already holds max_size records
        assertEquals(asList("init", "kept"), stored());
    }

    private void save(int code, String msg) {
        // Saves under a fixed domain string with an empty extra map and this class as the last
        // argument.
        APTrack.saveTrack(app, "KASDK_STATUS_DOMAIN_TRACKING", code, msg, new HashMap<>(), TrackTest.class);
    }

    /**
     * Messages of the stored records, in the order getAll returns them.
     */
    private static List<String> stored() {
        List<String> msgs = new ArrayList<>();
        for (TrackRecord record : TrackStore.getInstance().getAll()) {
            msgs.add(record.getMsg());
        }
        return msgs;
    }

    @SuppressWarnings("unchecked")
    private static List<String> reported() {
        List<String> msgs = new ArrayList<>();
        for (Map<String, Object> record : Backend.SERVER.reports()) {
            // Each report's "payload" map holds the record's msg.
            msgs.add((String) ((Map<String, Object>) record.get("payload")).get("msg"));
        }
        return msgs;
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the duration, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Checks, then advances the clock half a report interval, until the condition holds. */
    private static void tickUntil(BooleanSupplier condition) {
        Backend.idleUntil(() -> {
            // Checked before advancing, so no extra 30 s passes once the condition holds. Each
            // retry also counts against idleUntil's ten real seconds.
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(Duration.ofSeconds(30));
            return false;
        });
    }
}
