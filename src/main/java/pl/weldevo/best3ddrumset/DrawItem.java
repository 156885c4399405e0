/*
 * A custom View that shows one of two bitmaps decoded from drawable resources, the second while
 * the clicked flag is set, scaled from a source rectangle onto a destination rectangle. Its
 * position and size live in RelativeLayout margins, which getRectangle and isTouched read back, so
 * the view is meant to sit in a RelativeLayout. setRectangle, setNewPos and changeBitmap swap the
 * rectangles or bitmaps and ask for a redraw. Remove recycles both bitmaps, and onDraw decodes any
 * recycled bitmap again from its stored resource id.
 */
package pl.weldevo.best3ddrumset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DrawItem extends View {
	protected Paint m_Paint;
	protected Bitmap m_Bitmap;
	protected Bitmap m_Bitmap2;
	protected int m_nBitmapWidth;
	protected int m_nBitmapHeight;
	protected Resources m_Resources;
	protected int m_LastDrawID, m_LastDrawID2;
	protected RelativeLayout.LayoutParams m_LayoutParams;
	/**
	 * m_rect is the full view box, m_rectSrc the part of the bitmap that is drawn, m_rectDst where
	 * it lands in the view, and m_rectTouch a hit area that only setRectangle with id 3 assigns,
	 * so it must be set before isTouchedArea is called.
	 */
	protected Rect m_rect, m_rectSrc, m_rectDst, m_rectTouch;
	protected int m_nX, m_nY, m_nWidth, m_nHeight;
	protected boolean m_bVisible, m_bClicked;

	/**
	 * Both short constructors leave every field at its default, so a subclass must fill the
	 * bitmaps, paint and rectangles before the view is drawn or positioned.
	 */
	protected DrawItem(Context context, AttributeSet attrs) {
		super(context);

	}

	protected DrawItem(Context context) {
		super(context);

	}

	public DrawItem(Context context, Resources resources, int bitmap,
			int bitmap2, int x, int y, int width, int height) {
		super(context);

		m_Resources = resources;
		m_LastDrawID = bitmap;
		m_LastDrawID2 = bitmap2;
		m_Paint = new Paint();
		m_Paint.setStyle(Paint.Style.FILL);
		// The size fields come from the first bitmap only; the second one is drawn through the
		// same source rectangle.
		m_Bitmap = BitmapFactory.decodeResource(m_Resources, m_LastDrawID);
		m_Bitmap2 = BitmapFactory.decodeResource(m_Resources, m_LastDrawID2);
		m_nX = x;
		m_nY = y;
		m_nWidth = width;
		m_nHeight = height;
		m_nBitmapWidth = m_Bitmap.getWidth();
		m_nBitmapHeight = m_Bitmap.getHeight();
		m_rect = new Rect(0, 0, m_nWidth, m_nHeight);
		// The source rectangle covers the first bitmap only and is also used for the second one.
		// changeBitmap sets it again for the new first bitmap.
		m_rectSrc = new Rect(0, 0, m_nBitmapWidth, m_nBitmapHeight);
		// Destination and m_rect start as the same Rect object, so changing that object through
		// getRectangle(2) also changes getRectangle with any id above 3.
		m_rectDst = m_rect;

		// These params carry both size and position; GetX, GetY and the hit tests read the margins
		// back rather than m_nX and m_nY.
		m_LayoutParams = new RelativeLayout.LayoutParams(m_nWidth, m_nHeight);
		m_LayoutParams.leftMargin = m_nX;
		m_LayoutParams.topMargin = m_nY;
		setLayoutParams(m_LayoutParams);
		m_bVisible = true;
		m_bClicked = false;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (m_bVisible) {
			// A bitmap recycled by Remove is decoded again here from its resource id, so a removed
			// item still draws if it stays attached.
			if (m_Bitmap.isRecycled())
				m_Bitmap = BitmapFactory.decodeResource(m_Resources,
						m_LastDrawID);
			if (m_Bitmap2.isRecycled())
				m_Bitmap2 = BitmapFactory.decodeResource(m_Resources,
						m_LastDrawID2);
			// Both bitmaps use the first bitmap's source rectangle: with a 100x50 first bitmap and
			// a 200x100 second one, only the top-left 100x50 of the second is drawn.
			if (!m_bClicked)
				canvas.drawBitmap(m_Bitmap, m_rectSrc, m_rectDst, m_Paint);
			else
				canvas.drawBitmap(m_Bitmap2, m_rectSrc, m_rectDst, m_Paint);
		}
	}

	public boolean isVisible() {
		return m_bVisible;
	}

	public void setVisible(boolean visible) {
		m_bVisible = visible;
		invalidate();
	}

	/**
	 * Only the margins change; the size and m_nX, m_nY stay as they were.
	 */
	public void setPosition(int x, int y) {
		m_LayoutParams.leftMargin = x;
		m_LayoutParams.topMargin = y;
		setLayoutParams(m_LayoutParams);
	}

	public int GetX() {
		return m_LayoutParams.leftMargin;
	}

	public int GetY() {
		return m_LayoutParams.topMargin;
	}

	/**
	 * Right and bottom are inclusive: a view at x 10 with width 20 gives right 29.
	 */
	public Rect getRectangle() {
		return new Rect(m_LayoutParams.leftMargin, m_LayoutParams.topMargin,
				m_LayoutParams.leftMargin + (m_nWidth - 1), m_LayoutParams.topMargin + (m_nHeight - 1));
	}

	/**
	 * The event coordinates are compared with the view's margins, so they must be in the parent
	 * layout's coordinates.
	 */
	public boolean isTouched(MotionEvent event, int pointerID) {
		Rect rect = getRectangle();
		int x = (int) event.getX(pointerID);
		int y = (int) event.getY(pointerID);
		// Rect.contains leaves out right and bottom, which are covered pixels here.
		return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
	}

	public boolean isTouchedArea(MotionEvent event, int pointerID) {
		return m_rectTouch.contains((int) event.getX(pointerID),
				(int) event.getY(pointerID));
	}

	public boolean isClicked() {
		return m_bClicked;
	}

	public void setClicked(boolean clicked) {
		m_bClicked = clicked;
		invalidate();
	}

	/**
	 * Id 0 builds the same inclusive box as getRectangle(); ids 1 to 3 return the stored Rect
	 * itself, so editing it changes drawing or hit tests.
	 */
	public Rect getRectangle(int id) {
		switch (id) {
		case 0:
			return new Rect(m_LayoutParams.leftMargin,
					m_LayoutParams.topMargin, m_LayoutParams.leftMargin
							+ (m_nWidth - 1), m_LayoutParams.topMargin
							+ (m_nHeight - 1));
		case 1:
			return m_rectSrc;
		case 2:
			return m_rectDst;
		case 3:
			return m_rectTouch;
		default:
			return m_rect;
		}
	}

	/**
	 * Only source and destination affect onDraw, so only ids 1 and 2 redraw; id 0 falls to the
	 * default and replaces m_rect.
	 */
	public void setRectangle(Rect rectangle, int id) {
		switch (id) {
		case 1:
			m_rectSrc = rectangle;
			invalidate();
			break;
		case 2:
			m_rectDst = rectangle;
			invalidate();
			break;
		case 3:
			m_rectTouch = rectangle;
			break;
		default:
			m_rect = rectangle;
			break;
		}
	}

	/**
	 * The destination is rebuilt at the new size while the source rectangle and m_rect keep their
	 * old values, so the whole source bitmap is stretched to the new box.
	 */
	public void setNewPos(int x, int y, int width, int height) {
		m_nX = x;
		m_nY = y;
		m_nWidth = width;
		m_nHeight = height;
		m_rectDst = new Rect(0, 0, m_nWidth, m_nHeight);

		m_LayoutParams = new RelativeLayout.LayoutParams(m_nWidth, m_nHeight);
		m_LayoutParams.leftMargin = m_nX;
		m_LayoutParams.topMargin = m_nY;

		setLayoutParams(m_LayoutParams);
		invalidate();
	}

	/**
	 * The source rectangle is reset to the new first bitmap's size; the destination is kept, so
	 * the new image fills the same box.
	 */
	public void changeBitmap(int bitmap, int bitmap2) {
		m_LastDrawID = bitmap;
		m_LastDrawID2 = bitmap2;
		m_Bitmap = BitmapFactory.decodeResource(m_Resources, m_LastDrawID);
		m_Bitmap2 = BitmapFactory.decodeResource(m_Resources, m_LastDrawID2);
		m_nBitmapWidth = m_Bitmap.getWidth();
		m_nBitmapHeight = m_Bitmap.getHeight();
		m_rectSrc = new Rect(0, 0, m_nBitmapWidth, m_nBitmapHeight);
		invalidate();
	}

	public int getBitmapX() {
		return m_nBitmapWidth;
	}

	public int getBitmapY() {
		return m_nBitmapHeight;
	}

	/**
	 * Exceptions from recycling or resetting are swallowed; the view is not detached here.
	 */
	public void Remove() {
		try {
			m_Bitmap.recycle();
			m_Bitmap2.recycle();
			m_Paint.reset();
		} catch (Exception e) {
		}
	}
}
