/*
 * Checks that DaemonWorkService is started when the application starts, then builds the service
 * from the recorded intent and checks its start mode, what it logs and that it refuses binding.
 */
package com.galmeLio.music.app;

import android.app.Service;
import android.content.Intent;

import com.galmeLio.music.daemon.DaemonWorkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaemonWorkServiceTest {

    @Test
    public void startedByTheApplicationStartsItsWorkStickyAndBindsToNothing() {
        // The test starts nothing itself, so this intent must come from code that ran while
        // Robolectric set up the application; if no start was recorded it is null and the next
        // line fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DaemonWorkService.class.getName(), started.getComponent().getClassName());
        DaemonWorkService service = Robolectric.buildService(DaemonWorkService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        List<String> said = new ArrayList<>();
        // Collects the messages logged under the service's canonical class name, in the order
        // written; the expected pair covers both create and onStartCommand.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DaemonWorkService.class.getCanonicalName())) {
            said.add(item.msg);
        }
        assertEquals(Arrays.asList("shoud stop", "start"), said);
        assertNull(service.onBind(started));
    }
}
