/*
 * Stacks GCCheckBox rows vertically and makes them behave as a single-choice group keyed by pay
 * type. setList rebuilds every row, checks the first one and hides the last divider. Clicking a
 * row checks every row whose type equals the clicked row's type and unchecks the rest. getType
 * reports the type of the first checked row.
 */
package com.obmerex.channel.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obmerex.channel.sdk.entity.PayCheckEntity;
import com.obmerex.channel.sdk.ui.PayCenterActivity;

import java.util.List;

public class GCCheckGroup extends LinearLayout {


    /**
     * Every child is cast to GCCheckBox, so any other child view throws ClassCastException. Two
     * rows with the same type are checked together.
     */
    public View.OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            PayCenterActivity.USERPAY_TYPE payType = ((GCCheckBox)v).getType();
            for(int i=0;i<getChildCount();i++){
                GCCheckBox checkBox = (GCCheckBox) getChildAt(i);
                if(payType == checkBox.getType()){
                    checkBox.setCheck(true);
                }else{
                    checkBox.setCheck(false);
                }
            }
        }
    };
    public GCCheckGroup(Context context) {
        super(context);
        init(context);
    }

    public GCCheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GCCheckGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }


    public void addCheckBox(GCCheckBox checkBox) {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(checkBox,layoutParams);
    }

    /**
     * Old rows are removed first, so calling this again replaces the list rather than appending to
     * it. An empty list leaves no rows, and getType then returns null.
     */
    public void setList(List<PayCheckEntity> entitys) {
        removeAllViews();
        for(PayCheckEntity entity : entitys){
            GCCheckBox checkBox = new GCCheckBox(getContext());
            checkBox.setLeftRightDrawable(entity.getLeftDrawable(),entity.getRightDrawable());
            checkBox.setType(entity.getPayType());
            checkBox.setText(entity.getText());
            checkBox.setOnClickListener(onClick);
            addCheckBox(checkBox);
        }
        // Both calls run after every row is added, so index 0 and the last index refer to the
        // final rows.
        setFirstCheck();
        setLastLineGone();

    }

    /**
     * Returns null when no row is checked.
     */
    public PayCenterActivity.USERPAY_TYPE getType() {
        PayCenterActivity.USERPAY_TYPE type = null;
        for(int i=0;i<getChildCount();i++){
            GCCheckBox checkBox = (GCCheckBox) getChildAt(i);
            if(checkBox.isCheck()){
                type = checkBox.getType();
                break;
            }
        }
        return type;
    }

    private void setLastLineGone() {
        if(getChildCount() > 0){
            GCCheckBox checkBox = (GCCheckBox) getChildAt(getChildCount()-1);
            checkBox.setLineVisiblity(View.GONE);
        }
    }
    private void setFirstCheck() {
        if(getChildCount() > 0){
            GCCheckBox checkBox = (GCCheckBox) getChildAt(0);
            checkBox.setCheck(true);
        }
    }
}
