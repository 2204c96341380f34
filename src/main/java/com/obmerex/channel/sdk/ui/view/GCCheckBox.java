/*
 * Provides one selectable pay-type row: a label with a left icon, a right icon that shows the
 * checked state, a divider line and a pay type. The left and right drawable ids are remembered so
 * that changing one side redraws the label with the other side kept.
 */
package com.obmerex.channel.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.channel.sdk.ui.PayCenterActivity;
import com.obmerex.channel.sdk.util.ResourceUtil;

public class GCCheckBox extends LinearLayout {

    private TextView textView;
    private PayCenterActivity.USERPAY_TYPE type;
    private int leftDrawable;
    private int rightDrawable;
    private View line;
    /**
     * The checked state is stored here; the view shows it only through the right drawable.
     */
    private boolean isChecked = false;
    public GCCheckBox(Context context) {
        super(context);
        init(context);
    }

    public GCCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GCCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(ResourceUtil.getIdByName(context,"layout", "gc_widget_checkbox"), this);
        textView = (TextView) view.findViewById(ResourceUtil.getIdByName(context,"id", "gc_tv_paytype"));
        line = view.findViewById(ResourceUtil.getIdByName(context,"id", "gc_line"));
    }

    public void setLeftDrawable(int drawable){
        leftDrawable = drawable;
        // A drawable id of 0 means no drawable on that side.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable,0,rightDrawable,0);
    }
    public void setRightDrawable(int drawable){
        rightDrawable = drawable;
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,0,drawable,0);
    }
    public void setLeftRightDrawable(int left,int right){
        leftDrawable = left;
        rightDrawable = right;
        textView.setCompoundDrawablesWithIntrinsicBounds(left,0,right,0);
    }
    public void setLineVisiblity(int v){
        line.setVisibility(v);
    }
    public void setType(PayCenterActivity.USERPAY_TYPE type){
        this.type = type;
    }
    public PayCenterActivity.USERPAY_TYPE getType(){
        return type;
    }

    /**
     * Replaces the right drawable with the selected or normal check icon, overwriting any right
     * drawable set earlier through setLeftRightDrawable.
     */
    public void setCheck(boolean isCheck){
        this.isChecked = isCheck;
        setRightDrawable(isCheck?ResourceUtil.getIdByName(this.getContext(),"drawable","gc_check_selected"):ResourceUtil.getIdByName(this.getContext(),"drawable","gc_check_normal"));
    }
    public boolean isCheck(){
        return isChecked;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
