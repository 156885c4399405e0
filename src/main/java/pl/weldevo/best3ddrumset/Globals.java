/*
 * Static state shared between screens: a chosen track file with its loading flag, and the list's
 * start offset and row height.
 */
package pl.weldevo.best3ddrumset;

import java.io.File;

public class Globals {

	public static File fTrack;
	public static boolean bFileLoading=false;
	public static int nFilesStartPosition;
	public static int nOptionHeight;

}
