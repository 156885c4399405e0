/*
 * Serializable holder for an id, a long time and an image id, all set in the constructor.
 */
package pl.weldevo.best3ddrumset;

import java.io.Serializable;

public class RecordItem implements Serializable
{
	public int id;
	public long time;
	public int imageID;
	
	public RecordItem(int id, long time, int imageID){
		this.id = id;
		this.time = time;
		this.imageID = imageID;
	}
	
	
}
