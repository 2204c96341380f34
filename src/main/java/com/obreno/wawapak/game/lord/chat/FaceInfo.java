/*
 * Builds the face page of the chat dialog: a grid of face animations, each shown as one still
 * frame with a coloured name. Frames are loaded from MagicManager.magicPaths, names from a
 * resource string array and colours from MagicManager.margic_face_colors. All three are looked up
 * by grid position. Tapping a face closes the owning ChatWindow and asks the main activity's
 * MagicManager to play the face at that position. The position is the only link between icon,
 * name, colour and the animation that is sent.
 */
package com.obreno.wawapak.game.lord.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.main.manager.MagicManager;
import com.galvavio.game.util.LBitmapUtil;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.List;

public class FaceInfo {
    private GridView mGridView;
    private Context mActivity;
    private View mView;
    private String[] faceNameStrs;
    /**
     * Holds one still frame per face, in the same order as MagicManager.magicPaths and the name
     * array.
     */
    private List<Drawable> faceImgList = new ArrayList<Drawable>();

    long lastSendTime = 0;

    private ChatWindow chatWindow;

    public FaceInfo(Context activity, ChatWindow chatWindow) {
        this.mActivity = activity;
        this.chatWindow = chatWindow;
        init();
    }

    /**
     * Each call loads the frames for one entry of MagicManager.magicPaths and keeps a single one.
     * Index 0 is kept for most entries, and index 1 for entries 2 and 6. The final numeric
     * argument is 3 for entries 3, 6 and 10 and 2 for the rest. The list is filled in the
     * magicPaths order, so position n shows path n.
     */
    private void initDrawable() {
        Drawable baoHanImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[0], 1, 2, true)[0];
        Drawable biShiImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[1], 1, 2, true)[0];
        Drawable buGeiLiImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[2], 1, 2, true)[1];
        Drawable daKuImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[3], 1, 3, true)[0];
        Drawable deYiImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[4], 1, 2, true)[0];
        Drawable fenNuImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[5], 1, 2, true)[0];
        Drawable ganDongImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[6], 1, 3, true)[1];
        Drawable jiongImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[7], 1, 2, true)[0];
        Drawable kaiXinImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[8], 1, 2, true)[0];
        Drawable shaYanImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[9], 1, 2, true)[0];
        Drawable shuiZhaoLeImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[10], 1, 3, true)[0];
        Drawable tiXingImg = LBitmapUtil.getDrawables(mActivity, MagicManager.magicPaths[11], 1, 2, true)[0];
        faceImgList.add(baoHanImg);
        faceImgList.add(biShiImg);
        faceImgList.add(buGeiLiImg);
        faceImgList.add(daKuImg);
        faceImgList.add(deYiImg);
        faceImgList.add(fenNuImg);
        faceImgList.add(ganDongImg);
        faceImgList.add(jiongImg);
        faceImgList.add(kaiXinImg);
        faceImgList.add(shaYanImg);
        faceImgList.add(shuiZhaoLeImg);
        faceImgList.add(tiXingImg);
    }

    private void initString() {
        // The length of this array sets the grid's item count. faceImgList and margic_face_colors
        // must therefore hold at least as many entries, or getView fails on a missing index.
        faceNameStrs = mActivity.getResources().getStringArray(R.string.upomp_lthj_merchantXml_MD5Error_prompt);
    }

    /**
     * Images and names must be ready before the grid adapter is attached, because the adapter
     * reads both immediately.
     */
    private void init() {
        initDrawable();
        initString();
        mView = WaWaSystem.getActivity().getLayoutInflater()
                .inflate(com.obreno.wawagame.jjlord3TH.R.layout.face_content, null);
        initGridView();
    }

    private void initGridView() {
        mGridView = (GridView) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.face_grid_content);
        mGridView.setAdapter(new MyAdapter());
        // 8 design pixels multiplied by the width scale factor and truncated.
        mGridView.setHorizontalSpacing((int) (8 * BaseGameActivity
                .getScaleXBase800()));
        // Zero alpha makes the selector fully transparent, so a tapped face shows no highlight.
        mGridView.setSelector(new ColorDrawable(Color.argb(0, 233, 180,
                159)));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The window is closed first, then the animation is sent. GameManager.mainActivity
                // is dereferenced with no check here, so it must be set whenever this grid can be
                // tapped.
                chatWindow.closeWindow();
                GameManager.mainActivity.mMagicManager.sendFaceAnim(position);//发送表情动作
            }
        });

    }

    public View getView() {
        return mView;
    }

    /**
     * Counts come from faceNameStrs. getItem returns the position itself, because the views are
     * built from parallel arrays rather than item objects.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return faceNameStrs.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A cell is inflated and tagged with its holder only when no recycled view is offered.
            // Every cell then has its name, colour and icon set, so a recycled cell never keeps an
            // old face.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = WaWaSystem.getActivity().getLayoutInflater()
                        .inflate(com.obreno.wawagame.jjlord3TH.R.layout.face_item, null);
                holder.faceNameView = (TextView) convertView
                        .findViewById(com.obreno.wawagame.jjlord3TH.R.id.face_textView_name);
                holder.faceIconView = (ImageView) convertView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.face_imageView_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.faceNameView.setText(GameHelp.getRichString(faceNameStrs[position]));
            // The colour for each position comes from MagicManager.margic_face_colors, so a face's
            // name colour follows the same index as its animation.
            holder.faceNameView.setTextColor(MagicManager.margic_face_colors[position]);
            holder.faceIconView.setBackgroundDrawable(faceImgList.get(position));

            return convertView;
        }
    }

    static class ViewHolder {
        TextView faceNameView;
        ImageView faceIconView;
    }

}
