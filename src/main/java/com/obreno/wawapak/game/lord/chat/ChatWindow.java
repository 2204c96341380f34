/*
 * Owns the full-screen chat dialog with three tabs: quick phrases (ChatInfo), faces (FaceInfo) and
 * history. It implements WindowObserver so GameManager can open and close it. The constructor
 * reads the last chosen tab from settings, draws the backgrounds and inflates the layout into a
 * Dialog. It then creates both child pages against the dialog's context, wires the tab buttons and
 * shows the saved tab. Each tab method toggles the three content areas, swaps the selected and
 * unselected backgrounds and text colours, and saves the choice. statePisiton records the visible
 * tab so that tapping the current tab does nothing. Every dismissal releases images through
 * ImageFactory and ImageSafe.
 */
package com.obreno.wawapak.game.lord.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.galvavio.game.util.LogWawa;
import com.galvavio.imageFactory.ImageFactory;
import com.galvavio.imageFactory.ImageSafe;
import com.galvavio.imageFactory.ImageTools;
import com.galvavio.imageFactory.PP;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.window.WindowObserver;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatWindow implements WindowObserver, ImageTools.ImageUser,
        View.OnClickListener {

    public static final String SENDED_LAST_MESSAGE = "SENDED_LAST_MESSAGE";
    /**
     * Settings key for the tab to open. Only SEND_MESSAGE_ITEM and SEND_FACE_ITEM are ever
     * written, so the history tab is never restored.
     */
    public static final String CHAT_ITEM_CHOICE = "chat_item_choice";
    public static final int SEND_MESSAGE_ITEM = 0;
    public static final int SEND_FACE_ITEM = 1;
    private Dialog dialog;
    private View mView;

    private ImageTools.BasePicture dialogBgPicture;
    private ImageTools.BasePicture choosePicture;
    private ImageTools.BasePicture unChoosePicture;
    private ImageTools.BasePicture line;
    private ImageTools.BasePicture chatContentBg;

    private LinearLayout chatContentLayout;
    private LinearLayout faceContentLayout;

    private ChatInfo chatInfo;
    private FaceInfo faceInfo;

    private ListView chatHistoryList;

    private TextView sendMessageView;
    private TextView faceView;
    private TextView chatHistoryView;

    private int state = 0;
    /**
     * Visible tab: 0 is phrases, 1 is faces, 2 is history. onClick compares it so that a tap on
     * the already-visible tab does not rebuild it.
     */
    private int statePisiton = 0;

    private Context mContext;

    private int itemChoiceInt;

    public ChatWindow(Context context) {
        this.mContext = context;
        SharedPreferences prefs = GameHelp.getSetting(mContext);
        // Defaults to the phrase tab when nothing is saved. A stored value other than 0 or 1
        // matches no case in showContent. The content areas then keep the layout's visibility, and
        // statePisiton stays 0.
        itemChoiceInt = prefs.getInt(CHAT_ITEM_CHOICE, SEND_MESSAGE_ITEM);
        // Order matters: createPopupWindow uses dialogBgPicture, and initView uses chatContentBg
        // and line, so the pictures must exist first.
        initPicture();
        createPopupWindow();
        init();
    }

    private void initPicture() {
        // The selected and unselected tab pictures are both 150 by 40 and differ only in their two
        // fill colours. The other arguments are identical.
        choosePicture = ImageFactory.getInstance().getRoundRectPicture(this,
                150, 40, 0xFF2395DA, 0xFF2395DA, 10, 0,
                0xFF43B2FC, 3);

        unChoosePicture = ImageFactory.getInstance().getRoundRectPicture(this,
                150, 40, 0xFF004681,
                0xFF004681, 10, 0, 0xFF43B2FC, 3);

        // The dialog background is 600 by 370. chatContentBg, at 590 by 340, sits inside it.
        dialogBgPicture = ImageFactory.getInstance().getTipDialogBg(this, "", 600, 370, new Point(12, 5));

        line = ImageFactory.getInstance().getPicture(this, PP.SPLIT_LINE);

        chatContentBg = ImageFactory.getInstance().getRoundRectPicture(this,
                590, 340, 0xFF0D87D3, 0xFF054485,
                10, 3, 0xFF2498DD, Color.WHITE);
    }

    private void createPopupWindow() {
        mView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.upomp_lthj_keyboard_num, null);
        mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_root).setBackgroundDrawable(dialogBgPicture.getDrawable());
        // The Dialog is built on WaWaSystem's activity, not on mContext. Both child pages take
        // dialog.getContext(), and recycle passes that same context to ImageSafe.
        dialog = new Dialog(WaWaSystem.getActivity(),
                com.obreno.wawagame.jjlord3TH.R.style.Dialog_Fullscreen);

        chatInfo = new ChatInfo(dialog.getContext(), this);
        faceInfo = new FaceInfo(dialog.getContext(),this);

        // While the dialog has focus, the volume keys adjust the music stream.
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the drawn dialog picture visible.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(0, 0, 0, 0)));
        dialog.setContentView(mView);
        // Every dismissal ends in recycle, whether it comes from the close button, an outside
        // touch or GameManager.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                recycle();
            }
        });
        // Touch coordinates are relative to the root view, so a negative value, or one past the
        // width or height, lies outside it. Such a touch closes the dialog through GameManager.
        // Returning true consumes every touch on the root, inside ones included.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // 保证在窗体范围外
                if (x < 0 || x > mView.getWidth() || y < 0
                        || y > mView.getHeight()) {
                    if (dialog != null && dialog.isShowing()) {
                        GameManager.getInstance().handleCloseWindow(ChatWindow.this);
                    }
                }
                return true;
            }
        });
        mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_imageView_close).setBackgroundDrawable(
                BitmapUtil.getDrawable(WaWaSystem.getActivity(),
                        com.example.unipay_sdk.R.drawable.upomp_lthj_keybtn_enlarge_1));
        // The close button calls closeWindow directly rather than going through GameManager.
        mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_imageView_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeWindow();
                    }
                });
    }

    /**
     * Views must be found before listeners are attached and before showContent changes their
     * visibility.
     */
    private void init() {
        initView();
        setListeners();
        showContent();
    }

    private void initView() {
        chatContentLayout = (LinearLayout) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_content);
        chatContentLayout.setBackgroundDrawable(chatContentBg.getDrawable());
        faceContentLayout = (LinearLayout) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.face_content);
        chatHistoryList = (ListView) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_list_history);
        chatHistoryList.setAdapter(new ChatHistoryAdapter(mContext));
        chatHistoryList.setDivider(line.getDrawable());
        sendMessageView = (TextView) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_textView_sendms);
        faceView = (TextView) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_textView_face);
        chatHistoryView = (TextView) mView.findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_textView_chat_history);
    }

    /**
     * Runs once, from the constructor, to restore the saved tab and set statePisiton to match it.
     */
    private void showContent() {
        switch (itemChoiceInt) {
            case SEND_MESSAGE_ITEM:
                // 显示聊天界面
                showChatContent();
                statePisiton = 0;
                break;
            case SEND_FACE_ITEM:
                // 显示表情的界面
                showFaceContent();
                statePisiton = 1;
                break;
        }
    }

    private void showChatContent() {
        GameHelp.getSetting(mContext).edit()
                .putInt(CHAT_ITEM_CHOICE, SEND_MESSAGE_ITEM).commit();
        faceContentLayout.setVisibility(View.GONE);
        chatHistoryList.setVisibility(View.GONE);
        chatContentLayout.setVisibility(View.VISIBLE);

        // removeAllViews detaches ChatInfo's view before it is re-added. Android rejects adding a
        // view that still has a parent.
        chatContentLayout.removeAllViews();
        chatContentLayout.addView(chatInfo.getView());

        sendMessageView.setBackgroundDrawable(choosePicture.getDrawable());
        faceView.setBackgroundDrawable(unChoosePicture.getDrawable());
        chatHistoryView.setBackgroundDrawable(unChoosePicture.getDrawable());

        // The selected tab gets the dark text colour 0xFF013773, and the other two get 0xFF94DDFF.
        // The other tab methods apply the same pattern.
        sendMessageView.setTextColor(0xFF013773);
        faceView.setTextColor(0xFF94DDFF);
        chatHistoryView.setTextColor(0xFF94DDFF);
    }

    private void showFaceContent() {
        GameHelp.getSetting(mContext).edit()
                .putInt(CHAT_ITEM_CHOICE, SEND_FACE_ITEM).commit();
        faceContentLayout.setVisibility(View.VISIBLE);
        // The same removal and re-add applies to FaceInfo's view, for the same reason.
        faceContentLayout.removeAllViews();
        faceContentLayout.addView(faceInfo.getView());
        chatHistoryList.setVisibility(View.GONE);
        chatContentLayout.setVisibility(View.GONE);

        sendMessageView.setBackgroundDrawable(unChoosePicture.getDrawable());
        faceView.setBackgroundDrawable(choosePicture.getDrawable());
        chatHistoryView.setBackgroundDrawable(unChoosePicture.getDrawable());

        sendMessageView.setTextColor(0xFF94DDFF);
        faceView.setTextColor(0xFF013773);
        chatHistoryView.setTextColor(0xFF94DDFF);
    }

    /**
     * Saves SEND_MESSAGE_ITEM, so reopening the dialog after viewing history shows the phrase tab.
     * The history list is filled once, in initView, so it shows the store as it was when this
     * window was built.
     */
    private void showChatHistory() {
        GameHelp.getSetting(mContext).edit()
                .putInt(CHAT_ITEM_CHOICE, SEND_MESSAGE_ITEM).commit();
        faceContentLayout.setVisibility(View.GONE);
        chatContentLayout.removeAllViews();
        chatContentLayout.setVisibility(View.GONE);
        chatHistoryList.setVisibility(View.VISIBLE);

        sendMessageView.setBackgroundDrawable(unChoosePicture.getDrawable());
        faceView.setBackgroundDrawable(unChoosePicture.getDrawable());
        chatHistoryView.setBackgroundDrawable(choosePicture.getDrawable());

        sendMessageView.setTextColor(0xFF94DDFF);
        faceView.setTextColor(0xFF94DDFF);
        chatHistoryView.setTextColor(0xFF013773);
    }

    private void setListeners() {
        sendMessageView.setOnClickListener(this);
        faceView.setOnClickListener(this);
        chatHistoryView.setOnClickListener(this);
    }

    @Override
    public void initWindow() {

    }

    /**
     * parentView is not used. The dialog is created in the constructor, so the null check only
     * fails if construction did not finish.
     */
    @Override
    public void showWindow(View parentView) {
        if (dialog == null)
            throw new RuntimeException("popupWindow is null!");
        dialog.show();
    }

    /**
     * Removes the main activity's dialog touch box when mainActivity is set, then dismisses. The
     * dismiss listener then runs recycle.
     */
    @Override
    public void closeWindow() {
        if(GameManager.mainActivity != null){
            LogWawa.i();
            GameManager.mainActivity.removeDialogTouchBox();
        }
        if(dialog != null)
        dialog.dismiss();
    }

    /**
     * Called only from the dismiss listener. It depends on dialog still referring to the dismissed
     * dialog.
     */
    private void recycle() {
        ImageFactory.notifyDestroy(this);
        ImageSafe.notifyDestroy(dialog.getContext());
    }

    /**
     * Each tab button switches content only when its tab index differs from statePisiton. Unknown
     * ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.obreno.wawagame.jjlord3TH.R.id.chat_textView_sendms:
                if (statePisiton != 0) {
                    statePisiton = 0;
                    showChatContent();
                }
                break;
            case com.obreno.wawagame.jjlord3TH.R.id.chat_textView_face:
                if (statePisiton != 1) {
                    statePisiton = 1;
                    showFaceContent();
                }

                break;
            case com.obreno.wawagame.jjlord3TH.R.id.chat_textView_chat_history:
                if (statePisiton != 2) {
                    statePisiton = 2;
                    showChatHistory();
                }

                break;
            default:
                break;
        }

    }

    private final class ViewHolder {
        public TextView contentView;
    }

    /**
     * Copies ChatInfoStore.GetChatHistory once, at construction, and reverses it, so rows appear
     * in the reverse of the stored order.
     */
    class ChatHistoryAdapter extends BaseAdapter {

        List<String> historys = new ArrayList<String>();
        Context mContext;
        private LayoutInflater mLayoutInflater;

        public ChatHistoryAdapter(Context context) {
            mContext = context;
            historys.clear();
            historys.addAll(ChatInfoStore.GetChatHistory());
            Collections.reverse(historys);
            this.mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // An empty history still reports one row, so the placeholder can show. For example, 0
            // entries gives a count of 1, and row 0 shows no_chat_history.
            return historys.size() == 0 ? 1 : historys.size();
        }

        @Override
        public Object getItem(int position) {
            return historys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        com.example.unipay_sdk.R.layout.upomp_lthj_keyboard, null);
                holder.contentView = (TextView) convertView
                        .findViewById(com.obreno.wawagame.jjlord3TH.R.id.chat_textView_history);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The branch depends on the list being empty, not on the position, which matches the
            // single row reported by getCount.
            if (historys.size() == 0) {
                holder.contentView.setText(mContext
                        .getString(com.obreno.wawagame.jjlord3TH.R.string.no_chat_history));
            } else {
                holder.contentView.setText(GameHelp.getRichString(historys
                        .get(position)));
            }
            return convertView;
        }
    }

}
