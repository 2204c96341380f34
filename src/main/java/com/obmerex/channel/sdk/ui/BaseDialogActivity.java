/*
 * Base for activities shown as floating dialogs. onCreate removes the title bar and lets the
 * subclass build its content through oncreate. It then reads whether a touch outside should close
 * the activity and sets the window width to a share of the display width chosen by orientation.
 * The width is applied again in onConfigurationChanged, which Android calls only for activities
 * that handle orientation changes themselves. Subclasses call setSize inside oncreate to change
 * the shares, and may override setWindowSize to size the window another way.
 */
package com.obmerex.channel.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.ResourceUtil;

@SuppressWarnings("deprecation")
public abstract class BaseDialogActivity extends Activity {

  /**
   * Intent extra key; when it is true, a touch outside the window finishes the activity, and when
   * it is absent the default is false.
   */
  public static String IS_FINISH_ONTOUCH_OUTSIDE = "is_finish_ontouch_outside";

  private boolean isFinishOnTouchOutside;
  /**
   * Default shares of the display width for portrait and landscape, used unless a subclass calls
   * setSize.
   */
  private double perWidth = 0.85;
  private double perWidthLand = 0.65;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before any content is set, so it runs before the subclass's
    // oncreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    oncreate();
    initWindow();
  }

  /**
   * Subclasses set their layout and views here; it runs before the window is sized, so a setSize
   * call made here takes effect.
   */
  abstract void oncreate();

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return super.onCreateView(name, context, attrs);
  }

  protected void setSize(double perWidth, double perWidthLand) {
    this.perWidth = perWidth;
    this.perWidthLand = perWidthLand;
  }

  @SuppressLint("NewApi")
  private void initWindow() {
    Intent intent = getIntent();
    if (intent != null) {
      isFinishOnTouchOutside = intent.getBooleanExtra(IS_FINISH_ONTOUCH_OUTSIDE, false);
    }
    setFinishOnTouchOutside(isFinishOnTouchOutside);
    // Any other orientation value, such as undefined, leaves the window size unchanged.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      setWindowSize(perWidth);
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setWindowSize(perWidthLand);
    }
  }

  /**
   * 设置dialog宽度
   * @param perWidth
   */
  public void setWindowSize(double perWidth) {
    // Sets only the width, as a fraction of the default display width in pixels; the height keeps
    // its existing window value.
    WindowManager windowManager = this.getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    WindowManager.LayoutParams params = this.getWindow().getAttributes();
    params.width = (int) (display.getWidth() * perWidth);
    this.getWindow().setAttributes(params);
    // The window background comes from a colour resource looked up by name at run time.
    this.getWindow().setBackgroundDrawableResource(ResourceUtil.getIdByName(getApplicationContext(), "color", "yy_transparent"));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    L.i("BaseDialogActivity", "onConfigurationChanged...");
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      setWindowSize(perWidth);
    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setWindowSize(perWidthLand);
    }
  }
}
