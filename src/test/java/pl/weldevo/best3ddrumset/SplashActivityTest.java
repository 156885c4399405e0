/*
 * Tests the splash's sound loading through LaunchApp.runSplash, which reports the eight samples
 * loaded one at a time and records the info text before each report. The text counts up from 0/8
 * to 7/8, each sample gets its own pool id, and then the splash starts Drum and finishes. A splash
 * destroyed before loading ends must start nothing when the loads complete.
 */
package pl.weldevo.best3ddrumset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void loadsTheEightSoundsThenOpensTheDrums() throws Exception {
		List<String> shown = new ArrayList<>();
		SplashActivity splash = LaunchApp.runSplash(shown);
		for (int n = 0; n < 8; n++)
			assertEquals("Loaded sounds: " + n + "/8", shown.get(n));
		// Eight distinct ids in the map means no two samples share a pool entry.
		assertEquals(8, new HashSet<>(Statics.mapSounds.values()).size());
		assertEquals(Drum.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSplashLeftWhileLoadingOpensNothing() throws Exception {
		// Static counters outlive a test, so they are reset before the splash is built.
		Statics.loadedSoundsCount = 0;
		Statics.mapSounds = null;
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		LaunchApp.awaitQueuedSounds();
		splash.pause().stop().destroy();
		for (int resId : LaunchApp.SOUNDS)
			shadowOf(Statics.spSoundPool).notifyResourceLoaded(resId, true);
		// The same 333 ms step that runSplash gives the splash after the last load.
		ShadowLooper.idleMainLooper(333, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
