/*
 * Shows a touchable drum kit whose hits play sounds, and can record those hits with timestamps,
 * play them back, and save or load them as files of serialized RecordItem objects. onCreate sets
 * defaults and reads the stored skin. Each onResume rebuilds the images (initDrum) and wires the
 * buttons (initMenu), then either plays a track just chosen elsewhere (Globals.bFileLoading) or
 * continues a paused recording. Every hit, touched or replayed, goes through playSound, which
 * animates the image, appends a RecordItem while recording and calls Statics.playSound.
 * m_nCurrentState drives the Menu* methods, and StopPlay is the shared reset back to idle.
 */
package pl.weldevo.best3ddrumset;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

import pl.weldevo.netigenapi.BaseBannerActivity;
import pl.weldevo.netigenapi.Utils;
import pl.weldevo.rodo.ConstRodo;

/**
 * Bitmaps decoded in initDrum are recycled in onStop and rebuilt in onResume or on a skin change,
 * so image views hold pixels only between those calls.
 */
public class Drum extends BaseBannerActivity
{

	
	/**
	 * m_nCurrentState holds one of these four values. STATE_PAUSE_RECORD is set only by
	 * PauseRecord from onPause and left only through RestartRecording from onResume.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORD = 1;
	public static final int STATE_PLAY = 2;
	private static final int STATE_PAUSE_RECORD = 3;
	/**
	 * SKIN is the preference key for the skin suffix. The suffix is appended to skinned drawable
	 * names; NEW_SKIN_NAME is used when nothing is stored.
	 */
	private static final String SKIN = "skin";
	public static final String STANDARD_SKIN_NAME = "_standard";
	public static final String NEW_SKIN_NAME = "_red";
	/**
	 * Passed to getDrumDrawableId to choose whether the skin suffix is added to the drawable name.
	 */
	private static final int CUSTOMIZED_DRAWBLE = 1;
	private static final int NO_CUSTOMIZED_DRAWBLE = 0;

	private int m_nCurrentState = STATE_IDLE;
	/**
	 * m_lRecStartTime is the elapsedRealtime base that every recorded time is measured from.
	 * m_lCurrentPlayTime is the time of the item just replayed, used to work out the delay to the
	 * next one.
	 */
	private long m_lRecStartTime, m_lCurrentPlayTime;
	/**
	 * Set true only by the exit popup's OK button; onDestroy releases the sounds only then, so the
	 * restart done after a language change keeps them loaded.
	 */
	private boolean m_bNeedExit = false;
	private String m_sTrackName;

	/**
	 * Flips every 250 ms while recording so the record button alternates between its on and off
	 * images.
	 */
	private boolean bRecordTick;	
	private ViewGroup m_Layout;

	/**
	 * Index of the next item to replay. It is back to 0 after StopPlay, and the menu methods treat
	 * a nonzero value as a playback still under way.
	 */
	private int m_nCurrentPlayPos;
	/**
	 * The current take, in recording order, so the times never decrease; filled by playSound,
	 * replaced by MenuRecord and SaveDialog, and refilled by LoadTrack.
	 */
	private Vector<RecordItem> m_vectRecords;
	/**
	 * Shows elapsed time: yellow while recording, white during playback, and the track length when
	 * stopped.
	 */
	private Chronometer m_recorderTime;


	//drum constants
	public static final int DRUM3DSTOPA = 0;
	/**
	 * These ids are passed to Statics.playSound and stored in RecordItem.id; SOUNDS_COUNT bounds
	 * the ids that playback will sound.
	 */
	public static final int DRUM3DTOM1 = 1;
	public static final int DRUM3DTOM2 = 2;
	public static final int DRUM3DBEBEN1 = 3;
	public static final int DRUM3DBEBEN2 = 4;
	public static final int DRUM3DTALERZ2 = 5;
	public static final int DRUM3DTALERZ1 = 6;
	public static final int DRUM3DTALERZ3 = 7;

	public static final int SOUNDS_COUNT = 8;
	private String currentSkin;
	private SharedPreferences appPrefs;

	/**
	 * Scratch reference that initDrum points at each image view in turn.
	 */
	ImageView imageView;

