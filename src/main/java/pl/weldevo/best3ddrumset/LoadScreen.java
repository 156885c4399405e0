/*
 * Builds a scrollable list screen for the .snd files found under the app's files directory.
 * onCreate first records the display size in Statics, because every GetDeviceX and GetDeviceY call
 * scales by it. LoadFiles then fills the file and name vectors. InitBackground sizes the
 * background and title bar from the file count and stores row metrics in Globals. Finally one
 * LoadItem per file is added to the same RelativeLayout, which sits inside a ScrollView.
 */
package pl.weldevo.best3ddrumset;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

public class LoadScreen extends Activity 
{
	private DrawItem m_diTitleBar;
	private TextView m_tvTitleBar;
	
	private RelativeLayout m_Layout;
	private ScrollView m_ScrollLayout;
	
	/**
	 * The file and name vectors are filled in LoadFiles and read by the same index i in onCreate,
	 * so they must keep the same length and order.
	 */
	private Vector<LoadItem> m_vectTracks;
	private Vector<File>  m_vectFilesInFolder ;
	private Vector<String> m_vectTrackNames;
		
	public static final int G_LOAD_BAR = R.drawable.loadbar;
	public static final int G_LOAD_BG = R.drawable.loadscreen;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay(); 
        Statics.GetScreenMeasure(display);
        
        m_ScrollLayout 		= new ScrollView(this);
        
        m_Layout = new RelativeLayout(this);
        
        // LoadFiles must run before InitBackground, which reads the file count to size the
        // background.
        LoadFiles();
        InitBackground();
       
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Statics.GetDeviceX(1.0),RelativeLayout.LayoutParams.MATCH_PARENT);
        m_Layout.setLayoutParams(params);
        
        for( int i = 0; i < m_vectFilesInFolder.size(); i++ ) {
        
       	m_vectTracks.add( new LoadItem(this, getResources(),m_Layout, i,  m_vectFilesInFolder.elementAt(i), m_vectTrackNames.elementAt(i)));        	//Load songs names in folder to Title and IDTrack in idFolder
        }
        
        m_ScrollLayout.addView(m_Layout);       
        setContentView ( m_ScrollLayout );
        
    }

    @Override
    protected void onPause() 
    {
    	super.onPause();
    	
    	this.finishActivity( -1 );
    }

	private void InitBackground() 
	{
		int nTitleTopMargin	= Statics.GetDeviceY( 0.006 );
		int nTitleHeight	= Statics.GetDeviceY( 0.117 );
		int nTitleTextMarginLeft	= Statics.GetDeviceX( 0.023 );
		int nTitleTextMarginTop	= Statics.GetDeviceY( 0.015 );
		int nTitleTextSize	= Statics.GetDeviceY( 0.063 );
		
		int nBackgroundHeight;
		
		Globals.nOptionHeight = Statics.GetDeviceY( 0.175 );
		Globals.nFilesStartPosition = nTitleTopMargin + nTitleHeight;
		
		// With 0 to 4 files the background fills the screen; from 5 on it grows with the list. For
		// example, on a 1000 px tall screen with 6 files it is 6 + 117 = 123 px to the first row,
		// plus 6 × 175, giving 1173 px.
		if ( m_vectFilesInFolder.size() < 5 )			// Less than 5 songs in folder background
		{
			 nBackgroundHeight = Statics.GetDeviceY( 1.0 );
		}
		else
		{
			nBackgroundHeight = Globals.nFilesStartPosition + m_vectFilesInFolder.size() * Globals.nOptionHeight;
		}
		
		Bitmap bmpScaledBackground = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), G_LOAD_BG), Statics.nDeviceWidth , nBackgroundHeight , true);
		ImageView bg = new ImageView(this);
		bg.setImageBitmap(bmpScaledBackground);
		bg.setLayoutParams( new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		m_Layout.addView(bg);
		
		// Title Bar
		m_diTitleBar = new DrawItem(this, getResources(), G_LOAD_BAR, G_LOAD_BAR, 0, nTitleTopMargin, Statics.nDeviceWidth, nTitleHeight);
		m_Layout.addView( m_diTitleBar );
		
		// Title Bar Title
		m_tvTitleBar = new TextView(this);
		m_tvTitleBar.setText(getString(R.string.load_title) );
		
		
		// The box is 1.4 times the derived text size (63 px on a 1000 px screen gives 88 px tall),
		// while the text itself is set to 18 sp below.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Statics.nDeviceWidth, (int) (nTitleTextSize * 1.4));
		
		params.leftMargin = nTitleTextMarginLeft;
		params.topMargin = nTitleTextMarginTop;
		
		m_tvTitleBar.setLayoutParams( params );
		m_tvTitleBar.setTextColor(Color.GRAY);
		m_tvTitleBar.setTypeface(Typeface.create("Droid Sans", Typeface.BOLD));
		m_tvTitleBar.setTextSize(18);
		m_Layout.addView(m_tvTitleBar);

	}

    private void LoadFiles() 
    {
    	String sTrackName;
        
        m_vectFilesInFolder = new Vector <File> ();
       	File f = getFilesDir(); 

       	// File.list returns null on an I/O error, so the scan runs only when the directory can be
       	// read.
       	if ( f.isDirectory() && f.list() != null )
       		Statics.getListFiles( m_vectFilesInFolder, f);
      
        m_vectTracks = new Vector <LoadItem> ();
        m_vectTrackNames = new Vector <String> ();  
        
        //Filtering file names without mask .snd
        for( int i = 0; i < m_vectFilesInFolder.size(); i++ )
        {
        	sTrackName = m_vectFilesInFolder.get(i).getName();
        	
    		// getListFiles adds only names ending in .snd, so every collected file passes this
    		// test and the name list stays aligned with the file list.
    		if( sTrackName.contains(".snd") )
    		{
    			m_vectTrackNames.add(sTrackName);
    		}
    	}
        
    }
    
    
}
