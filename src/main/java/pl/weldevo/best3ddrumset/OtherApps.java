/*
 * Shows a screen of links to other apps. After the layout is inflated, initListeners finds six
 * rows by id and gives each a click listener. Each listener passes its own fixed package name
 * through linkToApp to Utils.openMarketLink, with this activity as the context.
 */
package pl.weldevo.best3ddrumset;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import pl.weldevo.netigenapi.Utils;

public class OtherApps extends Activity
{	
	LinearLayout jamaicanLink;

	LinearLayout jazzLink;

	LinearLayout pianoLink;

	LinearLayout electroLink;

	LinearLayout tablaLink;

	LinearLayout sudokuLink;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherapps_layout);
		initListeners();
	}

	/**
	 * Runs after setContentView, since findViewById only finds views of the inflated layout.
	 */
	private void initListeners() 
	{
		jamaicanLink = findViewById(R.id.jamaican_link);
		jazzLink = findViewById(R.id.jazz_link);
		pianoLink = findViewById(R.id.piano_link);
		electroLink = findViewById(R.id.electro_link);
		tablaLink = findViewById(R.id.tabla_link);
		sudokuLink = findViewById(R.id.sudoku_link);
		
		jamaicanLink.setOnClickListener(v -> linkToApp("pl.weldevo.bestjamaicanpercussion"));
		jazzLink.setOnClickListener(v -> linkToApp("pl.weldevo.bestjazzpercussion"));
		pianoLink.setOnClickListener(v -> linkToApp("com.weldevo.piano"));
		electroLink.setOnClickListener(v -> linkToApp("pl.weldevo.bestelectrodrums"));
		tablaLink.setOnClickListener(v -> linkToApp("pl.weldevo.besttabla"));
		sudokuLink.setOnClickListener(v -> linkToApp("pl.weldevo.sudoku"));
	}
	
	/**
	 * Every row goes through here, so a change in how a link opens needs only this one place.
	 */
	private void linkToApp(String packageName) {
		Utils.openMarketLink(OtherApps.this, packageName);
	}

	
}
