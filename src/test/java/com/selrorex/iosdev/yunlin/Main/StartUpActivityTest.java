package com.selrorex.iosdev.yunlin.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The launcher, with the server stand-in up (README's start command). */
public class StartUpActivityTest extends AppTestBase {

    @Test
    public void withoutASavedLoginItOpensLogin() {
        StartUpActivity activity = Robolectric.setupActivity(StartUpActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withASavedLoginItOpensTheHomeScreenAfterItsDelay() {
        SpUtils.putString(RuntimeEnvironment.getApplication(), "yunlinloginmessage",
                "{\"access_token\":\"t\",\"expires_in\":7200,\"id\":\"1\"}");
        StartUpActivity activity = Robolectric.setupActivity(StartUpActivity.class);
        // Nothing starts at once; the home screen waits for the launcher's delay.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 1600 ms of main-looper time is enough to cover that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
