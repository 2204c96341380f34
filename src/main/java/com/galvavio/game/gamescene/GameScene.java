/*
 * Keeps layered object lists plus a cursor, a cut and an optional effect, and redraws whenever any
 * of them changes. A gesture's target is chosen once, on ACTION_DOWN, held in pressed and given
 * the move and up callbacks; hit testing goes topmost first. destroy drops every reference,
 * including the activity, after which touches are consumed but ignored.
 */
package com.galvavio.game.gamescene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.effect.EffectInteface;
import com.galvavio.game.objects.ChildObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's view. It draws the background stretched over the view, then the child objects, the
 * dialog objects, the cursor and the cut, and over them a running effect. Touches go to the
 * bound activity: every event to LTouchEvent, and the object pressed to its click listeners.
 * While a dialog object is shown, only dialog objects can be pressed.
 */
public class GameScene extends View {

	/** The last touch event, kept as a copy. */
	public MotionEvent mEvent;

	private BaseGameActivity activity;
	private Bitmap background;
	private final List<ChildObject> childs = new ArrayList<ChildObject>();
	private final List<ChildObject> dialogs = new ArrayList<ChildObject>();
	private ChildObject cursor, cut, pressed;
	private boolean cursorVisible = true, cutVisible = true;
	private EffectInteface effect;
	private boolean effectRunning;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public GameScene(Context context) {
		super(context);
	}

	public void bindActivity(BaseGameActivity activity) {
		this.activity = activity;
	}

	public void setBackground(Bitmap bitmap) {
		background = bitmap;
		invalidate();
	}

	public void addChildObject(ChildObject obj) {
		childs.add(obj);
		invalidate();
	}

	public void removeChildObject(ChildObject obj) {
		childs.remove(obj);
		invalidate();
	}

	public void addDialogObject(ChildObject obj) {
		dialogs.add(obj);
		invalidate();
	}

	public void removeDialogObject(ChildObject obj) {
		dialogs.remove(obj);
		invalidate();
	}

	/** The cursor follows the touch; the cut stays where it is placed. */
	public void addCursor_AND_cut(ChildObject cursor, ChildObject cut) {
		this.cursor = cursor;
		this.cut = cut;
		invalidate();
	}

	public void setCursorVisible(boolean visible) {
		cursorVisible = visible;
		invalidate();
	}

	public void setCutVisible(boolean visible) {
		cutVisible = visible;
		invalidate();
	}

	public ChildObject findChildObjectByTag(Object tag) {
		// A null tag matches objects whose tag is null; the first match in childs wins over
		// dialogs.
		for (List<ChildObject> list : lists())
			for (ChildObject obj : list)
				if (tag == null ? obj.tag == null : tag.equals(obj.tag))
					return obj;
		return null;
	}

	public void setEffect(EffectInteface effect) {
		this.effect = effect;
		// A new effect waits for excuteEffect before it draws.
		effectRunning = false;
	}

	public void excuteEffect() {
		// With no effect set this only redraws.
		effectRunning = effect != null;
		invalidate();
	}

	public void destroy() {
		childs.clear();
		dialogs.clear();
		cursor = cut = pressed = null;
		background = null;
		effect = null;
		effectRunning = false;
		activity = null;
	}

	@SuppressWarnings("unchecked")
	private List<ChildObject>[] lists() {
		// childs before dialogs: this order sets both the drawing order and the tag search order.
		return new List[] { childs, dialogs };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap cannot be drawn, so it is skipped; the destination rect stretches the
		// bitmap to the view size.
		if (background != null && !background.isRecycled())
			canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		for (List<ChildObject> list : lists())
			for (ChildObject obj : list)
				obj.draw(canvas, paint);
		if (cursor != null && cursorVisible)
			cursor.draw(canvas, paint);
		if (cut != null && cutVisible)
			cut.draw(canvas, paint);
		if (effectRunning) {
			// true requests the next frame at the display's pace; false stops the effect until
			// excuteEffect runs again.
			if (effect.drawEffect(canvas))
				postInvalidateOnAnimation();
			else
				effectRunning = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Copied because the framework may reuse the event object after dispatch.
		mEvent = MotionEvent.obtain(event);
		if (activity == null)
			return true;
		activity.LTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = hit(dialogs.isEmpty() ? childs : dialogs, x, y);
			if (pressed != null)
				activity.childClickDown(pressed);
			break;
		// Move and up go to the pressed object even when the finger has left its bounds.
		case MotionEvent.ACTION_MOVE:
			if (pressed != null)
				activity.clickMove(pressed);
			break;
		case MotionEvent.ACTION_UP:
			if (pressed != null)
				activity.childClickUp(pressed);
			pressed = null;
			break;
		// Cancel clears pressed without an up callback.
		case MotionEvent.ACTION_CANCEL:
			pressed = null;
			break;
		}
		if (cursor != null && cursor.bitmap != null) {
			// x and y are the cursor's top left, so subtracting half its size centres it on the
			// finger.
			cursor.x = x - cursor.bitmap.getWidth() / 2f;
			cursor.y = y - cursor.bitmap.getHeight() / 2f;
		}
		invalidate();
		// Returning true keeps the move and up events of this gesture coming.
		return true;
	}

	/** The topmost (last added) object under the point. */
	private static ChildObject hit(List<ChildObject> list, float x, float y) {
		// Scans from the end, since later objects are drawn over earlier ones.
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i).contains(x, y))
				return list.get(i);
		return null;
	}
}
