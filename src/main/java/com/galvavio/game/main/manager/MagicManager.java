/*
 * Maps a face index to parallel arrays of resource, frame count and colour, and plays the chosen
 * face in one ImageView while sending its name to the game's chat. A reusable Runnable hides the
 * view, so each send restarts the display timer.
 */
package com.galvavio.game.main.manager;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.galvavio.game.util.LBitmapUtil;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.game.lord.logic.GameManager;

/**
 * The magic faces of the game table: each face's frame sheet and colour, in the order of the face
 * names (string array upomp_lthj_merchantXml_MD5Error_prompt), and sending one.
 */
public class MagicManager {
	/**
	 * Indexes here, in frames, in the colours and in the name array must match; an index outside 0
	 * to 11 throws.
	 */
	public static final Integer[] magicPaths = { R.drawable.magic_baohan, R.drawable.magic_bishi,
			R.drawable.magic_bugeili, R.drawable.magic_daku, R.drawable.magic_deyi, R.drawable.magic_fennu,
			R.drawable.magic_gandong, R.drawable.magic_jiong, R.drawable.magic_kaixin, R.drawable.magic_shayan,
			R.drawable.magic_shuizhaole, R.drawable.magic_tixing };
	/** Frames in each sheet, one row. */
	private static final int[] frames = { 2, 2, 2, 3, 2, 2, 3, 2, 2, 2, 3, 2 };
	public static final int[] margic_face_colors = { 0xFF66CCFF, 0xFFB0B0B0, 0xFFCC99FF, 0xFF3399FF,
			0xFFFFCC00, 0xFFFF3333, 0xFFFF99CC, 0xFF99FF66, 0xFFFF9900, 0xFF00FFCC, 0xFF9999FF, 0xFFFFFF66 };

	private final Activity activity;
	private final ImageView faceView;
	private final Runnable hideFace = new Runnable() {
		@Override
		public void run() {
			faceView.setVisibility(View.INVISIBLE);
		}
	};

	/** faceView is where the table shows the player's face. */
	public MagicManager(Activity activity, ImageView faceView) {
		this.activity = activity;
		this.faceView = faceView;
	}

	/** Plays the face at the table for two seconds and sends its name as a chat message. */
	public void sendFaceAnim(int face) {
		AnimationDrawable anim = new AnimationDrawable();
		// Each sheet is cut as one row of frames[face] columns; at 300 ms a frame, a 3-frame face
		// cycles every 900 ms, about twice before it is hidden.
		for (Drawable d : LBitmapUtil.getDrawables(activity, magicPaths[face], 1, frames[face], true)) {
			anim.addFrame(d, 300);
		}
		faceView.setImageDrawable(anim);
		faceView.setVisibility(View.VISIBLE);
		anim.start();
		// Removing the pending hide first means a second face gets its full two seconds.
		faceView.removeCallbacks(hideFace);
		faceView.postDelayed(hideFace, 2000);
		GameManager.getInstance().sendChatMsg(activity.getResources()
				.getStringArray(com.example.unipay_sdk.R.string.upomp_lthj_merchantXml_MD5Error_prompt)[face]);
	}
}
