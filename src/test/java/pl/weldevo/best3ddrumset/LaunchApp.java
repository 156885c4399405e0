package pl.weldevo.best3ddrumset;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, the host here: run with "mvn -q test -Dtest=LaunchApp".
 * The host's part is to report each sound that Statics queued as loaded, as a device's SoundPool
 * would; the rest is the app's own code. Writes a screenshot of the drum screen to target/drum.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	static final int[] SOUNDS = { Statics.DRUM3D_SOUND_KICK, Statics.DRUM3D_SOUND_TALERZ1,
			Statics.DRUM3D_SOUND_TALERZ2, Statics.DRUM3D_SOUND_TALERZ3, Statics.DRUM3D_SOUND_TOM1,
			Statics.DRUM3D_SOUND_TOM2, Statics.DRUM3D_SOUND_SNARE, Statics.DRUM3D_SOUND_FLOOR };

	/**
	 * Builds the splash in a fresh process and plays the host's part until the splash hands off;
	 * collects what its info text showed while loading.
	 */
	static SplashActivity runSplash(List<String> shown) throws Exception {
		Statics.loadedSoundsCount = 0;
		Statics.mapSounds = null;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TextView info = splash.findViewById(R.id.info_text);
		awaitQueuedSounds();
		for (int resId : SOUNDS) {
			ShadowLooper.idleMainLooper(333, TimeUnit.MILLISECONDS);
			shown.add(info.getText().toString());
			shadowOf(Statics.spSoundPool).notifyResourceLoaded(resId, true);
		}
		ShadowLooper.idleMainLooper(333, TimeUnit.MILLISECONDS);
		return splash;
	}

	/** The sounds are queued off the main thread. */
	static void awaitQueuedSounds() throws InterruptedException {
		for (int i = 0; i < 500 && (Statics.mapSounds == null || Statics.mapSounds.size() < SOUNDS.length); i++)
			Thread.sleep(10);
	}

	@Test
	public void launch() throws Exception {
		List<String> shown = new ArrayList<>();
		SplashActivity splash = runSplash(shown);
		shown.forEach(System.out::println);
		Drum drum = Robolectric.buildActivity(Drum.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View decor = drum.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File("target/drum.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drum screen: " + file);
	}
}
