package pl.weldevo.best3ddrumset;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import pl.weldevo.netigenapi.Utils;

/**
 * Shows links to other apps; each row hands a fixed package name to the store link helper.
 */
public class OtherApps extends Activity
{	
	LinearLayout piano1;

	LinearLayout piano2;

	LinearLayout piano3;

	LinearLayout piano4;

	LinearLayout piano5;

	LinearLayout piano6;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherapps_layout);
		initListeners();
	}

	/**
	 * Runs after setContentView, since findViewById only finds views of the inflated layout; each
	 * field holds a different row despite the shared name.
	 */
	private void initListeners() 
	{
		piano1 = (LinearLayout)findViewById(R.id.jamaican_link);
		piano2 = (LinearLayout)findViewById(R.id.jazz_link);
		piano3 = (LinearLayout)findViewById(R.id.piano_link);
		piano4 = (LinearLayout)findViewById(R.id.electro_link);
		piano5 = (LinearLayout)findViewById(R.id.tabla_link);
		piano6 = (LinearLayout)findViewById(R.id.sudoku_link);
		
		piano1.setOnClickListener(v -> linkToApp("pl.weldevo.bestjamaicanpercussion"));
		piano2.setOnClickListener(v -> linkToApp("pl.weldevo.bestjazzpercussion"));
		piano3.setOnClickListener(v -> linkToApp("com.weldevo.piano"));
		piano4.setOnClickListener(v -> linkToApp("pl.weldevo.bestelectrodrums"));
		piano5.setOnClickListener(v -> linkToApp("pl.weldevo.besttabla"));
		piano6.setOnClickListener(v -> linkToApp("pl.weldevo.sudoku"));
	}
	
	private void linkToApp(String part) {
		Utils.openMarketLink(OtherApps.this, part);
	}

	
}
