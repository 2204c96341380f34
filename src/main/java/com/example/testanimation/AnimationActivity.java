/*
 * Plays a one-shot falling-treasure animation, then shows a summary screen and closes itself.
 * onCreate sets up Unit scaling from the display metrics, inflates a RelativeLayout as the root,
 * and adds an SfView whose draw thread runs addChilds. That code drops twenty bean sprites on
 * staggered timers and scatters twenty blinking light sprites. When the index-19 bean's move ends,
 * the SfView is replaced by the getView layout and finish follows 2500 ms later.
 */
package com.example.testanimation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testanimation.animation.AnimationListener;
import com.example.testanimation.animation.BaseAnimation;
import com.example.testanimation.util.LBitmapUtil;
import com.example.testanimation.view.BitmapDrawable;
import com.example.testanimation.view.ChildObject;
import com.example.testanimation.view.SfView;
import com.example.testanimation.view.Unit;
import com.example.unipay_sdk.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.scene.WaWaSystem;

public class AnimationActivity extends Activity {

	private RelativeLayout box = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so Unit is set up before the sprites read Unit.SW and use Unit.SupportType
		// scaling.
		initializeUnit();
		box = (RelativeLayout) getLayoutInflater().inflate(R.layout.upomp_lthj_bankcard_list, null);

		final SfView sfView = new SfView(this);
		// The drop distance is scaled from a 480-pixel-high design: for screenHeight 720, endY is
		// 720/480*220 = 330.
		addChilds(sfView, 0, (int) (WaWaSystem.screenHeight / 480f * 220));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		box.addView(sfView,lp);
		setContentView(box);
	}

	private void initializeUnit() {
		WindowManager windowManager = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		Unit.initialize(this, dm);
	}
	
	/**
	 * All sprite work runs on the SfView draw thread; startY is where beans appear and endY is how
	 * far they fall, and the lights are placed using both.
	 */
	private void addChilds(final SfView sfView, final int startY, final int endY) {
		sfView.submit2drawThread(new Runnable() {
			@Override
			public void run() {
				// Bean i is scheduled i*100 ms later, so the twenty beans appear one by one from 0
				// to 1900 ms; index is a final copy of i for the inner classes.
				for (int i = 0; i < 20; i++) {
					final int index=i;
					sfView.submit2drawThreadDelayed(new Runnable() {
						
						@Override
						public void run() {
							final ChildObject child = new ChildObject(sfView, getBaseContext());
							// The bean bitmap is scaled by screenHeight/480*0.55, e.g. 0.825 on a
							// 720-pixel-high screen.
							Bitmap bp = LBitmapUtil.decodeBitmap(
									BitmapFactory.decodeResource(getBaseContext().getResources(),
											com.obreno.wawagame.jjlord3TH.R.drawable.treasure_anim_bean), WaWaSystem.screenHeight/480f*0.55f);
							child.setBackground(BitmapDrawable.create(child, bp, false, Unit.SupportType.NO_CHANGE));
							// x is the horizontal centre plus or minus up to 50 pixels.
							sfView.addChild(child, (int) (Unit.SW / 2 + (Math.random() - 0.5) * 100),
									startY );
							// Moves straight down by endY over 1000 ± 250 ms, so 750 to 1250 ms.
							child.moveTo(child.getPosition().x, child.getPosition().y, child.getPosition().x,
									child.getPosition().y +  endY, (int) (1000 + (Math.random() - 0.5) * 500),
									new AnimationListener() {
										
										@Override
										public void onStep() {
											// The pivot is reset to the sprite's current position
											// before each rotate because the sprite has moved
											// since the last step.
											child.setAbslRotateCenter(child.getPosition().x, child.getPosition().y);
											child.rotate(index*10);
										}
										
										@Override
										public void onStart() {

										}
										
										@Override
										public void onEnd() {
											child.setAbslRotateCenter(child.getPosition().x, child.getPosition().y);
											child.rotate(index*20);
											// Only the bean with index 19 ends the scene: it
											// removes the SfView, adds the getView layout filling
											// the box, and posts finish 2500 ms later.
											if(index==19){
												sfView.submit2drawThread(new Runnable() {
													
													@Override
													public void run() {
														box.removeView(sfView);
														ImageView view=new ImageView(getBaseContext());
														view.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), com.obreno.wawagame.jjlord3TH.R.drawable.treasue_anim_beanheap));
														RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
														box.addView(getView(),lp);
														new Handler().postDelayed(new Runnable() {
															
															@Override
															public void run() {
																finish();
															}
														}, 2500);
													}
												});
												
											}
										}
									});
						}
					}, i*100);
					
				}
				// Lights are added at once, without delays, within 100 pixels of centre and
				// between startY+100 and endY+100 vertically.
				for (int i = 0; i < 20; i++) {
					final ChildObject child = new ChildObject(sfView, getBaseContext());
					child.setBackground(BitmapDrawable.create(child, getBaseContext(), com.obreno.wawagame.jjlord3TH.R.drawable.treasure_anim_light,
							Unit.SupportType.BOTH));
					sfView.addChild(child, (int) (Unit.SW / 2 + (Math.random() - 0.5) * 200), (int) (startY
							+ Math.random() * (endY-startY) + 100));
					child.startAnimation(new BaseAnimation() {
						int i = 0;

						@Override
						public void onEachStage() {
							// In each run of ten stages, the four where i%10 is 6 to 9 are fully
							// opaque and the other six use alpha 30, which makes the light blink.
							i++;
							if (i % 10 > 5) {
								child.setAlpha(255);
							} else {
								child.setAlpha(30);

							}
						}
					});
				}
			}
		});

	}
	
	/**
	 * 整体加载完成后的界面
	 */
	public View getView() {
		// The text is a value read from WaWaSystem.sysUser with key 58 followed by a string
		// resource.
		View view = getLayoutInflater().inflate(com.obreno.wawagame.jjlord3TH.R.layout.gold_final_layout, null);
		final ImageView bg = (ImageView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.gold_final_bg);
		bg.setBackgroundDrawable(BitmapUtil.getDrawable(this, com.obreno.wawagame.jjlord3TH.R.drawable.gift_bg));
		view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.gold_final_heap).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, com.obreno.wawagame.jjlord3TH.R.drawable.treasue_anim_beanheap));
		TextView tv = (TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.gold_final_txt_wadou);
		tv.setText(WaWaSystem.sysUser.getIntValue(58) + getString(com.obreno.wawagame.jjlord3TH.R.string.hall_liminaiton_end_wadou));
		// The background swings between 0 and 30 degrees about its centre, 300 ms each way,
		// reversing without end.
		final Animation anim = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setRepeatMode(RotateAnimation.REVERSE);
		anim.setDuration(300);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		bg.postDelayed(new Runnable() {
			@Override
			public void run() {
				bg.startAnimation(anim);
			}
		}, 50);
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key event as handled, so Back does not close the activity
		// during the animation.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Sends a request with fixed arguments through AllMessage on every destroy, before the
		// platform teardown.
		AllMessage.sendRequestInfo(-1, 33, -1, 10010002);
		super.onDestroy();
	}
}
