/*
 * Holds one row of the pay-type list as values set once in the constructor: two drawable resource
 * ids, a label and the pay centre's pay type enum, each read through a getter.
 */
package com.obmerex.channel.sdk.entity;

import com.obmerex.channel.sdk.ui.PayCenterActivity;

/**
 * One pay type of the pay centre's list: its icons, its text and its type.
 */
public class PayCheckEntity {
  private int leftDrawable;
  private int rightDrawable;
  private String text;
  private PayCenterActivity.USERPAY_TYPE payType;

  public PayCheckEntity(int leftDrawable, int rightDrawable, String text, PayCenterActivity.USERPAY_TYPE payType) {
    this.leftDrawable = leftDrawable;
    this.rightDrawable = rightDrawable;
    this.text = text;
    this.payType = payType;
  }

  public int getLeftDrawable() {
    return leftDrawable;
  }

  public int getRightDrawable() {
    return rightDrawable;
  }

  public String getText() {
    return text;
  }

  public PayCenterActivity.USERPAY_TYPE getPayType() {
    return payType;
  }
}
