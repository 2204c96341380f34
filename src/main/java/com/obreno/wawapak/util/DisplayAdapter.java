/*
 * Finds this screen's scales by treating the long side as the width and the short side as the
 * height, so the result is the same in either orientation, and compares them with the standard
 * size. adapt then walks the view tree depth first. It resizes the text of every TextView, and for
 * ids registered with addViewType it also resizes sizes, margins and padding. Each layout pixel
 * value is first turned into standard-screen pixels by standardDPI/160/density and then multiplied
 * by the scale.
 */
package com.obreno.wawapak.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Fits a layout made for a standard screen (by default 240 dpi, 854x480, as all the game's are)
 * to this screen. adapt() scales the text of every TextView in it; the views named with
 * addViewType get their sizes scaled too, as the kind's bits say: 1 width, 2 height, 4 margins,
 * 8 padding (15 all). The scales are in pixels of this screen per pixel of the standard one.
 */
public class DisplayAdapter {
	public float widthScalePX, heightScalePX, textSizeScalePX;

	private final View root;
	private final DisplayMetrics dm;
	private int standardDPI = 240, standardWidth = 854, standardHeight = 480;
	private final SparseIntArray viewTypes = new SparseIntArray();

	public DisplayAdapter(View root, Context context) {
		this.root = root;
		dm = context.getResources().getDisplayMetrics();
		scales();
	}

	public DisplayAdapter setStandardDPI(int dpi) {
		// The scales do not depend on the DPI, so there is nothing to recompute; the new DPI takes
		// effect at the next adapt.
		standardDPI = dpi;
		return this;
	}

	public DisplayAdapter setStandardSize(int width, int height) {
		standardWidth = width;
		standardHeight = height;
		scales();
		return this;
	}

	public DisplayAdapter addViewType(int viewId, int kind) {
		viewTypes.put(viewId, kind);
		return this;
	}

	private int screenWidth() {
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	private int screenHeight() {
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	private void scales() {
		widthScalePX = screenWidth() / (float) standardWidth;
		heightScalePX = screenHeight() / (float) standardHeight;
		// Text takes the smaller scale, so it fits both axes; e.g. 1280x720 against 854x480 gives
		// 1.499 and 1.5, and text uses 1.499.
		textSizeScalePX = Math.min(widthScalePX, heightScalePX);
	}

	public void adapt() {
		// e.g. a 240 dpi standard on a screen of density 2.0 gives 0.75, so 30 px text on 1280x720
		// becomes 30 × 0.75 × 1.499 ≈ 33.7 px.
		adapt(root, standardDPI / 160f / dm.density);
	}

	/** dp: this screen's pixels of a layout size to the standard screen's pixels. */
	private void adapt(View v, float dp) {
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getTextSize() * dp * textSizeScalePX);
		}
		// A view with no id, or with an id that was never registered, gets kind 0, and its layout
		// is left as it is.
		int kind = v.getId() == View.NO_ID ? 0 : viewTypes.get(v.getId());
		float w = dp * widthScalePX, h = dp * heightScalePX;
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null && kind != 0) {
			// The > 0 checks skip MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0, which must not be
			// scaled.
			if ((kind & 1) != 0 && lp.width > 0)
				lp.width = Math.round(lp.width * w);
			if ((kind & 2) != 0 && lp.height > 0)
				lp.height = Math.round(lp.height * h);
			if ((kind & 4) != 0 && lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
				m.setMargins(Math.round(m.leftMargin * w), Math.round(m.topMargin * h), Math.round(m.rightMargin * w),
						Math.round(m.bottomMargin * h));
			}
			// The params are set again, so the view is laid out anew with the changed values.
			v.setLayoutParams(lp);
		}
		// Padding is scaled outside the layout-params check, so it changes even for a view with no
		// params.
		if ((kind & 8) != 0)
			v.setPadding(Math.round(v.getPaddingLeft() * w), Math.round(v.getPaddingTop() * h),
					Math.round(v.getPaddingRight() * w), Math.round(v.getPaddingBottom() * h));
		// Each call multiplies the current values, so running adapt twice on the same tree scales
		// it twice.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				adapt(((ViewGroup) v).getChildAt(i), dp);
	}

	/** Sizes the window to the given parts of the screen's width and height. */
	public void windowAdapt(Window window, float widthPart, float heightPart) {
		// e.g. widthPart 0.8 on a 1280-pixel long side gives a window 1024 pixels wide.
		window.setLayout(Math.round(screenWidth() * widthPart), Math.round(screenHeight() * heightPart));
	}
}
