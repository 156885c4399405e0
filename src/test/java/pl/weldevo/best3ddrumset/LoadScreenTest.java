/*
 * Tests the saved-tracks list. setUp builds a Drum and writes five small track files into its
 * files dir, one in a subfolder, one ending .txt and one ending in upper-case .SND. It then opens
 * the list from the menu button and builds LoadScreen from the started intent while the Drum is
 * stopped. The list is walked by position: rows() is the inner group of the ScrollView, and each
 * track takes six children from index 3 on. Choosing a track finishes the list, and resuming the
 * Drum then plays the track, or reopens the list when the file cannot be read.
 */
package pl.weldevo.best3ddrumset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class LoadScreenTest {

	ActivityController<Drum> drum;
	LoadScreen list;
	File dir;

	@Before
	public void setUp() throws Exception {
		Globals.bFileLoading = false;
		DrumTest.loadSounds();
		drum = Robolectric.buildActivity(Drum.class).setup();
		dir = drum.get().getFilesDir();
		// a kick at 100 ms, then the end marker at 200 ms
		assertTrue(new File(dir, "sub").mkdir());
		// Every file gets the same two items, so only the names tell the tracks apart.
		for (String name : new String[] { "beat.snd", "other.snd", "sub/deep.snd", "notes.txt", "loud.SND" })
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
				out.writeObject(new RecordItem(Drum.DRUM3DSTOPA, 100, R.id.drum_stopa));
				out.writeObject(new RecordItem(-1, 200, 0));
			}
		drum.get().findViewById(R.id.menuButton).performClick();
		// Stopped as it would be behind the list, so tests can later restart and resume it.
		drum.pause().stop();
		list = Robolectric.buildActivity(LoadScreen.class, shadowOf(drum.get()).getNextStartedActivity()).setup().get();
	}

	/** The views of the row that shows the name: play bar, buttons bar, name, play, edit, delete. */
	ViewGroup rows() {
		return (ViewGroup) ((ScrollView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	int row(String name) {
		// The first three children come before any track. Each track adds six, with the name at
		// offset 2.
		for (int i = 3; i < rows().getChildCount(); i += 6)
			if (((TextView) rows().getChildAt(i + 2)).getText().toString().equals(name))
				return i;
		// Fails the test, naming the track that is not listed.
		throw new AssertionError(name);
	}

	@Test
	public void listsTheTracksAndPlaysTheChosenOne() {
		// The set leaves out loud.SND and notes.txt, so the suffix match is case-sensitive, and
		// deep comes from the subfolder.
		Set<String> names = new HashSet<>();
		for (int i = 3; i < rows().getChildCount(); i += 6)
			names.add(((TextView) rows().getChildAt(i + 2)).getText().toString());
		// folders are searched, and only names ending in .snd are tracks
		assertEquals(Set.of("beat", "other", "deep"), names);

		rows().getChildAt(row("beat")).performClick();
		assertTrue(list.isFinishing());
		DrumTest.pool().clearPlayed();
		// Resumed after the list finished. 150 ms covers the kick at 100.
		drum.restart().resume();
		DrumTest.idle(150);
		assertTrue(DrumTest.pool().wasResourcePlayed(Statics.DRUM3D_SOUND_KICK));
	}

	@Test
	public void aTrackThatCannotBeReadOpensTheListAgain() throws Exception {
		// Replaces the track with bytes that are not an object stream.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "beat.snd"))) {
			out.write("not a track".getBytes());
		}
		rows().getChildAt(row("beat")).performClick();
		drum.restart().resume();
		// Reading fails when the Drum resumes, and it opens the list again.
		assertEquals(LoadScreen.class.getName(), shadowOf(drum.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void renamesATrack() {
		// Offset 4 is the edit button. Its dialog is prefilled with the name without .snd.
		rows().getChildAt(row("beat") + 4).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		assertEquals("beat", name.getText().toString());
		name.setText("renamed");
		DrumTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(dir, "beat.snd").exists());
		assertTrue(new File(dir, "renamed.snd").isFile());
		// After a rename, the list starts itself again.
		assertEquals(LoadScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// a name that another track holds is refused, and both tracks are kept
		rows().getChildAt(row("other") + 4).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("renamed");
		// renamed.snd already exists, so the rename is refused and other.snd stays.
		DrumTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(dir, "other.snd").isFile());
		assertTrue(new File(dir, "renamed.snd").isFile());
	}

	@Test
	public void deletesATrack() {
		// Offset 5 is delete, confirmed with the positive button.
		rows().getChildAt(row("beat") + 5).performClick();
		DrumTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(dir, "beat.snd").exists());
		assertTrue(new File(dir, "other.snd").exists());
	}
}
