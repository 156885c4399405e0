/*
 * Drives the whole Drum screen: pads play samples and flash, beats are recorded, saved and played
 * back, and the settings, about and exit popups, language and skin are exercised. setUp sets a 1
 * ms choreographer frame delay, clears Globals.bFileLoading and loads the sounds before building
 * the activity, so each test starts with a loaded pool and a visible Drum. Time moves only through
 * idle(), which advances the main looper's clock, and recordBeat relies on this to place hits at
 * known times. loadSounds, pool, idle and press are static so the other test classes can share
 * them.
 */
package pl.weldevo.best3ddrumset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class DrumTest {

	ActivityController<Drum> controller;
	Drum drum;

	/** The sounds as the splash leaves them: queued and reported loaded. */
	static void loadSounds() {
		// Reset before LoadDrumSongs runs, so each call starts from no pool, and pool() then
		// inspects the one this call leaves.
		Statics.spSoundPool = null;
		Statics.LoadDrumSongs(RuntimeEnvironment.getApplication());
		// Each queued sample is reported loaded through the shadow pool, the step a device's
		// SoundPool would do on its own.
		for (int resId : LaunchApp.SOUNDS)
			pool().notifyResourceLoaded(resId, true);
	}

	static ShadowSoundPool pool() {
		return shadowOf(Statics.spSoundPool);
	}

	static void idle(long ms) {
		// Runs everything that falls due within ms, delayed posts included. This is the tests'
		// only clock.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Before
	public void setUp() {
		// each drawn frame moves the clock on: 1 ms keeps the hit times within a few ms of the steps
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
		// Static, so it outlives a test and is reset before each build.
		Globals.bFileLoading = false;
		loadSounds();
		controller = Robolectric.buildActivity(Drum.class).setup();
		drum = controller.get();
	}

	@After
	public void tearDown() {
		// Some tests change the default locale, whose country the EEA check reads. Putting it back
		// to US keeps later tests outside the EEA.
		Locale.setDefault(Locale.US);
	}

	void touch(int id) {
		// Down event at (1, 1) in the view's own coordinates, sent straight to the view found by
		// id.
		drum.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	void click(int id) {
		drum.findViewById(id).performClick();
	}

	static PopupWindow popup() {
		// The popup the app showed most recently, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	String startedUrl(android.app.Activity activity) {
		// Takes the next started intent off the queue, so back-to-back calls see intents in the
		// order they were started. It checks for a VIEW action and returns the data URI.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/** Records a kick at 100 ms and a snare at 300 ms, and stops at 500 ms; returns the save dialog. */
	AlertDialog recordBeat() {
		return recordBeat(R.id.recordButton);
	}

	/**
	 * stopWith is the button that ends the recording, either the record button again or the stop
	 * button. Both lead to the name dialog.
	 */
	AlertDialog recordBeat(int stopWith) {
		click(R.id.recordButton);
		idle(100);
		touch(R.id.drum_stopa);
		idle(200);
		touch(R.id.drum_beben1);
		idle(200);
		click(stopWith);
		// A test that closes this dialog with the negative button still has the beat in memory for
		// the play button.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void assertNear(long expected, long actual) {
		// Frames drawn between steps nudge the clock, so times must match within 10 ms. For
		// example, a kick expected at 100 passes anywhere from 90 to 110.
		assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 10);
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// idle(0) runs what the click posted, such as the save and its toast, without moving the
		// clock.
		idle(0);
	}

	static List<RecordItem> readTrack(File file) throws Exception {
		List<RecordItem> items = new ArrayList<>();
		// Reads objects until the stream runs out. The EOFException is the normal end of a track
		// and returns what was read.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			while (true)
				items.add((RecordItem) in.readObject());
		} catch (EOFException end) {
			return items;
		}
	}

	@Test
	public void eachPadPlaysItsOwnSample() {
		// Parallel arrays: pads[i] must play samples[i] and no other sample.
		int[] pads = { R.id.drum_stopa, R.id.drum_tom, R.id.drum_tom2, R.id.drum_beben1, R.id.drum_beben2,
				R.id.drum_talerz2, R.id.drum_talerz1, R.id.drum_talerz3 };
		int[] samples = { Statics.DRUM3D_SOUND_KICK, Statics.DRUM3D_SOUND_TOM1, Statics.DRUM3D_SOUND_TOM2,
				Statics.DRUM3D_SOUND_SNARE, Statics.DRUM3D_SOUND_FLOOR, Statics.DRUM3D_SOUND_TALERZ2,
				Statics.DRUM3D_SOUND_TALERZ1, Statics.DRUM3D_SOUND_TALERZ3 };
		for (int i = 0; i < pads.length; i++) {
			// Cleared before each touch, so only this pad's play is counted.
			pool().clearPlayed();
			touch(pads[i]);
			for (int sample : samples)
				assertEquals(sample == samples[i], pool().wasResourcePlayed(sample));
		}
	}

	@Test
	public void hitsShowTheirFlashThenHideIt() {
		touch(R.id.drum_stopa);
		assertEquals(View.VISIBLE, drum.findViewById(R.id.drum_stopa_flash).getVisibility());
		// The kick also starts the pedal's frame animation.
		assertTrue(((AnimationDrawable) drum.findViewById(R.id.pedalImage).getBackground()).isRunning());
		int[][] flashes = { { R.id.drum_tom, R.id.drum_tomflash }, { R.id.drum_tom2, R.id.drum_tom2flash },
				{ R.id.drum_beben1, R.id.drum_beben1flash }, { R.id.drum_beben2, R.id.drum_beben2flash } };
		for (int[] pair : flashes) {
			touch(pair[0]);
			assertEquals(View.VISIBLE, drum.findViewById(pair[1]).getVisibility());
		}
		// After 50 ms every flash shown above is gone.
		idle(50);
		assertEquals(View.GONE, drum.findViewById(R.id.drum_stopa_flash).getVisibility());
		for (int[] pair : flashes)
			assertEquals(View.GONE, drum.findViewById(pair[1]).getVisibility());
	}

	@Test
	public void recordingIsSavedUnderACleanedNameWithACounterOnAClash() throws Exception {
		AlertDialog dialog = recordBeat();
		EditText name = (EditText) shadowOf(dialog).getView();
		// The default name is the current date and time, as two digits, two digits, the year, then
		// hours and minutes.
		assertTrue(name.getText().toString().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
		name.setText("My Beat, Take: 1");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Track saved", ShadowToast.getTextOfLatestToast());

		// From "My Beat, Take: 1", the letters are lower-cased and each space, comma and colon
		// becomes an underscore: my_beat__take__1.
		List<RecordItem> items = readTrack(new File(drum.getFilesDir(), "my_beat__take__1.snd"));
		// Kick at 100, snare at 300, then the end marker with id -1 at the stop time of 500.
		assertEquals(3, items.size());
		assertEquals(Drum.DRUM3DSTOPA, items.get(0).id);
		assertNear(100, items.get(0).time);
		assertEquals(Drum.DRUM3DBEBEN1, items.get(1).id);
		assertNear(300, items.get(1).time);
		assertEquals(-1, items.get(2).id);
		assertNear(500, items.get(2).time);

		// stop while recording asks for the name too
		dialog = recordBeat(R.id.stopButton);
		((EditText) shadowOf(dialog).getView()).setText("My Beat, Take: 1");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The cleaned name is already taken, so 1 is appended: my_beat__take__1 becomes
		// my_beat__take__11.
		assertTrue(new File(drum.getFilesDir(), "my_beat__take__11.snd").isFile());

		// a slash is no folder: it becomes "_" too
		dialog = recordBeat();
		((EditText) shadowOf(dialog).getView()).setText("AC/DC");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Track saved", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(drum.getFilesDir(), "ac_dc.snd").isFile());
	}

	@Test
	public void aSaveThatCannotWriteSaysSo() {
		// A directory already sits where the save will write taken.snd, so the write fails and the
		// toast carries the error.
		assertTrue(new File(drum.getFilesDir(), "taken.snd").mkdirs());
		AlertDialog dialog = recordBeat();
		((EditText) shadowOf(dialog).getView()).setText("taken");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not save the track: "));
	}

	@Test
	public void sampleSizeFollowsTheDisplayWidth() {
		// Display widths of 1080, 600 and 320 give sample sizes of 1, 2 and 4.
		assertEquals(1, Drum.calculateSampleSize(1080));
		assertEquals(2, Drum.calculateSampleSize(600));
		assertEquals(4, Drum.calculateSampleSize(320));
	}

	@Test
	public void playReplaysTheRecordingInOrderThenStops() {
		press(recordBeat(), DialogInterface.BUTTON_NEGATIVE);
		// the end marker stops the playback, so the next press plays it again
		for (int round = 0; round < 2; round++) {
			// Cleared each round, so the second round's times are its own.
			pool().clearPlayed();
			click(R.id.playButton);
			long kick = -1, snare = -1;
			// Polls every 5 ms for 600 ms and keeps the first poll at which each sample shows as
			// played. With the beat at 100 and 300, the kick is seen near 100 and the snare about
			// 200 later.
			for (long t = 5; t <= 600; t += 5) {
				idle(5);
				if (kick < 0 && pool().wasResourcePlayed(Statics.DRUM3D_SOUND_KICK))
					kick = t;
				if (snare < 0 && pool().wasResourcePlayed(Statics.DRUM3D_SOUND_SNARE))
					snare = t;
			}
			assertNear(100, kick);
			assertNear(200, snare - kick);
		}
	}

	@Test
	public void stopStopsPlayback() {
		press(recordBeat(), DialogInterface.BUTTON_NEGATIVE);
		pool().clearPlayed();
		click(R.id.playButton);
		// Stopping at 150 comes after the kick at 100 and before the snare at 300.
		idle(150);
		click(R.id.stopButton);
		idle(500);
		assertTrue(pool().wasResourcePlayed(Statics.DRUM3D_SOUND_KICK));
		assertFalse(pool().wasResourcePlayed(Statics.DRUM3D_SOUND_SNARE));

		// played again straight after a stop, the hit that the stopped run had due does not fire
		click(R.id.playButton);
		idle(150);
		click(R.id.stopButton);
		pool().clearPlayed();
		click(R.id.playButton);
		// The new run's kick at 100 fires, but its snare at 300 is not reached yet. The stopped
		// run's snare was due 150 ms after the stop, so if it were still pending it would show up
		// here.
		idle(250);
		assertTrue(pool().wasResourcePlayed(Statics.DRUM3D_SOUND_KICK));
		assertFalse(pool().wasResourcePlayed(Statics.DRUM3D_SOUND_SNARE));
	}

	@Test
	public void playWithNothingRecordedOpensTheSavedTracks() {
		// With nothing recorded, play opens the saved-tracks list instead.
		click(R.id.playButton);
		assertEquals(LoadScreen.class.getName(), shadowOf(drum).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingWhileRecordingPausesTheRecording() throws Exception {
		click(R.id.recordButton);
		idle(1000);
		touch(R.id.drum_stopa);
		// The Drum is left for 5 s while recording. That time must not count.
		controller.pause().stop();
		idle(5000);
		controller.restart().resume();
		idle(500);
		touch(R.id.drum_beben1);
		click(R.id.recordButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("paused");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		List<RecordItem> items = readTrack(new File(drum.getFilesDir(), "paused.snd"));
		// The kick at 1000 keeps its time. The snare, touched 500 ms after coming back, lands at
		// 1500 rather than 6500.
		assertNear(1000, items.get(0).time);
		assertNear(1500, items.get(1).time);
	}

	/**
	 * Settings, then the language menu, the option, and confirm. The screen finishes, and the
	 * relaunch intent is built into a new Drum, which is returned.
	 */
	Drum chooseLanguage(int option) {
		click(R.id.settingsButton);
		clickInPopup(R.id.buttonLanguageMenu);
		clickInPopup(option);
		clickInPopup(R.id.lang_button);
		assertTrue(drum.isFinishing());
		return Robolectric.buildActivity(Drum.class, shadowOf(drum).getNextStartedActivity()).setup().get();
	}

	@Test
	public void languageSwitchesToPolishAndBack() {
		// Option 2 gives Polish labels and option 1 gives English labels.
		drum = chooseLanguage(R.id.lang_option2);
		assertEquals("Graj", ((TextView) drum.findViewById(R.id.playButton)).getText().toString());
		drum = chooseLanguage(R.id.lang_option1);
		assertEquals("Play", ((TextView) drum.findViewById(R.id.playButton)).getText().toString());
	}

	/** The background's colour: the red skin's is reddish, the standard one's bluish. */
	static boolean redBackground(Drum drum) {
		// Reads the top-left pixel of the background. Bits 16 to 23 hold red and bits 0 to 7 hold
		// blue, so a reddish pixel has more red than blue.
		int pixel = ((BitmapDrawable) ((ImageView) drum.findViewById(R.id.background)).getDrawable()).getBitmap().getPixel(0, 0);
		return ((pixel >> 16) & 0xff) > (pixel & 0xff);
	}

	/**
	 * Native graphics give the decoded bitmaps real pixels to compare.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void skinSwapsTheKitAndIsRemembered() {
		// The red skin is the default. One press of the skin button switches to the standard one.
		assertTrue(redBackground(drum));
		click(R.id.settingsButton);
		clickInPopup(R.id.buttonSkinMenu);
		assertFalse(redBackground(drum));
		// A newly built Drum also starts with the standard skin, so the choice is remembered.
		assertFalse(redBackground(Robolectric.buildActivity(Drum.class).setup().get()));
		click(R.id.settingsButton);
		clickInPopup(R.id.buttonSkinMenu);
		assertTrue(redBackground(drum));
	}

	@Test
	public void aboutAndSettingsOpenTheWebsiteAndFacebook() {
		// The about popup's two buttons open the website and the social page, and the settings
		// popup opens the same social page.
		click(R.id.aboutButton);
		clickInPopup(R.id.buttonWWW);
		assertEquals("https://www.example.com/", startedUrl(drum));
		clickInPopup(R.id.buttonfacebook);
		assertEquals("https://www.example.com/facebook", startedUrl(drum));
		click(R.id.settingsButton);
		clickInPopup(R.id.buttonFbMenu);
		assertEquals("https://www.example.com/facebook", startedUrl(drum));
	}

	@Test
	public void resetAdsRestartsTheSplashOnlyInTheEea() {
		click(R.id.settingsButton);
		// The default locale is US, which is not in the EEA, so the reset button is hidden.
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.resetAds).getVisibility());
		// Poland is in the EEA list, so the next settings popup offers the reset.
		Locale.setDefault(new Locale("pl", "PL"));
		click(R.id.settingsButton);
		clickInPopup(R.id.resetAds);
		// Resetting starts the splash and finishes the Drum.
		assertEquals(SplashActivity.class.getName(), shadowOf(drum).getNextStartedActivity().getComponent().getClassName());
		assertTrue(drum.isFinishing());
	}

	@Test
	public void backOpensTheExitPopup() {
		// Back opens the exit popup. Rate opens the store page, and cancel closes the popup
		// without leaving.
		drum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickInPopup(R.id.button_rate);
		assertEquals("market://details?id=pl.weldevo.best3ddrumset", startedUrl(drum));
		clickInPopup(R.id.button_cancel);
		assertFalse(popup().isShowing());
		assertFalse(drum.isFinishing());

		drum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickInPopup(R.id.button_ok);
		assertTrue(drum.isFinishing());
		// Destroying the Drum after exit leaves no sound pool behind.
		controller.destroy();
		assertNull(Statics.spSoundPool);
	}

	@Test
	public void rateUsOpensTheStorePage() {
		View view = new View(drum);
		view.setTag("RateUsYes");
		// A bare view tagged RateUsYes is enough to make rateUsClick open the app's store page.
		drum.rateUsClick(view);
		assertEquals("market://details?id=pl.weldevo.best3ddrumset", startedUrl(drum));
	}

	@Test
	public void otherAppsOpenTheirStorePages() {
		click(R.id.moreSongsButton);
		// The more-songs button starts OtherApps, which is built from that intent.
		OtherApps other = Robolectric.buildActivity(OtherApps.class, shadowOf(drum).getNextStartedActivity()).setup().get();
		// Parallel arrays: the row rows[i] must open the store page of package apps[i].
		int[] rows = { R.id.jamaican_link, R.id.jazz_link, R.id.piano_link, R.id.electro_link, R.id.tabla_link, R.id.sudoku_link };
		String[] apps = { "pl.weldevo.bestjamaicanpercussion", "pl.weldevo.bestjazzpercussion", "com.weldevo.piano",
				"pl.weldevo.bestelectrodrums", "pl.weldevo.besttabla", "pl.weldevo.sudoku" };
		for (int i = 0; i < rows.length; i++) {
			other.findViewById(rows[i]).performClick();
			assertEquals("market://details?id=" + apps[i], startedUrl(other));
		}
	}
}
