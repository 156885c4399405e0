/*
 * One row in LoadScreen's list of saved tracks: a play bar, a buttons bar, a name label and play,
 * edit and delete buttons, all placed at a vertical offset given by the row index and added to the
 * given layout. Tapping the play bar hands the file to Globals and closes the screen. Edit and
 * delete each open a dialog, and on OK change the file and restart LoadScreen so every row is
 * rebuilt. Each tap shows the clicked state for 50 ms through the shared setUnclicked runnable.
 */
package pl.weldevo.best3ddrumset;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class LoadItem implements View.OnClickListener {

	/**
	 * Each DrawItem gets the same drawable for both states, so setClicked does not change what is
	 * drawn.
	 */
	public static final int G_LOAD_EDIT_ON = R.drawable.loadedit_on,
			G_LOAD_DELETE_ON = R.drawable.loadremove_on,
			G_LOAD_PLAY_ON = R.drawable.loadplay_on,
			G_LOAD_PLAYBAR = R.drawable.loadplaybtn,
			G_LOAD_BUTTONSBAR = R.drawable.loadbuttons;

	private LoadScreen m_Parent;
	private Context m_Context;

	private File m_File;

	/**
	 * Clears all three buttons, whichever one was pressed.
	 */
	Runnable setUnclicked = new Runnable() {
		public void run() {
			m_diPlayBar.setClicked(false);
			m_diEditButton.setClicked(false);
			m_diDeleteButton.setClicked(false);
		}
	};

	private DrawItem m_diPlayBar, m_diButtonsBar;
	public DrawItem m_diPlayButton, m_diEditButton, m_diDeleteButton;
	private TextView m_tvTrackName;

	private int m_nPos; // czesty offset miedzy nagraniami
	private int m_nOffsetY; // bezwzglêdny offset calego (regulowane wmontowoana
							// wartosc poczatkowa i zaleznosc offsetu od numeru
							// nagrania
	private String m_sText;

	public LoadItem(LoadScreen parent, Resources res, RelativeLayout layout,
			int pos, File file, String text) {
		m_Parent = parent;
		m_Context = m_Parent.getBaseContext();
		m_File = file;
		m_nPos = pos;
		m_sText = text;
		// With a start of 200, row height 150 and pos 2, the row begins at y 500.
		m_nOffsetY = Globals.nFilesStartPosition + m_nPos * Globals.nOptionHeight;

		// Sizes and positions come from Statics.GetDeviceX and GetDeviceY applied to the given
		// factors, each offset by the row's m_nOffsetY.
		m_diPlayBar = new DrawItem(m_Context, res, G_LOAD_PLAYBAR,
				G_LOAD_PLAYBAR, Statics.GetDeviceX(0.05), m_nOffsetY
						+ Statics.GetDeviceY(0.025), Statics.GetDeviceX(0.1),
				Statics.GetDeviceY(0.125));
		// Only the play bar, edit and delete buttons get this listener; onClick tells them apart
		// by reference.
		m_diPlayBar.setOnClickListener(this);

		m_diButtonsBar = new DrawItem(m_Context, res, G_LOAD_BUTTONSBAR,
				G_LOAD_BUTTONSBAR, Statics.GetDeviceX(0.78), m_nOffsetY
						+ Statics.GetDeviceY(0.025), Statics.GetDeviceX(0.16),
				Statics.GetDeviceY(0.125));

		m_tvTrackName = new TextView(m_Context);
		// Cuts the last four characters, so "beat1.snd" shows as "beat1"; the text must have at
		// least four characters, and ChangeName appends ".snd" back.
		m_sText = m_sText.substring(0, m_sText.length() - 4);
		m_tvTrackName.setText(m_sText);
		m_tvTrackName.setTextSize(17);
		m_tvTrackName.setTextColor(Color.GRAY);
		m_tvTrackName.setTypeface(Typeface.create("Droid Sans",
				Typeface.BOLD));
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				Statics.GetDeviceX(0.475), Globals.nOptionHeight);
		lParams.topMargin = m_nOffsetY + Statics.GetDeviceY(0.045);
		lParams.leftMargin = Statics.GetDeviceX(0.175);
		m_tvTrackName.setLayoutParams(lParams);

		// Width and height both come from GetDeviceX, so the icon's size follows the device width
		// alone.
		m_diPlayButton = new DrawItem(m_Context, res, G_LOAD_PLAY_ON,
				G_LOAD_PLAY_ON, Statics.GetDeviceX(0.085), m_nOffsetY
						+ Statics.GetDeviceY(0.065),
				Statics.GetDeviceX(0.03), Statics.GetDeviceX(0.032));

		m_diEditButton = new DrawItem(m_Context, res, G_LOAD_EDIT_ON,
				G_LOAD_EDIT_ON, Statics.GetDeviceX(0.8), m_nOffsetY
						+ Statics.GetDeviceY(0.055), Statics.GetDeviceX(0.035),
				Statics.GetDeviceX(0.039));
		m_diEditButton.setOnClickListener(this);

		m_diDeleteButton = new DrawItem(m_Context, res, G_LOAD_DELETE_ON,
				G_LOAD_DELETE_ON, Statics.GetDeviceX(0.88), m_nOffsetY
						+ Statics.GetDeviceY(0.05), Statics.GetDeviceX(0.03),
				Statics.GetDeviceX(0.04));
		m_diDeleteButton.setOnClickListener(this);

		layout.addView(m_diPlayBar);
		layout.addView(m_diButtonsBar);
		layout.addView(m_tvTrackName);
		layout.addView(m_diPlayButton);
		layout.addView(m_diEditButton);
		layout.addView(m_diDeleteButton);
	}

	@Override
	public void onClick(View v) {
		// The Handler runs setUnclicked on this click's thread after 50 ms.
		Handler handler = new Handler();
		if (v == m_diPlayBar) {
			m_diPlayBar.setClicked(true);
			handler.postDelayed(setUnclicked, 50);
			LoadTrack();
		} else if (v == m_diEditButton) {
			m_diEditButton.setClicked(true);
			handler.postDelayed(setUnclicked, 50);
			EditTrack();
		} else if (v == m_diDeleteButton) {
			m_diDeleteButton.setClicked(true);
			handler.postDelayed(setUnclicked, 50);
			DeleteTrack();
		}
	}

	/**
	 * The chosen file reaches the rest of the app only through these statics; finish() then closes
	 * the list.
	 */
	private void LoadTrack() {
		Globals.bFileLoading=true;
		Globals.fTrack=m_File;
		m_Parent.finish();
	}

	private void EditTrack() {
		/* Alert dialog */
		final AlertDialog.Builder alert = new AlertDialog.Builder(m_Parent);

		alert.setTitle(m_Parent.getString(R.string.msg_edittitle));
		alert.setMessage(m_Parent.getString(R.string.msg_edit));

		// Set an EditText view to get user input
		final EditText input = new EditText(m_Parent);
		input.setText(m_sText);
		alert.setView(input);

		alert.setPositiveButton(m_Parent.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// LoadScreen is restarted whatever ChangeName returns, so the rows are
						// rebuilt from the files as they now are.
						ChangeName(input.getText().toString());
						m_Parent.finish();
						m_Parent.startActivity(new Intent(m_Parent,
								LoadScreen.class));
					}
				});
		alert.setNegativeButton(m_Parent.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});

		alert.show();
	}

	private void DeleteTrack() {
		/* Alert dialog */
		final AlertDialog.Builder alert = new AlertDialog.Builder(m_Parent);

		alert.setTitle(m_Parent.getString(R.string.msg_deletetitle));
		alert.setMessage(m_Parent.getString(R.string.msg_delete));

		alert.setPositiveButton(m_Parent.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// The list is restarted whatever delete() returns.
						m_File.delete();
						m_Parent.finish();
						m_Parent.startActivity(new Intent(m_Parent,
								LoadScreen.class));
					}
				});
		alert.setNegativeButton(m_Parent.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});

		alert.show();
	}

	private boolean ChangeName(String sNewName) {
		// Moves the file into getFilesDir() with ".snd" appended, wherever it was before. A name
		// that another file already holds is refused, so that file is kept.
		File fNewFile = new File(m_Context.getFilesDir(), sNewName + ".snd");
		// The && short-circuits, so renameTo runs only when the target is free; a new name
		// "groove" becomes groove.snd in getFilesDir().
		return !fNewFile.exists() && m_File.renameTo(fNewFile);
	}
}
