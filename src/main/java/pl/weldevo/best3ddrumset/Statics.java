package pl.weldevo.best3ddrumset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * Process-wide state shared by all screens: screen size in pixels and the single SoundPool with
 * its index-to-sample map.
 */
public class Statics 
{
	public static final int DRUM3D_SOUND_KICK  =R.raw.rock01kick; 
	public static final int DRUM3D_SOUND_SNARE  =R.raw.rock02snare; 
	public static final int DRUM3D_SOUND_TOM1  =R.raw.rock03tom1; 
	public static final int DRUM3D_SOUND_TOM2  =R.raw.rock04tom2; 
	public static final int DRUM3D_SOUND_FLOOR  =R.raw.rock06tom4; 
	public static final int DRUM3D_SOUND_TALERZ1   =R.raw.rock08crash1; 
	public static final int DRUM3D_SOUND_TALERZ2   =R.raw.rock10hi_hatclosed; 
	public static final int DRUM3D_SOUND_TALERZ3   =R.raw.rock09crash2; 

	public static int nDeviceWidth;
	public static int nDeviceHeight;
	public static Context contextApp;

	public static final int MAX_PLAYED_SOUNDS = 10;
	public static SoundPool spSoundPool;
	public static HashMap<Integer, Integer> mapSounds;
	public static int totalSoundsCount = 8;
	public static int loadedSoundsCount;

	/**
	 * Must be called before GetDeviceX or GetDeviceY, which otherwise scale a width and height of
	 * zero.
	 */
	public static void GetScreenMeasure(Display display)
	{
		DisplayMetrics metrics = new DisplayMetrics();

		display.getMetrics(metrics);

		nDeviceHeight = metrics.heightPixels;
		nDeviceWidth = metrics.widthPixels;
	}

	/**
	 * Truncates toward zero: 0.023 of a 1080 px width is 24.84, giving 24.
	 */
	static int GetDeviceX(double nValue) 
	{
		return (int) (nDeviceWidth * nValue);
	}

	static int GetDeviceY(double nValue) 
	{
		return (int) (nDeviceHeight * nValue);
	}

	/**
	 * Expects load to have run; unloads keys 0 to 7, the exact keys put in load. Resetting the
	 * count makes the next LoadDrumSongs reload.
	 */
	static void releaseSounds() 
	{
		for (int i = 0; i < totalSoundsCount; i++)
			spSoundPool.unload(mapSounds.get(i));
		loadedSoundsCount = 0;
		spSoundPool.release();
		spSoundPool = null;
		mapSounds = null;
	}

	/**
	 * Volume follows the media stream level, e.g. 10 of 15 plays at 0.67 on both channels, once,
	 * at normal rate. Unmapped indices play nothing.
	 */
	static void playSound(Context context,int indexSound) 
	{
		if (context !=null && mapSounds != null && mapSounds.get(indexSound) != null ) {
			float streamVolume;
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

			streamVolume = streamVolume / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			spSoundPool.play(mapSounds.get(indexSound), streamVolume, streamVolume, 1, 0, 1f);
		}
	}

	/**
	 * Recursively collects files with the .snd extension from the given
	 * directory and its subdirectories.
	 * 
	 * @param list
	 *            list that receives the collected files
	 * @param file
	 *            directory to scan
	 */
	public static void getListFiles(Vector<File> list, File file) {

		//A variable containing the list of files as archives
		File[] files = file.listFiles();

		// file must be a listable directory; listFiles returns null otherwise, and length would
		// throw.
		if(files.length > 0 ){//Sprwadź czy katalog nie jest pusty

			for (int i = 0; i < files.length; i++) {//Dla każdego pliku z listy

					if (files[i].isDirectory()) {//Folder
						getListFiles(list, files[i]);//Go down the directory
					} else {//Else plik
						// Case-sensitive, so names ending in .SND are skipped.
						if (files[i].getName().endsWith(".snd")) {//Rozszerzenie pliku .snd
							//Add to browsing list
							list.add(files[i]);
						}
					}
			}
		}
	}




	/**
	 * Reloads only when nothing is loaded or the pool or map is gone, so repeated calls reuse the
	 * existing pool.
	 */
	@SuppressLint("UseSparseArrays")
	public static void LoadDrumSongs(Context context)
	{
		contextApp = context;

		if (loadedSoundsCount == 0 || spSoundPool == null || mapSounds == null) {
			load();
		}

	}

	private static void load() {
		// A pool left loading by an earlier call is released before it is replaced.
		if (spSoundPool != null)
			spSoundPool.release();
		// To be backward compatible below LOLLIPOP
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes attr = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build();
			spSoundPool = new SoundPool.Builder()
					.setAudioAttributes(attr)
					.setMaxStreams(MAX_PLAYED_SOUNDS)
					.build();
		} else {
			//noinspection deprecation
			spSoundPool = new SoundPool(MAX_PLAYED_SOUNDS, AudioManager.STREAM_MUSIC, 100);
		}

		// Reset before the listener is attached; it counts every load callback of this pool
		// whatever its status, so a failed load still counts.
		loadedSoundsCount = 0;
		SoundPool.OnLoadCompleteListener listener = (soundPool, sampleId, status) -> {
			if (soundPool == spSoundPool)
				loadedSoundsCount++;
		};
		spSoundPool.setOnLoadCompleteListener(listener);

		mapSounds = new HashMap<>();
		// Keys 0 to 7 are the indices passed to playSound and looped over in releaseSounds;
		// totalSoundsCount must equal the number of loads here.
		mapSounds.put(Drum.DRUM3DSTOPA, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_KICK, 1));
		mapSounds.put(Drum.DRUM3DTALERZ1, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_TALERZ1, 1));
		mapSounds.put(Drum.DRUM3DTALERZ2, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_TALERZ2, 1));
		mapSounds.put(Drum.DRUM3DTALERZ3, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_TALERZ3, 1));
		mapSounds.put(Drum.DRUM3DTOM1, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_TOM1, 1));
		mapSounds.put(Drum.DRUM3DTOM2, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_TOM2, 1));
		mapSounds.put(Drum.DRUM3DBEBEN1, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_SNARE, 1));
		mapSounds.put(Drum.DRUM3DBEBEN2, spSoundPool.load(contextApp, Statics.DRUM3D_SOUND_FLOOR, 1));
	}

}
