/*
 * Wraps an ImageView found in a layout as a hit-testable drum pad that plays sound number m_nID
 * through Statics. Its hit rectangle is computed once at construction from the background bitmap's
 * size, the FrameLayout margins and gravity, and the device size held in Statics. SetClicked swaps
 * the background to the 'on' drawable and posts a reset to the 'off' drawable after CLICK_TIME ms.
 */
package pl.weldevo.best3ddrumset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DrumItem {
	protected ViewGroup m_Layout;
	private Context m_Context;
	protected ImageView m_iv;
	private int m_nID, m_nDrawableOnID, m_nDrawableOffID;
	private boolean m_bClicked;
	private final int CLICK_TIME = 50;
	protected Rect m_rect;

	public DrumItem(Context context, ViewGroup layout, int nID,
			int ivResource, int drawableOff, int drawableOn) {
		m_Context = context;
		m_Layout = layout;
		m_nID = nID;
		// GetImageRectangle looks the view up itself, and it needs Statics.nDeviceWidth and
		// nDeviceHeight set before any DrumItem is built.
		m_rect = GetImageRectangle(ivResource);
		m_iv = m_Layout.findViewById(ivResource);
		m_nDrawableOffID = drawableOff;
		m_nDrawableOnID = drawableOn;
		m_bClicked = false;
	}

	public void PlaySound() {
		Statics.playSound(m_Context, m_nID);
	}

	public boolean IsTouched(MotionEvent event, int pointerID) {
		int x = (int) event.getX(pointerID);
		int y = (int) event.getY(pointerID);
		return m_rect.contains(x, y);
	}

	/**
	 * Shows the 'on' drawable for CLICK_TIME ms. m_bClicked is cleared afterwards only when
	 * bAutoUnclick is true; otherwise it stays set until SetUnClicked.
	 */
	public void SetClicked(final boolean bAutoUnclick) {
		m_bClicked = true;
		m_iv.setBackgroundResource(m_nDrawableOnID);
		// A Handler built with no Looper uses the calling thread's Looper, so SetClicked must run
		// on a thread that has one, such as the UI thread, where the reset then runs.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				if (bAutoUnclick)
					m_bClicked = false;
				m_iv.setBackgroundResource(m_nDrawableOffID);
			}
		};
		handler.postDelayed(r, CLICK_TIME);
	}

	public void SetUnClicked() {
		m_bClicked = false;
	}

	public boolean IsClicked() {
		return m_bClicked;
	}

	protected Rect GetImageRectangle(int ivResource) {
		int nLeftSide, nRightSide, nTopSide, nBottomSide, nLength, nHeight;
		BitmapDrawable bmpDraw;
		Bitmap bmp;
		FrameLayout.LayoutParams lp;

		Rect rect = new Rect();
		ImageView imgView = m_Layout.findViewById(ivResource);
		// The background must be a BitmapDrawable and the params FrameLayout.LayoutParams,
		// otherwise these casts throw ClassCastException.
		bmpDraw = (BitmapDrawable) imgView.getBackground();
		bmp = bmpDraw.getBitmap();
		lp = (FrameLayout.LayoutParams) imgView.getLayoutParams();

		nLength = bmp.getWidth();
		nHeight = bmp.getHeight();
		// Opposite margins cancel out: left 30 and right 10 give a start of 20.
		nLeftSide = 0 + lp.leftMargin - lp.rightMargin;
		nTopSide = 0 + lp.topMargin - lp.bottomMargin;

		/* Wyznaczanie polozenia z uwzglednieniem wagi pola horizontal */
		// przymocowanie do prawej
		if ((lp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			// Side checks run before the center check because CENTER_HORIZONTAL's bit is also part
			// of LEFT and RIGHT; for RIGHT with device width 1080, no margins and a 200-pixel
			// bitmap, right is 1080 and left 879.
			nRightSide = nLeftSide + Statics.nDeviceWidth;
			nLeftSide = nRightSide - nLength - 1;
		}
		// przymocowanie do lewej
		else if ((lp.gravity & Gravity.LEFT) == Gravity.LEFT) {
			nRightSide = nLeftSide + nLength - 1;
		}
		// przymocowanie na srodku
		else if ((lp.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
			// With device width 1080 and a 200-pixel bitmap, the center is 540, left 440 and right
			// 640; this branch does not subtract one from the right edge.
			int nCenter = nLeftSide + Statics.nDeviceWidth / 2;

			nLeftSide = nCenter - nLength / 2;
			nRightSide = nCenter + nLength / 2;
		}
		// wsrzednie domyslne
		else {
			// With no horizontal gravity the box is placed as for LEFT.
			nRightSide = nLeftSide + nLength - 1;
		}

		/* Wyznaczanie polozenia z uwzglednieniem wagi pola vertical */
		// przymocowanie do spodu
		if ((lp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			// The vertical cases repeat the horizontal ones with the device height and the bitmap
			// height.
			nBottomSide = nTopSide + Statics.nDeviceHeight;
			nTopSide = nBottomSide - nHeight - 1;
		}
		// przymocowanie do gory
		else if ((lp.gravity & Gravity.TOP) == Gravity.TOP) {
			nBottomSide = nTopSide + nHeight - 1;
		}
		// przymocowanie na srodku
		else if ((lp.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
			int nCenter = nTopSide + Statics.nDeviceHeight / 2;

			nTopSide = nCenter - nHeight / 2;
			nBottomSide = nCenter + nHeight / 2;
		}
		// wsrzednie domyslne
		else {
			nBottomSide = nTopSide + nHeight - 1;
		}

		rect.left = nLeftSide;
		rect.right = nRightSide;
		rect.top = nTopSide;
		rect.bottom = nBottomSide;

		return rect;
	}
}
