/*
 * Sets the label and whether the button takes clicks in one call per request stage. Start and
 * success disable it; fail and reset enable it again.
 */
package com.obmerex.channel.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that shows the state of the request it started: its text says what is going on, and it
 * takes no clicks while the request runs or after it succeeded.
 */
public class ProgressButton extends Button {

  public ProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The listener gets this button, so its id tells the buttons apart. */
  public void setOnButtonClickListener(View.OnClickListener listener) {
    // Only forwards to setOnClickListener, so a later call to either method replaces the same
    // listener.
    setOnClickListener(listener);
  }

  public void startProgress(String text) {
    show(text, false);
  }

  public void successProgress(String text) {
    show(text, false);
  }

  public void failProgress(String text) {
    show(text, true);
  }

  public void reset(String text) {
    show(text, true);
  }

  private void show(String text, boolean enabled) {
    setText(text);
    setEnabled(enabled);
  }
}
