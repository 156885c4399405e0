/*
 * Checks one drum pad on its own, without the Drum screen: its hit box, its click image and its
 * sample. pad() builds a fresh FrameLayout holding one ImageView, with the off image as its
 * background and the given gravity and margins, and wraps it in a DrumItem or a DrumItem3d. pad()
 * also reads the image's bitmap size into width and height, and the hit-box checks use these as
 * their bounds. setUp fixes the device size at 800x480, so the RIGHT, BOTTOM and CENTER cases are
 * worked out against that screen.
 */
package pl.weldevo.best3ddrumset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrumItemTest {

	/**
	 * The pad's two background resources: OFF when idle and ON while clicked. The click test tells
	 * them apart by the resource id each drawable was created from.
	 */
	static final int OFF = R.drawable.loadplaybtn, ON = R.drawable.loadplay_on;

	Activity activity;
	FrameLayout layout;
	ImageView image;
	int width, height;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The non-3d hit box is placed against this fixed size. With 800x480, a RIGHT|BOTTOM pad
		// with a right margin of 20 and a bottom margin of 10 ends just before x 780 and y 470.
		Statics.nDeviceWidth = 800;
		Statics.nDeviceHeight = 480;
	}

	/** A snare pad on an image with these gravity and margins. */
	DrumItem pad(boolean in3d, int gravity, int left, int top, int right, int bottom) {
		layout = new FrameLayout(activity);
		image = new ImageView(activity);
		image.setId(R.id.background);
		image.setBackgroundResource(OFF);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
		params.setMargins(left, top, right, bottom);
		layout.addView(image, params);
		// The layout is not attached to the activity here, so the expected box comes from the
		// bitmap's own size plus the margins, not from measured view bounds.
		width = ((BitmapDrawable) image.getBackground()).getBitmap().getWidth();
		height = ((BitmapDrawable) image.getBackground()).getBitmap().getHeight();
		// Both kinds get the same view id, the same images and DRUM3DBEBEN1, which the sample test
		// expects to play the snare.
		return in3d ? new DrumItem3d(activity, layout, Drum.DRUM3DBEBEN1, R.id.background, OFF, ON)
				: new DrumItem(activity, layout, Drum.DRUM3DBEBEN1, R.id.background, OFF, ON);
	}

	static boolean touched(DrumItem item, int x, int y) {
		// Down event at (x, y) with time 0 and no meta state. Every call passes 0 as the second
		// argument.
		return item.IsTouched(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), 0);
	}

	@Test
	public void hitBoxFollowsTheImageItsMarginsAndGravity() {
		// Worked case: the box spans x from 780-width to 779 and y from 470-height to 469. One
		// pixel past either end is a miss.
		DrumItem item = pad(false, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 20, 10);
		assertTrue(touched(item, 779, 469));
		assertTrue(touched(item, 780 - width, 470 - height));
		assertFalse(touched(item, 780, 469));
		assertFalse(touched(item, 779, 470));
		assertFalse(touched(item, 778 - width, 469));

		// With LEFT|TOP and margins 10 and 5, the box starts at (10, 5). The far corner is checked
		// at width-2 and height-2 past the margins, and y 4+height already misses.
		item = pad(false, Gravity.LEFT | Gravity.TOP, 10, 5, 0, 0);
		assertTrue(touched(item, 10, 5));
		assertTrue(touched(item, 8 + width, 3 + height));
		assertFalse(touched(item, 9, 5));
		assertFalse(touched(item, 10, 4 + height));

		// CENTER on 800x480 puts the box's top-left at (400-width/2, 240-height/2).
		item = pad(false, Gravity.CENTER, 0, 0, 0, 0);
		assertTrue(touched(item, 400 - width / 2, 240 - height / 2));
		assertFalse(touched(item, 399 - width / 2, 240));
		assertFalse(touched(item, 400, 240 + height / 2));
	}

	@Test
	public void hitBoxIn3dFollowsTheImageOnScreenOnceMeasured() {
		DrumItem3d item = (DrumItem3d) pad(true, Gravity.LEFT | Gravity.TOP, 10, 5, 0, 0);
		// The layout must be attached and the looper idled, so that layout runs and
		// getLocationOnScreen returns real coordinates.
		activity.setContentView(layout);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int[] at = new int[2];
		image.getLocationOnScreen(at);
		// The 3d box is empty until SetImageRectangle copies the measured on-screen rectangle, so
		// a touch just inside the image misses here.
		assertFalse(touched(item, at[0] + 1, at[1] + 1));
		item.SetImageRectangle();
		assertTrue(touched(item, at[0] + 1, at[1] + 1));
		assertTrue(touched(item, at[0] + width - 1, at[1] + height - 1));
		// The screen x of the image itself misses, so the left edge is exclusive in 3d mode.
		assertFalse(touched(item, at[0], at[1] + 1));
		assertFalse(touched(item, at[0] + 1, at[1] + height));
	}

	@Test
	public void clickShowsTheOnImageFor50Ms() {
		DrumItem item = pad(false, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 0);
		item.SetClicked(true);
		assertEquals(ON, shadowOf(image.getBackground()).getCreatedFromResId());
		assertTrue(item.IsClicked());
		// Advancing the main looper by 50 ms runs the delayed reset to the off image.
		DrumTest.idle(50);
		assertEquals(OFF, shadowOf(image.getBackground()).getCreatedFromResId());
		assertFalse(item.IsClicked());

		// without bSword the pad stays clicked until SetUnClicked
		item.SetClicked(false);
		DrumTest.idle(50);
		assertEquals(OFF, shadowOf(image.getBackground()).getCreatedFromResId());
		assertTrue(item.IsClicked());
	}

	@Test
	public void playSoundPlaysThePadsSample() {
		// Gives the pool the pad plays into, with every sample reported loaded.
		DrumTest.loadSounds();
		pad(false, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 0).PlaySound();
		assertTrue(DrumTest.pool().wasResourcePlayed(Statics.DRUM3D_SOUND_SNARE));
		assertFalse(DrumTest.pool().wasResourcePlayed(Statics.DRUM3D_SOUND_KICK));
	}
}
