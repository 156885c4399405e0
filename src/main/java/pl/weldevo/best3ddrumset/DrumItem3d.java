/*
 * A drum pad whose hit rectangle comes from the ImageView's on-screen location, set by
 * SetImageRectangle, instead of from layout params. That rectangle is stored with top and bottom
 * swapped, and IsTouched tests it that way, with every edge excluded.
 */
package pl.weldevo.best3ddrumset;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DrumItem3d extends DrumItem {

	public DrumItem3d(Context context, ViewGroup layout, int nID,
			int ivResource, int drawableOff, int drawableOn) {
		super(context, layout, nID, ivResource, drawableOff, drawableOn);
	}

	public boolean IsTouched(MotionEvent event, int pointerID) {
		int x = (int) event.getX(pointerID);
		int y = (int) event.getY(pointerID);

		// The y test expects top below bottom, so a rectangle from the constructor never matches;
		// SetImageRectangle has to run first.
		return (x > m_rect.left && x < m_rect.right && y < m_rect.top && y > m_rect.bottom);
	}

	void SetImageRectangle() {
		Rect r = new Rect(1, 1, 1, 1);
		int[] location = new int[2];
		ImageView iv = m_Layout.findViewById(m_iv.getId());

		// Screen coordinates are only valid once the view has been laid out, and width and height
		// are zero before that.
		iv.getLocationOnScreen(location);

		r.left = location[0];
		r.bottom = location[1];
		r.right = location[0] + iv.getWidth();
		r.top = location[1] + iv.getHeight();

		m_rect = r;
	}
}