	/**
	 * A hit scales a drum from 1 - 0.075 to 1 + 0.075, that is from 0.925 to 1.075 of its size.
	 */
	static float drumResizeScale = 0.15f;

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Bitmaps are freed here because onResume always decodes them again through initDrum.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		clearMemory();

	}

	/**
	 * Walks only the direct children of elements_layout and frees the ImageViews among them. An
	 * exception on one child is printed and the loop goes on with the next.
	 */
	private void clearMemory() {
		RelativeLayout resizableLayout = findViewById(R.id.elements_layout);
		for(int i=0;i<resizableLayout.getChildCount();i++){
			try{
				View v = resizableLayout.getChildAt(i);
				if(v instanceof ImageView) {
					releaseBitmap((ImageView)v);
				}

			}catch (Exception e){
				e.printStackTrace();
			}



		}
	}

	/**
	 * The view is detached from its bitmap before recycle, so it never draws a recycled bitmap.
	 * Drawables that are not BitmapDrawable are only detached.
	 */
	private void releaseBitmap( ImageView view) {
		if( view == null ) {
			return;
		}
		Bitmap pBitmap = view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
		view.setImageBitmap(null);
		if( pBitmap != null ) {
			pBitmap.recycle();
		}
	}

	/**
	 * Shared by initDrum and changed on every decode; options carries the sample size and pixel
	 * format for all images.
	 */
	Bitmap bitmap;
	BitmapFactory.Options options;

	@Override
	public RelativeLayout getBannerRelativeLayout() {
		return findViewById(R.id.adsLayout);
	}

	/**
	 * SetDefaultValues must run before anything reads m_vectRecords, and currentSkin must be set
	 * before onResume calls initDrum. The volume keys are tied to the music stream.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_Layout = findViewById(R.id.drumsLayout);
		SetDefaultValues();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		appPrefs = getPreferences(MODE_PRIVATE);
		currentSkin = appPrefs.getString(SKIN, NEW_SKIN_NAME);

	}

	/**
	 * initDrum runs on every resume because onStop recycled the bitmaps.
	 */
	@Override
	protected void onResume() {


		initDrum ();

		initMenu();

		// The flag is cleared before loading so a later resume does not replay the track. After
		// the load the state is idle and the position is 0, so MenuPlay starts playback, or
		// reopens LoadScreen if nothing was read.
		if (Globals.bFileLoading) {
			Globals.bFileLoading = false;
			LoadTrack();
			MenuPlay();
		}
		else if(m_nCurrentState == STATE_PAUSE_RECORD)
		{
			RestartRecording();
		}

		super.onResume();

	}

	/**
	 * Each image is placed with margins and sized as fractions of the display, decoded with the
	 * shared options, scaled, and given a touch listener if it is playable. On a 1280x720 display
	 * the stopa image is 0.87125*720 = 627 px tall and 627/1.24 = 505 px wide.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initDrum() {

		m_recorderTime = m_Layout
				.findViewById(R.id.recorderTime);
		m_recorderTime.setVisibility(View.INVISIBLE);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;


		options = new BitmapFactory.Options();
		// inSampleSize comes from calculateSampleSize. RGB_565 stores 2 bytes per pixel instead of
		// 4 and drops alpha.
		options.inSampleSize = calculateSampleSize(displayWidth);
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		imageView = findViewById(R.id.background);

		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("tlo", CUSTOMIZED_DRAWBLE), options);
		// The background is stretched to the exact display size whatever the image's aspect ratio.
		bitmap = Bitmap.createScaledBitmap(bitmap, displayWidth,
				displayHeight, true);
		imageView.setImageBitmap(bitmap);

		//************** drumOption stopa
		float stopaHeight = 0.87125F;
		float stopawhRatio = 1.24f;

		imageView = findViewById(R.id.drum_stopa);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// A negative margin pushes part of the image below the bottom edge; 720 px tall gives -54
		// px.
		params.bottomMargin = (int) (-0.075F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("stopa", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) (stopaHeight*displayHeight/stopawhRatio), (int) (stopaHeight*displayHeight),
				true);
		imageView.setLayoutParams(params);
		params = null;
		// Sounds on the first finger down and on any extra finger down on this view. Returning
		// true claims the gesture, so the view keeps getting its later events.
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DSTOPA, R.id.drum_stopa);
			}


			return true;

		});
		imageView.setImageBitmap(bitmap);


		//** 2 foot drum
		float stopaFlashWidth = 0.3171875F * displayWidth;

		imageView = findViewById(R.id.drum_stopa_flash);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This margin scales with the width times stopawhRatio: 1280 px wide gives
		// 0.0234375*1280*1.24 = 37 px.
		params.bottomMargin = (int) (0.0234375F * displayWidth * stopawhRatio);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("stopaflash", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) stopaFlashWidth, (int) (stopaFlashWidth/1.74f),
				true);
		imageView.setLayoutParams(params);
		params = null;
		// Flash images return false so touches on them are not consumed. They start GONE and
		// playSound shows each one for 50 ms.
		imageView.setOnTouchListener((v, event) -> false);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.GONE);

		//** pedal image

		float pedalWidth = 0.05703125F * displayWidth;

		// Only the size and position are set here; pedalAnimation supplies the image as a
		// background animation. At 1280x720 the box is 73 x 113 px and sits 36 px above the
		// bottom.
		imageView = findViewById(R.id.pedalImage);
		params = new RelativeLayout.LayoutParams(
				(int) pedalWidth,
				(int) (pedalWidth * 1.56F));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int pedalMarginBottom = (int) (0.05F * displayHeight);

		params.bottomMargin = pedalMarginBottom;
		imageView.setLayoutParams(params);
		params = null;

		//************** drumOption 1

		imageView = findViewById(R.id.drum_talerz1);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// talerz images use NO_CUSTOMIZED_DRAWBLE, so both skins share them. Both sides are
		// derived from the width, which keeps the aspect ratio on any display height: 1280 px
		// gives 538 x 407.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int) (-0.109375F * displayWidth);
		params.topMargin = (int) (-0.0625F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("talerz1", NO_CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.4203125F * displayWidth),
				(int) (0.31841853F * displayWidth), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DTALERZ1, R.id.drum_talerz1);
			}

			return true;

		});
		imageView.setImageBitmap(bitmap);

		//** drumOption 2

		imageView = findViewById(R.id.drum_talerz2);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int) (-0.0859375F * displayWidth);
		params.topMargin = (int) (0.2875F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("talerz2", NO_CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.34296876F * displayWidth),
				(int) (0.27437502F * displayWidth), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DTALERZ2, R.id.drum_talerz2);
			}
			return true;

		});
		imageView.setImageBitmap(bitmap);

		//** drumOption 3

		imageView = findViewById(R.id.drum_talerz3);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int) (-0.1015625F * displayWidth);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("talerz3", NO_CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.3375F * displayWidth), //width
				(int) (0.29659846F * displayWidth)
				, true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DTALERZ3, R.id.drum_talerz3);
			}
			return true;

		});
		imageView.setImageBitmap(bitmap);

		//** 4 berben

		imageView = findViewById(R.id.drum_beben1);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With no horizontal rule, leftMargin is measured from the parent's left edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = (int) (0.0390625F * displayWidth);
		params.bottomMargin = (int) (-0.15F * displayHeight);

		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("beben1", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.33515626F * displayWidth),
				(int) (0.29659846F * displayWidth)
				, true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DBEBEN1, R.id.drum_beben1);
			}
			return true;

		});
		imageView.setImageBitmap(bitmap);

		//** 4 berben flash

		imageView = findViewById(R.id.drum_beben1flash);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = (int) (0.09375F * displayWidth);
		params.bottomMargin = (int) (0.00625F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("flash", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.1953125F * displayWidth),
				(int) ((0.1953125F * displayWidth) / 1.26F), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> false);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.GONE);

		//** 5 berben 2

		imageView = findViewById(R.id.drum_beben2);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int) (-0.0390625F * displayWidth);
		params.bottomMargin = (int) (-0.1125F * displayHeight);

		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("beben2", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.34140626F * displayWidth),
				(int) (0.33146238F * displayWidth)
				, true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DBEBEN2, R.id.drum_beben2);
			}
			return true;

		});
		imageView.setImageBitmap(bitmap);

		//** 5 berben flash

		imageView = findViewById(R.id.drum_beben2flash);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int) (0.03125F * displayWidth);
		params.bottomMargin = (int) (0.0875F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("flash", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.2265625F * displayWidth),
				(int) ((0.2265625F * displayWidth) / 1.26F), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> false);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.GONE);

		//** 6 tom middle

		float tomX = 0.49F * displayWidth;
		float tomHeight = 0.475F * displayHeight;
		float tomWidth = tomHeight / 1.22F;


		imageView = findViewById(R.id.drum_tom);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = (int) (tomX - tomWidth);
		params.bottomMargin = (int) (0.35F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("tom", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) tomWidth,
				(int) tomHeight, true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DTOM1, R.id.drum_tom);
			}
			return true;

		});
		imageView.setImageBitmap(bitmap);

		//** 6 tom middle flash

		imageView = findViewById(R.id.drum_tomflash);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Measured from the same tomX with a narrower width of 0.4125*H/1.22. At 720 px high that
		// is 243, so the margin is 627 - 243 = 383.
		params.leftMargin = (int) (tomX - 0.4125F * displayHeight / 1.22F);
		params.bottomMargin = (int) (0.55F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("flash", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.1875F * displayWidth),
				(int) ((0.1875F * displayWidth) / 1.26F), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> false);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.GONE);


		//** 8 tom right


		imageView = findViewById(R.id.drum_tom2);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right margin is half the width minus tom2's own width, which puts tom2's left edge
		// near the centre. At 1280x720 the width is 302 and the margin 640 - 302 = 337, so the
		// left edge is at 641. displayWidth/2 is integer division.
		params.rightMargin = (int) ((displayWidth/2) - (0.5125F * displayHeight/1.22F));
		params.bottomMargin = (int) (0.3375F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("tom2", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.5125F * displayHeight/1.22F),
				(int) (0.5125F * displayHeight), true);

		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> {

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				playSound(DRUM3DTOM2, R.id.drum_tom2);
			}
			return true;

		});
		imageView.setImageBitmap(bitmap);


		//** 8 tom right flash

		imageView = findViewById(R.id.drum_tom2flash);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int) ((displayWidth/2) - (0.4F * displayHeight/1.22F));
		params.bottomMargin = (int) (0.56875F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("flash", CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.1875F * displayWidth),
				(int) ((0.1875F * displayWidth) / 1.26F), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setOnTouchListener((v, event) -> false);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.GONE);


		//** 9 wieza left

		imageView = findViewById(R.id.drum_statyw1);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (0.1171875F * displayWidth);
		params.topMargin = (int) (0.28125F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("statyw1", NO_CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.07265625F * displayWidth),
				(int) (0.525F * displayHeight), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setImageBitmap(bitmap);

		//** 10 wieza right

		imageView = findViewById(R.id.drum_statyw2);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int) (0.07421875F * displayWidth);
		params.topMargin = (int) (0.25F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("statyw2", NO_CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.07265625F * displayWidth),
				(int) (0.525F * displayHeight), true);

		imageView.setLayoutParams(params);
		params = null;
		imageView.setImageBitmap(bitmap);

		//** 4 beben stojak

		imageView = findViewById(R.id.drum_statyw3);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = (int) (0.09375F * displayWidth);
		params.bottomMargin = (int) (0.2375F * displayHeight);
		bitmap = BitmapFactory.decodeResource(getResources(),
				getDrumDrawableId("statyw3", NO_CUSTOMIZED_DRAWBLE), options);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (0.046875F * displayWidth),
				(int) (0.15F * displayHeight), true);
		imageView.setLayoutParams(params);
		params = null;
		imageView.setImageBitmap(bitmap);

	}

	/**
	 * The Handler is bound to the calling thread's looper; the callers here run on the UI thread.
	 * Each call hides the flash 50 ms later.
	 */
	private void hideFlash(final View flash) {
		new Handler().postDelayed(() -> flash.setVisibility(View.GONE), 50);
	}

	/**
	 * Builds "drum_" + name, plus the skin suffix for customized images. For example ("tom",
	 * CUSTOMIZED_DRAWBLE) with "_red" looks up drum_tom_red. getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	private int getDrumDrawableId(String drawableName, int customizedDrawable) {
		if(customizedDrawable == CUSTOMIZED_DRAWBLE){
			return getResources().getIdentifier("drum_" + drawableName + currentSkin, "drawable", getPackageName());
		}else {
			return getResources().getIdentifier("drum_" + drawableName , "drawable", getPackageName());
		}
	}

	/**
	 * Called both from touch listeners and from startPlaying. Visual feedback happens only if
	 * imageID resolves to a view; recording and sound do not depend on it.
	 */
	private void playSound(int nId, int imageID) {

		ImageView imageView = findViewById(imageID);

		if( imageView!=null){

			// The stopa image does not scale; it shows its flash and runs the pedal animation
			// instead.
			if (nId == DRUM3DSTOPA) {

				findViewById(R.id.drum_stopa_flash).setVisibility(View.VISIBLE);
				hideFlash(findViewById(R.id.drum_stopa_flash));
				pedalAnimation();
			}
			else {

				// Grows about the view's centre from 0.925 to 1.075 over 30 ms. No fill-after is
				// set, so the view returns to normal size afterwards.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1-(drumResizeScale/2),1+(drumResizeScale/2),1-(drumResizeScale/2),1+(drumResizeScale/2), Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				scaleAnimation.setDuration(30);
				imageView.startAnimation(scaleAnimation);
			}

			if (nId == DRUM3DBEBEN1) {
				findViewById(R.id.drum_beben1flash).setVisibility(View.VISIBLE);
				hideFlash(findViewById(R.id.drum_beben1flash));
			}
			else if (nId == DRUM3DBEBEN2) {
				findViewById(R.id.drum_beben2flash).setVisibility(View.VISIBLE);
				hideFlash(findViewById(R.id.drum_beben2flash));
			}
			else if (nId == DRUM3DTOM1) {
				findViewById(R.id.drum_tomflash).setVisibility(View.VISIBLE);
				hideFlash(findViewById(R.id.drum_tomflash));
			}
			else if (nId == DRUM3DTOM2) {
				findViewById(R.id.drum_tom2flash).setVisibility(View.VISIBLE);
				hideFlash(findViewById(R.id.drum_tom2flash));
			}

		}



		// The time is the offset from the recording start. Started at 10 000 ms and hit at 10 400
		// ms gives 400. During playback the state is PLAY, so replayed hits are not recorded
		// again.
		if (m_nCurrentState == STATE_RECORD) {
			RecordItem record = new RecordItem(nId, SystemClock.elapsedRealtime()
					- m_lRecStartTime, imageID);
			m_vectRecords.add(record);
		}
		// Negative ids, such as the -1 marker StopRecord appends, make no sound.
		if (nId >= 0) {
			Statics.playSound(getApplicationContext(), nId);


		}


	}

	/**
	 * Playback is stopped outright, but recording is only paused so onResume can continue the same
	 * take.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		onBannerAdPause();
		if(m_nCurrentState == STATE_PLAY) {
			StopPlay();
		}
		else if (m_nCurrentState == STATE_RECORD) {

			PauseRecord();

		}

		// Drops any tasks still scheduled on the timer.
		addTimer.cancel();

		addTimer.purge();

	}

	/**
	 * The chronometer base minus the time of the pause, so it is zero or negative;
	 * RestartRecording adds it back to the current time.
	 */
	private long pausedTime;

	/**
	 * A recording started at 10 000 and paused at 25 000 stores -15 000. The chronometer is not
	 * stopped here.
	 */
	private void PauseRecord() {

		this.m_nCurrentState = STATE_PAUSE_RECORD;
		pausedTime = m_recorderTime.getBase() - SystemClock.elapsedRealtime();
	}

	/**
	 * StopRecord runs on every destroy whatever the state: it appends a marker, stops the
	 * chronometer and returns to idle. Sounds are released only after the exit was confirmed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StopRecord();
		if (m_bNeedExit == true) {
			try {
				Statics.releaseSounds();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Created once per instance and cancelled in onPause.
	 */
	Timer addTimer = new Timer();

	/**
	 * The fresh empty vector here is what m_vectRecords.size() checks see before any recording or
	 * load.
	 */
	private void SetDefaultValues() {
		Statics.GetScreenMeasure(this.getWindowManager().getDefaultDisplay());
		m_bNeedExit = false;
		m_vectRecords = new Vector<RecordItem>();
		m_nCurrentState = STATE_IDLE;

	}

	private void MenuOtherApps() {
		Intent intent = new Intent(this,OtherApps.class);
		startActivity(intent);
	}

	/**
	 * Idle with no items opens LoadScreen. Idle at position 0 starts playback, and the first item
	 * is posted after its own recorded time, so the silence before the first hit is kept. Idle at
	 * another position resets through StopPlay and retries once. During playback, a press stops
	 * only after the first item has fired. While recording, it stops and replays the new take.
	 */
	public void MenuPlay() {
		if (this.m_nCurrentState == STATE_IDLE) {
			if (this.m_vectRecords.size() == 0) {
				Intent intent = new Intent(this,
						LoadScreen.class);

				this.startActivity(intent);
			} else {
				if (m_nCurrentPlayPos == 0) {
					m_nCurrentState = STATE_PLAY;
					long base = SystemClock.elapsedRealtime();
					m_recorderTime.setBase(base);
					m_recorderTime.setTextColor(Color.WHITE);
					m_recorderTime.setVisibility(View.VISIBLE);
					m_recorderTime.start();
					m_PlayHandler.postDelayed(startPlaying,
							m_vectRecords.elementAt(m_nCurrentPlayPos).time);

				} else {
					StopPlay();
					this.MenuPlay();
				}
			}
		} else if (this.m_nCurrentState == STATE_PLAY) {
			if (m_nCurrentPlayPos != 0)
				this.StopPlay();
		} else if (this.m_nCurrentState == STATE_RECORD) {
			StopRecord();
			this.MenuPlay();
		}
	}

	/**
	 * Idle starts a new take and discards any unsaved one. Recording stops the take and asks for a
	 * name. Playback stops first and then starts recording. The blink chain starts 250 ms after
	 * the chronometer base is set.
	 */
	public void MenuRecord() {
		if (this.m_nCurrentState == STATE_IDLE) {
			if (m_nCurrentPlayPos != 0) {
				StopPlay();
				this.MenuRecord();
			} else {
				m_nCurrentState = STATE_RECORD;
				m_sTrackName = "";
				m_vectRecords = new Vector<RecordItem>();
				m_lRecStartTime = SystemClock.elapsedRealtime();
				m_recorderTime.setTextColor(Color.YELLOW);
				m_recorderTime.setVisibility(View.VISIBLE);
				m_recorderTime.setBase(m_lRecStartTime);
				bRecordTick = false;


				Handler handler = new Handler();
				handler.postDelayed(startRecording, 250);
				m_recorderTime.start();

			}
		} else if (this.m_nCurrentState == STATE_RECORD) {
			StopRecord();
			this.SaveDialog();
		} else if (this.m_nCurrentState == STATE_PLAY) {
			this.StopPlay();
			this.MenuRecord();
		}
	}

	/**
	 * Whatever the state, this ends at LoadScreen once playback or recording has stopped.
	 */
	public void MenuLoad() {
		if (this.m_nCurrentState == STATE_IDLE) {
			Intent intent = new Intent(this,
					LoadScreen.class);
			this.startActivity(intent);
		} else if (this.m_nCurrentState == STATE_PLAY) {
			this.StopPlay();
			this.MenuLoad();
		} else if (this.m_nCurrentState == STATE_RECORD) {
			this.StopRecord();
			this.MenuLoad();
		}
	}

	/**
	 * Only the most recent popup is kept. Each popup method calls hidePopUp first so the previous
	 * one is dismissed before it is overwritten.
	 */
	PopupWindow popupWindow;
	/**
	 * Created when the activity is constructed, so its callbacks run on the UI thread, and it is
	 * the only handler startPlaying is ever posted to.
	 */
	private final Handler m_PlayHandler = new Handler();
	/**
	 * Each run plays the item at m_nCurrentPlayPos and schedules the next one on m_PlayHandler
	 * after the gap between their recorded times. StopPlay takes back the pending run, so a new
	 * play never runs beside an old chain. For example, hits at 400 and 650 ms are scheduled
	 * 250 ms apart.
	 */
	private Runnable startPlaying = new Runnable() {

		public void run() {
			if (m_nCurrentState == STATE_PLAY) {
				boolean bRepeat = false;
				// Reads the current item's time and then advances, so the delay to the next item
				// is the gap between their recorded times.
				m_lCurrentPlayTime = m_vectRecords.elementAt(m_nCurrentPlayPos).time;
				m_nCurrentPlayPos++;
				if (m_nCurrentPlayPos < m_vectRecords.size()) {
					bRepeat = true;
					m_PlayHandler.postDelayed(startPlaying,
							m_vectRecords.elementAt(m_nCurrentPlayPos).time
									- m_lCurrentPlayTime);
				}
				// The position was already advanced, so the item being played now is at
				// m_nCurrentPlayPos - 1.
				int id = m_vectRecords.elementAt(m_nCurrentPlayPos - 1).id;
				int viewId = m_vectRecords.elementAt(m_nCurrentPlayPos - 1).imageID;
				// The -1 end marker fails this test. Its run only extends playback to the recorded
				// stop time: with hits at 400 and 650 and a marker at 2000, the last run at 2000
				// plays nothing and calls StopPlay.
				if (id > -1 && id < SOUNDS_COUNT)
					playSound(id,viewId);
				if (!bRepeat)
					StopPlay();

			}

		}

	};

	/**
	 * Inflates the about layout into a full-width popup; its three buttons close it or open one of
	 * two links.
	 */
	private void MenuAbout() {
		hidePopUp();
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.about, null);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		Button btnOk = popupView.findViewById(R.id.buttonOK);
		btnOk.setOnClickListener(v -> hidePopUp());

		Button buttonWWW = popupView.findViewById(R.id.buttonWWW);
		buttonWWW.setOnClickListener(v -> showWWW());

		Button buttonfacebook = popupView
				.findViewById(R.id.buttonfacebook);
		buttonfacebook.setOnClickListener(v -> showFacebook());




		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.drum_main), Gravity.CENTER | Gravity.CENTER, 0, 0);

	}

	/**
	 * Opens the facebook_url string resource with an ACTION_VIEW intent. If no installed app can
	 * handle it, startActivity throws ActivityNotFoundException and a toast says so.
	 */
	private void showFacebook() {
		String url = getString(R.string.facebook_url);

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Same as showFacebook but for the website_url string resource.
	 */
	private void showWWW() {
		String url = getString(R.string.website_url);

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound),
					Toast.LENGTH_SHORT).show();

		}
	}



	/**
	 * The checked radio button picks setLanguage(0) or setLanguage(1); if neither is checked the
	 * locale is left alone. In every case the activity then finishes and starts again with its own
	 * intent so resources reload, and m_bNeedExit stays false so the sounds are kept.
	 */
	private void MenuLanguage() {

		hidePopUp();
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.language, null);
		popupWindow = new PopupWindow(popupView,
				dpToPx(300), LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		final RadioButton option1 = popupView.findViewById(R.id.lang_option1);
		final RadioButton option2 = popupView.findViewById(R.id.lang_option2);

		Button langButton = popupView.findViewById(R.id.lang_button);
		langButton.setOnClickListener(v -> {

			if (option1.isChecked()) {
				setLanguage(0);
			} else if (option2.isChecked()) {
				setLanguage(1);
			}

			hidePopUp();
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		});


		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.drum_main), Gravity.CENTER | Gravity.CENTER, 0, 0);

	}

	/**
	 * Each button closes this popup before opening the next screen. The reset-ads button is shown
	 * and wired only when ConstRodo.isIsInEea() is true and is hidden otherwise.
	 */
	private void MenuSettings() {
		hidePopUp();
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.settings, null);
		popupWindow = new PopupWindow(popupView,
				dpToPx(300), LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		Button buttonLanguageMenu = popupView.findViewById(R.id.buttonLanguageMenu);
		Button buttonSkinMenu = popupView.findViewById(R.id.buttonSkinMenu);
		Button buttonAboutMenu = popupView.findViewById(R.id.buttonAboutMenu);
		Button buttonFbMenu = popupView.findViewById(R.id.buttonFbMenu);
		Button buttonResetAds = popupView.findViewById(R.id.resetAds);

		if(ConstRodo.isIsInEea()){
			buttonResetAds.setOnClickListener(view -> ConstRodo.resetRodoSetings(Drum.this,SplashActivity.class));
		}else {
			buttonResetAds.setVisibility(View.GONE);
		}

		buttonLanguageMenu.setOnClickListener(v -> {
			hidePopUp();
			MenuLanguage();
		});

		buttonSkinMenu.setOnClickListener(v -> {
			hidePopUp();
			changeSkin();
		});

		buttonAboutMenu.setOnClickListener(v -> {
			hidePopUp();
			MenuAbout();
		});

		buttonFbMenu.setOnClickListener(v -> {
			hidePopUp();
			showFacebook();
		});


		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.drum_main), Gravity.CENTER | Gravity.CENTER, 0, 0);

	}

	/**
	 * clearMemory must run first so the current bitmaps are freed before initDrum decodes the new
	 * ones. Any stored value other than the standard suffix switches to standard. apply writes the
	 * preference asynchronously.
	 */
	private void changeSkin(){
		clearMemory();
		if(currentSkin.equals(STANDARD_SKIN_NAME)){
			currentSkin=NEW_SKIN_NAME;
		}else {
			currentSkin=STANDARD_SKIN_NAME;
		}
		appPrefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = appPrefs.edit();
		prefsPrivateEditor.putString(SKIN,currentSkin);
		prefsPrivateEditor.apply();
		initDrum();
	}

	/**
	 * Also opened by the Back key through onKeyDown. OK sets m_bNeedExit before finish so
	 * onDestroy releases the sounds; Rate opens the store page for this package; Cancel only
	 * dismisses. Unlike the other popups, this one is not made focusable.
	 */
	private void menuExit() {

		hidePopUp();
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.exit, null);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupView.findViewById(R.id.button_ok).setOnClickListener(
				v -> {
					m_bNeedExit = true;
					hidePopUp();
					finish();
				});

		popupView.findViewById(R.id.button_rate).setOnClickListener(
				v -> Utils.openMarketLink(Drum.this,getPackageName()));


		popupView.findViewById(R.id.button_cancel).setOnClickListener(
				v -> hidePopUp());

		popupWindow.showAtLocation((View) findViewById(R.id.drum_main), Gravity.CENTER | Gravity.CENTER, 0, 0);

	}

	/**
	 * Shows a wait popup, then for id 0 or 1 sets the default locale and updates the resource
	 * configuration; any other id changes only the popup. MenuLanguage dismisses the popup right
	 * afterwards and restarts the activity.
	 */
	public void setLanguage(int id) {
		hidePopUp();
		Configuration config = new Configuration();
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.wait, null);
		popupWindow = new PopupWindow(popupView,
				dpToPx(300), LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.drum_main), Gravity.CENTER | Gravity.CENTER, 0, 0);

		switch (id) {
			case 0: {
				Locale en_locale = new Locale("");
				Locale.setDefault(en_locale);
				config.locale = en_locale;
				getResources().updateConfiguration(config, null);

				break;
			}
			case 1: {
				Locale pl_locale = new Locale("pl");
				Locale.setDefault(pl_locale);
				config.locale = pl_locale;
				getResources().updateConfiguration(config, null);

				break;
			}

		}
	}

	/**
	 * Back is always consumed and opens the exit popup instead of closing the activity; other keys
	 * go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			menuExit();
			return true;
		}


		return super.onKeyDown(keyCode, event);
	}

	private void hidePopUp() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Reposts itself every 250 ms while the state is STATE_RECORD. Once the state changes, the
	 * next run does nothing and the chain ends. RestartRecording and MenuRecord each start a new
	 * chain.
	 */
	private Runnable startRecording = new Runnable() {

		public void run() {
			ImageView button = findViewById(R.id.recordButton);

			if (m_nCurrentState == STATE_RECORD) {
				if (bRecordTick) {
					bRecordTick = false;
					button.setImageResource(R.drawable.record_on);
				} else {
					bRecordTick = true;
					button.setImageResource(R.drawable.record_off);
				}
				Handler handler = new Handler();
				handler.postDelayed(startRecording, 250);
			}
		}

	};

	private void RestartRecording() {
		m_nCurrentState = STATE_RECORD;
		Handler handler = new Handler();
		handler.postDelayed(startRecording, 250);
		// Moving the base by pausedTime makes the paused span not count. Paused after 15 s, the
		// chronometer resumes at 0:15, and a hit 2 s after resuming is stored at 17 000 ms.
		m_lRecStartTime = SystemClock.elapsedRealtime() + pausedTime;
		m_recorderTime.stop();
		m_recorderTime.setBase(SystemClock.elapsedRealtime() + pausedTime);
		m_recorderTime.start();
		m_recorderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends an end marker with id -1 and imageID 0 at the current offset, which becomes the
	 * track length that StopPlay displays. Started at 10 000 and stopped at 13 500 gives a marker
	 * at 3500. StopPlay then returns the state to idle.
	 */
	public void StopRecord() {
		ImageView button = findViewById(R.id.recordButton);
		button.setImageResource(R.drawable.record_off);
		m_recorderTime.stop();
		RecordItem record = new RecordItem(-1, SystemClock.elapsedRealtime()
				- m_lRecStartTime, 0);
		m_vectRecords.add(record);

		this.StopPlay();
	}

	/**
	 * Suggests a name from the current time as dd-MM-yyyy hh:mm with zero padding. MONTH is
	 * zero-based, so index 2 prints as 03, and HOUR is the 12-hour field, so 14:07 prints as
	 * 02:07.
	 */
	private void SaveDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.save_title));
		alert.setMessage(getString(R.string.save_message));

		EditText edtName = new EditText(this);
		Calendar time = Calendar.getInstance();
		String sTime;
		if (time.get(Calendar.DAY_OF_MONTH) < 10)
			sTime = "0" + Integer.toString(time.get(Calendar.DAY_OF_MONTH));
		else
			sTime = "" + Integer.toString(time.get(Calendar.DAY_OF_MONTH));
		sTime += "-";
		if (time.get(Calendar.MONTH) + 1 < 10)
			sTime += "0" + Integer.toString(time.get(Calendar.MONTH) + 1);
		else
			sTime += Integer.toString(time.get(Calendar.MONTH) + 1);
		sTime += "-";
		sTime += Integer.toString(time.get(Calendar.YEAR));
		sTime += " ";
		if (time.get(Calendar.HOUR) < 10)
			sTime += "0" + Integer.toString(time.get(Calendar.HOUR));
		else
			sTime += Integer.toString(time.get(Calendar.HOUR));
		sTime += ":";
		if (time.get(Calendar.MINUTE) < 10)
			sTime += "0" + Integer.toString(time.get(Calendar.MINUTE));
		else
			sTime += Integer.toString(time.get(Calendar.MINUTE));

		edtName.setText(sTime);

		//Ustawienie ograniczenia znaków. Tylko 25 znaków może być wpisanych
		edtName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(25)});

		alert.setView(edtName);

		// After saving, the name and the take are cleared, so the next Play opens LoadScreen.
		// Cancel leaves the take in memory.
		alert.setPositiveButton(getString(R.string.save),
				(dialog, which) -> {
					m_sTrackName = edtName.getText().toString();
					SaveFile();
					m_sTrackName = "";
					m_vectRecords = new Vector<RecordItem>();
				});

		alert.setNegativeButton(getString(R.string.cancel),
				(dialog, which) -> {
					// Canceled.
				});

		alert.show();
	}

	/**
	 * Turns the name into a file name: trims it, cuts names over 20 characters to their first 19,
	 * replaces spaces, dots, commas, colons, slashes and non-ASCII characters with underscores,
	 * and lower-cases it. "Jam 1: Take.2" becomes "jam_1__take_2".
	 */
	private void SaveFile() {
		String sTemp, sFileName = "";

		sTemp = m_sTrackName.trim();

		if (sTemp.length() > 20)
			sTemp = sTemp.substring(0, 19);

		sTemp = sTemp.replaceAll(" ", "_");
		sTemp = sTemp.replaceAll("[.,]", "_");
		sTemp = sTemp.replaceAll(",", "_");
		sTemp = sTemp.replaceAll("[:/]", "_");
		sTemp = sTemp.replaceAll("[^\\x00-\\x7F]", "_");
		sTemp = sTemp.toLowerCase(Locale.ENGLISH);

		File fileToSave = new File(getFilesDir() , sTemp + ".snd");

		boolean bFileOK = false;
		int nCounter = 0;
		// If the name is taken, a counter is appended: "jam.snd" existing leads to "jam1.snd",
		// then "jam2.snd", and so on. Past 50 the base switches to "noname" and the counter
		// restarts.
		while (!bFileOK) {
			if (fileToSave.isFile()) {
				nCounter++;
				if (nCounter > 50) {
					nCounter = 0;
					sTemp = "noname";
				}
				fileToSave = new File(getFilesDir(), sTemp + nCounter
						+ ".snd");
			} else {
				bFileOK = true;
				if (nCounter == 0)
					sFileName = sTemp + ".snd";
				else
					sFileName = sTemp + nCounter + ".snd";
			}
		}

		String sInfoMsg;
		try {

			// openFileOutput writes into getFilesDir, the same directory the existence check used.
			// Each item is written as its own object, which is what LoadTrack reads back one at a
			// time.
			FileOutputStream fout = openFileOutput(sFileName, MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			for (int i = 0; i < m_vectRecords.size(); i++)
				oos.writeObject(m_vectRecords.elementAt(i));
			fout.close();
			oos.close();

			sInfoMsg = getString(R.string.msg_successsave);

		} catch (IOException e) {
			// The toast shows either the success message or the error message followed by the
			// exception text.
			sInfoMsg = getString(R.string.msg_errorsave) + e.getMessage();
		}

		Toast toast = Toast
				.makeText(this, sInfoMsg, Toast.LENGTH_LONG);
		toast.show();

	}

	/**
	 * Only the file name of Globals.fTrack is used, and it is opened from the app's private files
	 * directory. If opening fails, the vector keeps its old items, because clearing happens only
	 * after both streams are open.
	 */
	private void LoadTrack() {

		try (FileInputStream fis = openFileInput(Globals.fTrack.getName());
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			RecordItem tempRecordItem;
			m_vectRecords.removeAllElements();

			// Items are read one object at a time until reading throws at end of stream. The
			// IOException catch ends a normal load, items read before it are kept, and the
			// streams are closed either way.
			while ((tempRecordItem = (RecordItem) ois.readObject()) != null)
				m_vectRecords.add(tempRecordItem);

		}

		catch ( IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The shared reset to idle. It takes back the pending playback run and rewinds to position 0.
	 * A non-empty take shows its length from the last item's time: last time 3500 sets the base to
	 * now - 3500, so the display reads 00:03. An empty take hides the chronometer.
	 */
	private void StopPlay() {

		m_PlayHandler.removeCallbacks(startPlaying);
		m_lCurrentPlayTime = 0;
		m_nCurrentPlayPos = 0;
		m_recorderTime.stop();
		if (m_vectRecords.size() > 0) {
			m_recorderTime.setBase(SystemClock.elapsedRealtime()
					- m_vectRecords.lastElement().time);
			m_recorderTime.setTextColor(Color.WHITE);
			m_recorderTime.setVisibility(View.VISIBLE);
		} else
			m_recorderTime.setVisibility(View.INVISIBLE);

		m_nCurrentState = STATE_IDLE;

	}

	/**
	 * Acts only on the tag "RateUsYes", by opening the store page for this package; other tags do
	 * nothing.
	 */
	public void rateUsClick(View v) {
		String whichButton = (String) v.getTag();

		switch (whichButton) {
			case "RateUsYes":
				Utils.openMarketLink(Drum.this, getPackageName());
				break;
		}



	}

	/**
	 * Rounds dp times the screen density; 300 dp at density 2.0 gives 600 px.
	 */
	public int dpToPx(int dp) {
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	private void initMenu() {
		// Stop ends playback directly but routes a recording through MenuRecord so the save dialog
		// appears; when idle it does nothing.
		View stopButton = findViewById(R.id.stopButton);
		stopButton.setOnClickListener(v -> {
			if (m_nCurrentState == STATE_PLAY)
				StopPlay();
			else if (m_nCurrentState == STATE_RECORD)
				MenuRecord();
		});

		View playButton = findViewById(R.id.playButton);
		playButton.setOnClickListener(v -> MenuPlay());

		View recordButton = findViewById(R.id.recordButton);
		recordButton.setOnClickListener(v -> MenuRecord());

		View loadButton = findViewById(R.id.menuButton);
		loadButton.setOnClickListener(v -> MenuLoad());

		View aboutButton = findViewById(R.id.aboutButton);
		aboutButton.setOnClickListener(v -> MenuAbout());

		View settingsButton = findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(v -> MenuSettings());

		View moreSongsButton = findViewById(R.id.moreSongsButton);
		moreSongsButton.setOnClickListener(v -> MenuOtherApps());


	}
	/**
	 * Clearing and then setting the background again before start makes the pedal frame animation
	 * run on each kick.
	 */
	private void pedalAnimation() {
		ImageView pedalImage  =  findViewById(R.id.pedalImage);
		pedalImage.setBackgroundDrawable(null);
		pedalImage.setBackgroundResource(R.drawable.pedal_animation);
		AnimationDrawable pedalAnimation = (AnimationDrawable) pedalImage.getBackground();
		pedalAnimation.start();
	}

	@Override
	public boolean isMultiFullScreenApp() {
		return false;
	}

	/**
	 * onCreate looks up views right after super.onCreate, so this layout has to be in place by
	 * then.
	 */
	@Override
	public int getContentViewID() {
		return R.layout.drum_3d_layout;
	}

	@Override
	public String getBannerId() {
		return "ca-app-pub-0000000000000000/0000000000";
	}

	@Override
	public String getFullScreenId() {
		return "ca-app-pub-0000000000000000/0000000001";
	}

	@Override
	public String getAdmobAppID() {
		return "ca-app-pub-0000000000000000~0000000000";
	}


	/**
	 * Chooses the decode sample size from the width's ratio to 1280: above 0.5 gives 1, above 0.25
	 * gives 2, otherwise 4. A width of 800 gives 1, 480 gives 2, and 320 (exactly 0.25) gives 4,
	 * which decodes at a quarter of the width and height.
	 */
	protected static int calculateSampleSize(int width) {
		int size;

		float ratio = width / (1280f);

		if (ratio > 0.5f) {
			size = 1;
		} else if (ratio > 0.25f) {
			size = 2;
		} else
			size = 4;

		return size;
	}
}
