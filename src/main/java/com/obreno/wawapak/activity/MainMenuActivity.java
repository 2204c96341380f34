/*
 * Drives the game's main menu: it boots the shared WaWaSystem engine, lays out the fast-enter,
 * logon, extra and exit buttons, and starts a logon or a registration, either automatically or on
 * a tap, handing off to a channel SDK's own login where the platform string names one. Server
 * replies arrive through execute, which parses the error, profile and logout messages and passes
 * everything else to WaWaSystem.execute. A successful profile reply goes through revProfile, which
 * fills WaWaSystem.sysUser, saves the account to account.cfg and opens HallActivity. Much of the
 * state is static and shared across activities: the current instance, the MAC-lookup flag that
 * imediatelyLogon waits on, the typed password, and the download flag read by the blink thread.
 * onCreate must run initWawaSystem before anything reads WaWaSystem, except when arriving from the
 * hall, where only the layout is rebuilt.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvavio.game.BActivity;
import com.galvavio.game.WSystem;
import com.galvavio.game.util.LogWawa;
import com.galvavio.imageFactory.ImageFactory;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.communication.HttpCommunication;
import com.obreno.wawapak.communication.TCPCommunication;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.item.Node;
import com.obreno.wawapak.member.MemberManager;
import com.obreno.wawapak.party3.BubblingPayInterface;
import com.obreno.wawapak.party3.LeDouInterface;
import com.obreno.wawapak.party3.Nd91Interface;
import com.obreno.wawapak.party3.Party3Util;
import com.obreno.wawapak.party3.QH360PayInterface;
import com.obreno.wawapak.party3.SDK2066Interface;
import com.obreno.wawapak.party3.SDK3GInterface;
import com.obreno.wawapak.party3.SinaInterface;
import com.obreno.wawapak.party3.YayaInterface;
import com.obreno.wawapak.party3.ZhiDianInterface;
import com.obreno.wawapak.scene.SystemManager;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ConfigUtil;
import com.obreno.wawapak.util.ExitApplication;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Properties;

/**
 * 游戏主菜单界面. <br/>
 * 功能描述：实现游戏主菜单界面的显示，及快速进入和正常登录功能选择。<br/>
 */

public class MainMenuActivity extends GameActivity {

    /**
     * Id shared by notification(), which posts the status-bar entry, and by the background exit
     * watcher, which cancels it; both must use the same value or the entry stays after exit.
     */
    public static final int NOTIFICATION_ID = 9999;

    /**
     * Compared in handleLogoutInfo: the logout summary dialog appears only if this time lies
     * within the last 10,000 ms, so while it is still 0 the dialog never shows.
     */
    public static long sendLogonOutTime = 0;
    /**
     * Reset to the current time each time imediatelyLogon starts a logon on the default channel
     * path.
     */
    public static long logonTime = System.currentTimeMillis();
    /**
     * Password typed in the logon dialog, kept by sendlogonRequest so revProfile can put it into
     * sysUser slot 7 and account.cfg once the server answers; revProfile sets it back to null
     * after use.
     */
    public static String inputPassword = null;

    public static String GH_USER_INFO = null;
    public static String GH_NETWORK_TYPE = null;

    private Bitmap[] btns_text;
    private Drawable[] bg_download;

    private ImageView downloadTips = null;
    /**
     * Shared between the extra-button click, which sets it when a download starts, and the blink
     * thread, which alternates the download tip only while it is true; once set it also stops
     * later taps from starting a second download.
     */
    public static boolean isDownloading = false;
    /**
     * Starts true and is cleared by getWifiMacAddress on every exit path; while it is true
     * imediatelyLogon reschedules itself every 500 ms, so no logon goes out before the MAC lookup
     * has finished or given up.
     */
    public static boolean isGetingMacAdr=true;
    /**
     * Copy of the APP_SHORT_CUT preference read in createShortCutDepending; true means no shortcut
     * broadcast has been sent yet.
     */
    private boolean hadNotCreateShortCut = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so the static ForceClose can finish this instance even
        // when set-up returns early.
        this.sCurrentMainMenuActivity = this;
        String from = this.getIntent().getStringExtra("from");
        // Coming back from the hall, the engine is already running, so only the layout and buttons
        // are rebuilt; system init, the notification, the MAC lookup, the shortcut and the exit
        // watcher are all skipped.
        if (from != null && from.equals("hall")) {
            LogWawa.i("come from hall activity!");
            initFrame();
            return;
        }
        // Must run first: every later step reads WaWaSystem.getPlatform(),
        // WaWaSystem.getActivity() or sysUser, which this call sets up.
        initWawaSystem(this);
        notificationDepending();
        // Started before setFrame, so isGetingMacAdr is already settled or in progress when init()
        // queues an automatic logon.
        getWifiMacAddress(this);
        setFrame();
        ExitApplication.getInstance().addActivity(this);
        createShortCutDepending();
        cosplayIphone();
    }

    private void setFrame() {
        // The CTOL platform shows a black splash with a logo for 4500 ms before the menu; every
        // other platform goes straight to init().
        if (WaWaSystem.getPlatform().equals("CTOL")) {
            Intent intent = this.getIntent();
            // A missing extra counts as true, so a fresh launch shows the splash; only an intent
            // that passes false skips it.
            boolean logonAgain = intent.getBooleanExtra("logonAgain", true); // logonAgain:
                                                                             // true：需要登录

            if (!logonAgain) {
                this.init(); // 如果已经登录过，跳过闪屏，直接进入登录
                return;
            }
            setContentView(R.layout.title);
            View view = findViewById(R.id.bg);
            view.setBackgroundColor(Color.BLACK);

            View layout_logo = findViewById(R.id.img_launch_logo);
            layout_logo.setBackgroundDrawable(BitmapUtil.getDrawable(this,
                    R.drawable.loading_tianyi_icon));

            // The Handler is created here on the main thread, so the delayed init() runs there and
            // can touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 4500);
        } else {
            this.init();
        }
    }

    private void notificationDepending() {
        // Platforms whose name starts with Party3Util.NAME_JINLI get no status-bar notification.
        if (!WaWaSystem.getPlatform().startsWith(Party3Util.NAME_JINLI)) {
            notification();
        }
    }

    private void createShortCutDepending() {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Defaults to true, so a first run with no stored preference creates the shortcut;
        // createShortCut then writes false, and later launches skip it.
        hadNotCreateShortCut = setting.getBoolean(APP_SHORT_CUT, true);
        if (!WaWaSystem.getPlatform().startsWith(Party3Util.NAME_JINLI)
                && hadNotCreateShortCut) {
            this.createShortCut();
        }
    }

    private static final String APP_SHORT_CUT = "APP_SHORT_CUT";

    // 后台检测前台是否已切换到桌面，是则退出游戏
    private void cosplayIphone() {
        // Runs only on the "noBackButton" platform: a background thread checks once a second
        // whether the top task belongs to a home-screen app and, if it does, shuts the game down.
        if (WaWaSystem.getPlatform().equals("noBackButton")) {
            new Thread() {
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final PackageManager pkgMgt = getPackageManager();
                        final Intent homeIntent = new Intent(
                                "android.intent.action.MAIN", null);
                        homeIntent.addCategory("android.intent.category.HOME");
                        homeIntent
                                .addCategory("android.intent.category.DEFAULT");
                        // Every activity that answers the HOME intent, that is, every installed
                        // launcher; the top task's package is matched against each of them.
                        final List<ResolveInfo> launcherList = pkgMgt
                                .queryIntentActivities(homeIntent, 0);

                        final ActivityManager mActivityManager = (ActivityManager) MainMenuActivity.this
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        final List<ActivityManager.RunningTaskInfo> list = mActivityManager
                                .getRunningTasks(1);
                        // Package of the activity on top of the most recent task, taken from the
                        // single entry requested by getRunningTasks(1).
                        ComponentName cn = list.get(0).topActivity;
                        final int size = launcherList.size();

                        for (int i = 0; i < size; i++) {
                            final ActivityInfo ai = launcherList.get(i).activityInfo;
                            if (cn.getPackageName().equals(
                                    ai.applicationInfo.packageName)) {
                                if (WaWaSystem.mainhandler != null) {
                                    // The shutdown touches settings, notifications and the
                                    // connection, so it is posted to WaWaSystem.mainhandler rather
                                    // than run on this polling thread; if that handler is null,
                                    // nothing happens this tick and polling goes on.
                                    WaWaSystem.mainhandler
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Restores the screen brightness saved in
                                                    // WaWaSystem.systemBrightness, cancels the
                                                    // NOTIFICATION_ID entry, stops networking, then
                                                    // exits through ExitApplication.
                                                    Settings.System.putInt(WaWaSystem.getActivity().getContentResolver(),
                                                            Settings.System.SCREEN_BRIGHTNESS, WaWaSystem.systemBrightness);
                                                    NotificationManager nm = (NotificationManager) WaWaSystem.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                                    nm.cancel(NOTIFICATION_ID);
                                                    WaWaSystem.stopCommunication();
                                                    ExitApplication.getInstance().exit();
                                                }
                                            });
                                }
                                // One matching launcher is enough, so the scan of the rest stops.
                                break;
                            }
                        }

                    }
                }
            }.start();
        }

    }

    /**
     * 强制关闭当前的MainMenuActivity
     */
    public static void ForceClose() {
        // The null check lets this run when no menu exists; clearing the field afterwards makes a
        // second call do nothing.
        if (sCurrentMainMenuActivity != null) {
            sCurrentMainMenuActivity.finish();
            sCurrentMainMenuActivity = null;
        }

    }

    /**
     * Set in onCreate and onResume and read only by ForceClose.
     */
    private static MainMenuActivity sCurrentMainMenuActivity;

    private void initFrame() {
        // The layout must be set before initResource and initView, which look up views by id in
        // it.
        setContentView(R.layout.main_menu);
        initResource();
        initView();
    }

    private void init() {
        initFrame();

        // With no network only an error dialog is shown, and no automatic logon is attempted.
        if (!WaWaSystem.isNetworkConnected()) {
            GameHelp.matchDialog(mContext, 4, mContext.getString(R.string.no_wifi_gprs), null);
        } else { // wifi or gprs
            // 金立联通渠道首次使用时提示联网流量说明
            if (WaWaSystem.getPlatform().equals(Party3Util.NAME_JINLI_LIANTONG)) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(WaWaSystem.getActivity());
                // While FLAG_NOTICE is false in the default preferences, the notice dialog is
                // shown and jinLiAutoLogon is cleared, so the automatic logon below is skipped for
                // this instance.
                Boolean flag_notice = defaultSharedPreferences.getBoolean("FLAG_NOTICE", false);
                if (!flag_notice) {
                    jinLiAutoLogon = false;
                    GameHelp.matchDialog(mContext, CommonDialog.TYPE_NOTICE, "欢迎您使用【酷蛙斗地主】游戏，客户端下载免费，游戏过程需要联网，期间产生流量费由当地运营商收取，流量费请咨询当地运营商。是否允许游戏建立连接？", null);
                }
            }

            // No automatic logon starts here on the platforms matched by
            // Party3Util.equalPlatform().
            if (Party3Util.equalPlatform()) {
                return;
            }
            // Automatic logon needs both GameHelp.autoLogon and jinLiAutoLogon. It is posted to
            // mHandler so it runs after init() returns, and imediatelyLogon itself waits if the
            // MAC lookup is still running.
            if (GameHelp.autoLogon && jinLiAutoLogon) {
                Intent intent = this.getIntent();
                boolean logonAgain = intent.getBooleanExtra("logonAgain", true); // logonAgain:
                                                                                 // true：需要登录
                if (logonAgain) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imediatelyLogon(mContext);
                        }
                    });
                }
            }
        }
    }
    

    /**
     * True for each new instance; cleared only when the JINLI_LIANTONG notice is shown, which
     * blocks the automatic logon in init().
     */
    private boolean jinLiAutoLogon=true;
    private void initResource() {
        // Two string resources are compared with "CTOL" and Party3Util.NAME_QH360; on those
        // platforms the button-text sheet is cut into 4 frames instead of 3. initView repeats the
        // same test to choose btns_text[3] for the exit button, so the two tests must stay in step
        // or that index runs out of range.
        if (WaWaSystem.getActivity().getString(com.example.unipay_sdk.R.style.upomp_lthj_right_arrows)
                .equals("CTOL")
                || WaWaSystem.getActivity().getResources()
                        .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                        .equals(Party3Util.NAME_QH360)) {
            btns_text = BitmapUtil.getBitmaps(this,
                    R.drawable.main_menu_btns_text, 4, 1, 1.0f, true);
        } else {
            btns_text = BitmapUtil.getBitmaps(this,
                    R.drawable.main_menu_btns_text, 3, 1, 1.0f, true);
        }

        // Two background frames for the download tip; the blink thread alternates between index 0
        // and index 1.
        bg_download = BitmapUtil.getDrawables(this,
                com.example.unipay_sdk.R.drawable.upomp_lthj_icon, 2, 1, 1.0f, true);
    }

    private void initView() { // 初始化图片
        View view = findViewById(R.id.main_menu_all_bg_1);
        view.setBackgroundDrawable(BitmapUtil.getDrawable(this,
                R.drawable.main_menu_bg));
        ImageView help = (ImageView) findViewById(R.id.main_menu_help);
        // Each tap builds a new untitled HelpDialog with the DialogAnimation window style and
        // holds the button off for 1000 ms.
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HelpDialog helpDialog = new HelpDialog(
                        MainMenuActivity.this);
                helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                helpDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                ChangeImageButtonStyle.setButtonStateChangeListener2(v);
                GameHelp.setClickDelay(v, 1000);
                helpDialog.show();
            }
        });

        final View fast_enter_bg_ImageView = findViewById(R.id.main_menu_bg_fast_enter);
        // The icon sheet is cut into 2 drawables: frame 0 backs the fast-enter button and frame 1
        // the other menu buttons.
        fast_enter_bg_ImageView.setBackgroundDrawable(BitmapUtil.getDrawables(this,
                com.example.unipay_sdk.R.drawable.upomp_lthj_icon, 2, 1, 1.0f, true)[0]);

        final ImageView fast_enter_ImageView = (ImageView) findViewById(R.id.main_menu_fast_enter);
        fast_enter_ImageView.setImageBitmap(btns_text[0]);
        // Fast enter chooses the login by platform. Each channel SDK opens its own login, and the
        // final default calls imediatelyLogon unless a registration is already under way.
        fast_enter_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeImageButtonStyle.setButtonStateChangeListener2(v);
                GameHelp.setClickDelay(v, 1000);

                // 91账号登录界面
                if (WaWaSystem.getPlatform().equals(Party3Util.NAME_ND91)) {
                    Nd91Interface nd91Help = (Nd91Interface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_ND91);
                    nd91Help.logon(mContext);
                }
                // 冒泡账号登录界面
                if (WaWaSystem.getPlatform().equals(Party3Util.NAME_BUBBILING)) {
                    BubblingPayInterface bubblingPayHelp = (BubblingPayInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_BUBBILING);
                    bubblingPayHelp.bubblingLogin(mContext);
                }
                // 360账号登录界面
                else if (WaWaSystem.getActivity().getResources()
                        .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                        .equals(Party3Util.NAME_QH360)) {
                    QH360PayInterface qh360Help = (QH360PayInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_QH360);
                    qh360Help.qh360Login(mContext);
                }
                // 乐斗账号登录界面
                else if (WaWaSystem.getPlatform().equals(Party3Util.NAME_LEDOU)) {
                    LeDouInterface leDouHelp = (LeDouInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_LEDOU);
                    leDouHelp.logon(mContext);
                }
                // 2066账号登录界面
                else if (WaWaSystem.getPlatform().equals(
                        Party3Util.NAME_SDK2066)) {
                    SDK2066Interface sdk2066Help = (SDK2066Interface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_SDK2066);
                    sdk2066Help.logon(mContext);
                }
                // 3G账号快速登录
                else if (WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK3G)) {
                    SDK3GInterface sdk3GHelp = (SDK3GInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_SDK3G);
                    sdk3GHelp.quickLogon(mContext);
                }
                // 指点账号登录界面
                else if (WaWaSystem.getPlatform().equals(Party3Util.NAME_ZHIDIAN)) {
                    ZhiDianInterface zhiDianHelp = (ZhiDianInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_ZHIDIAN);
                    // The NAME_ZHIDIAN and NAME_YAYA platforms show WaWaSystem's wait dialog
                    // before calling their SDK login.
                    WaWaSystem.showWait(mContext, null, null);
                    zhiDianHelp.login(mContext);
                }
                // 亚亚账号登录界面
                else if (WaWaSystem.getPlatform().equals(Party3Util.NAME_YAYA)) {
                    YayaInterface yayanHelp = (YayaInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_YAYA);
                    WaWaSystem.showWait(mContext, null, null);
                    yayanHelp.logon(mContext);
                } else if (WaWaSystem.getActivity()
                        .getResources()
                        .getString(com.example.unipay_sdk.R.style.upomp_lthj_lineframe_icon)
                        .equals(Party3Util.NAME_SINAHALL)) {
                    SinaInterface sinaHelp = (SinaInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_SINAHALL);
                    sinaHelp.login(mContext);
                } else {
                    // Skipped while WaWaSystem.isRegisting is true; execute clears that flag on
                    // the error and profile replies.
                    if (!WaWaSystem.isRegisting) {
                        imediatelyLogon(MainMenuActivity.this);
                    }
                }

            }
        });
        // Everything below is set up only when the platform is not NAME_BUBBILING: the logon,
        // extra and exit buttons, the download blink thread and the version label.
        if (!WaWaSystem.getPlatform().equals(Party3Util.NAME_BUBBILING)) { // 冒泡渠道不需要此按钮
            final ImageView logonImageView = (ImageView) findViewById(R.id.main_menu_logon);

            // NAME_SDK3G shows a dedicated change-user image as the background with no text
            // bitmap; other platforms use icon frame 1 with text frame 1.
            if (WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK3G)) {
                logonImageView.setBackgroundDrawable(BitmapUtil
                        .getDrawable(mContext, R.drawable.main_menu_change_userid));
                logonImageView.setImageBitmap(null);
            } else {
                logonImageView.setBackgroundDrawable(BitmapUtil.getDrawables(
                        this, com.example.unipay_sdk.R.drawable.upomp_lthj_icon, 2, 1, 1.0f, true)[1]);
                logonImageView.setImageBitmap(btns_text[1]);
            }
            // The logon button switches accounts through the SDK on SDK3G, QH360 and the
            // NAME_SINAHALL resource check. Every other platform opens the full-screen
            // LogonDialog, whose static fields sendlogonRequest reads.
            logonImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeImageButtonStyle.setButtonStateChangeListener2(v);
                    GameHelp.setClickDelay(v, 1000);
                    if (WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK3G)) {
                        SDK3GInterface sdk3GHelp = (SDK3GInterface) Party3Util
                                .getMMIAPHelp(Party3Util.TAG_SDK3G);
                        sdk3GHelp.logon(mContext);
                    } else if (WaWaSystem.getActivity().getResources()
                            .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                            .equals(Party3Util.NAME_QH360)) {
                        QH360PayInterface qh360PayHelp = (QH360PayInterface) Party3Util
                                .getMMIAPHelp(Party3Util.TAG_QH360);
                        qh360PayHelp.qh360_switch_account(mContext);
                    } else if (WaWaSystem.getActivity()
                            .getResources()
                            .getString(com.example.unipay_sdk.R.style.upomp_lthj_lineframe_icon)
                            .equals(Party3Util.NAME_SINAHALL)) {
                        SinaInterface sinaHelp = (SinaInterface) Party3Util
                                .getMMIAPHelp(Party3Util.TAG_SINAHALL);
                        sinaHelp.switchAccount(mContext);
                    } else {
                        (new LogonDialog(MainMenuActivity.this,
                                R.style.Dialog_Fullscreen)).show();
                    }
                }
            });

            if (WaWaSystem.getActivity().getResources()
                    .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                    .equals(Party3Util.NAME_QH360)) {
                // 多酷360 UI处理
                View duokuEdge = findViewById(R.id.main_menu_duoku_edge);
                duokuEdge.setVisibility(View.VISIBLE);
            }
            final ImageView duokuImageView = (ImageView) findViewById(R.id.main_menu_duoku);
            duokuImageView.setBackgroundDrawable(BitmapUtil.getDrawables(this,
                    com.example.unipay_sdk.R.drawable.upomp_lthj_icon, 2, 1, 1.0f, true)[1]);
            // qh360
            duokuImageView.setImageBitmap(btns_text[2]);

            // The extra button's action is chosen in this order: the isAloneGame string starts an
            // offline match, QH360 opens its registration, CTOL opens a WAP page, and anything
            // else installs or downloads a separate client.
            duokuImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是单机渠道的游戏还是网游渠道的游戏
                    if (MainMenuActivity.this.getString(R.string.isAloneGame).equalsIgnoreCase("true")) {
                        // The Node built from 8888 and the label goes to startGameMatch, which
                        // marks it alone and opens MainActivity.
                        MainMenuActivity.startGameMatch(new Node(8888,"单机游戏"));
                    }
                    else if (WaWaSystem.getActivity().getResources()
                            .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                            .equals(Party3Util.NAME_QH360)) {
                        QH360PayInterface qh360PayHelp = (QH360PayInterface) Party3Util
                                .getMMIAPHelp(Party3Util.TAG_QH360);
                        qh360PayHelp.qh360Register(mContext);
                    } else if (WaWaSystem.getPlatform().equals(
                            "CTOL")) {
                        WaWaSystem.openWapExplorer(
                                getString(R.string.aiyouxi_url), "爱游戏");
                    } else {
                        // If the target package is already installed, only a toast appears.
                        // Otherwise the download starts once, guarded by isDownloading, and the
                        // progress toast shows on every tap.
                        if (MainMenuActivity.isInstallProgram("com.duoku.gamesearch")){
                            Toast.makeText(mContext, "您的手机已经安装了这个客户端，请到“应用程序”中打开", Toast.LENGTH_LONG).show();
                           
                        } else {
                            if (!isDownloading) {
                                WaWaSystem.downApplication("http://wap.game-portal.example/rd/duoku_dl.jsp?type=2", "duoku.apk");
                                isDownloading = true;
                            }
                            Toast.makeText(mContext, "正在为您下载【多酷游戏-免费】客户端，请稍候！", Toast.LENGTH_LONG).show();
                        }
                        GameHelp.setClickDelay(v, 1000);
                    }
                }
            });

            ImageView findImageView = (ImageView) findViewById(R.id.main_menu_findpwd_exit);
            findImageView.setBackgroundDrawable(BitmapUtil.getDrawables(this,
                    com.example.unipay_sdk.R.drawable.upomp_lthj_icon, 2, 1, 1.0f, true)[1]);
            if (WaWaSystem
                    .getActivity()
                    .getResources()
                    .getString(com.example.unipay_sdk.R.style.upomp_lthj_right_arrows)
                    .equals("CTOL")
                    || WaWaSystem.getActivity().getResources()
                            .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                            .equals(Party3Util.NAME_QH360)) {
                findImageView.setImageBitmap(btns_text[3]);
            } else {
                findImageView.setImageBitmap(btns_text[2]);
            }
            findImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeImageButtonStyle.setButtonStateChangeListener2(v);
                    GameHelp.setClickDelay(v, 2000);
                    GameHelp.exitGame(mContext);
                }
            });

            // Kept as a field so the runnables posted by the blink thread can reach it.
            downloadTips = (ImageView) findViewById(R.id.main_menu_download_tip);

            // The extra button and its edge are hidden when the duoku_game string is "false" and
            // the build is not an offline one; otherwise the blink thread starts.
            if (Locale.get(mContext, R.string.duoku_game).equals("false") && !(this.getString(R.string.isAloneGame).equalsIgnoreCase("true"))) {
                duokuImageView.setVisibility(View.GONE);
                View duokuEdge = findViewById(R.id.main_menu_duoku_edge);
                duokuEdge.setVisibility(View.GONE);
            } else {
                // The background loop posts a UI update every 500 ms until the activity is
                // destroyed. The anonymous class's index field survives between posts, so while
                // isDownloading is true the frames go 0, 1, 0, 1 through index++ % 2; otherwise
                // the tip is cleared.
                new Thread(new Runnable() {
                    int index;

                    @Override
                    public void run() {
                        try {
                            while (!MainMenuActivity.this.isDestroyed()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDownloading) {
                                            if (downloadTips != null) {
                                                downloadTips.setBackgroundDrawable(bg_download[index++ % 2]);
                                            }
                                        } else {
                                            if (downloadTips != null) {
                                                downloadTips.setBackgroundDrawable(null);
                                            }
                                        }

                                    }
                                });
                                Thread.sleep(500); // 间隔500ms
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            // Party3Util.equalPlatform() hides the exit, logon and extra buttons. The next block
            // turns the logon button back on for SDK3G and the NAME_SINAHALL check, so these two
            // blocks must run in this order.
            if (Party3Util.equalPlatform()) {
                findImageView.setVisibility(View.GONE);
                logonImageView.setVisibility(View.GONE);
                duokuImageView.setVisibility(View.GONE);
            }

            if (WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK3G)
                    || WaWaSystem
                            .getActivity()
                            .getResources()
                            .getString(com.example.unipay_sdk.R.style.upomp_lthj_lineframe_icon)
                            .equals(Party3Util.NAME_SINAHALL)) {
                logonImageView.setVisibility(View.VISIBLE);
            }

            // 版本号
            if (WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK3G)) {
                findViewById(R.id.main_menu_version_code).setVisibility(
                        View.GONE);
                findViewById(R.id.main_menu_version_code_3g).setVisibility(
                        View.VISIBLE);
            } else if (WaWaSystem.getPlatform().equals(Party3Util.NAME_JINLI)
                    || WaWaSystem.getPlatform().equals(
                            Party3Util.NAME_JINLI_LIANTONG)) {
                findViewById(R.id.main_menu_version_code).setVisibility(
                        View.GONE);
                findViewById(R.id.main_menu_version_code_3g).setVisibility(
                        View.GONE);
            } else {
                findViewById(R.id.main_menu_version_code).setVisibility(
                        View.VISIBLE);
                findViewById(R.id.main_menu_version_code_3g).setVisibility(
                        View.GONE);
            }

            // Runs last, so QH360 and CTOL show the extra button again even if the duoku_game
            // check above hid it; only CTOL also restores the edge view here.
            if (WaWaSystem
                    .getActivity()
                    .getResources()
                    .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                    .equals(Party3Util.NAME_QH360)) {
                // 多酷360 UI处理
                duokuImageView.setVisibility(View.VISIBLE);
            } else if (WaWaSystem.getPlatform().equals("CTOL")) {
                duokuImageView.setVisibility(View.VISIBLE);
                View duokuEdge = findViewById(R.id.main_menu_duoku_edge);
                duokuEdge.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, since flag stays true, and routed to GameHelp.exitGame, so the system
        // never finishes the menu by itself; other keys go to the superclass.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                GameHelp.exitGame(MainMenuActivity.this);
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public boolean execute(Message msg) {
        // msg.obj must be a BytesReader; its length is logged before any parsing.
        int msgType = msg.what;
        BytesReader reader = (BytesReader) msg.obj;
        Log.i(Tag, "name=" + msgType + " reader lenght=" + reader.length());
        switch (msgType) {
            // Generic reply: readInt3 gives the header type, 4 bytes are skipped, then come a
            // result byte, a text and a short reason. If WaWaSystem.generic handles it, the
            // message ends here; otherwise the reader is reset and passed to WaWaSystem.execute at
            // the end.
            case 0: {
                int headType = reader.readInt3();
                reader.skip(4);
                int result = reader.readByte();
                String data = reader.readUTF();
                int reasonType = reader.readShort();
                if (WaWaSystem.generic(headType, result, data, reasonType)) {
                    return true;
                }
                reader.reset();
                break;
            }
            // Error reply: shows the text in a dialog, stops communication and clears both
            // in-flight flags so the buttons can start a new logon.
            case 3:
                String errorString = reader.readUTF();
                WaWaSystem.show(MainMenuActivity.this);
                GameHelp.basicDialog(mContext, errorString);
                WaWaSystem.stopCommunication();
                WaWaSystem.isLogoning = false;
                WaWaSystem.isRegisting = false;
                return true;

            // Profile reply after a logon or a registration. The fields carry no tags, so they
            // must be read in exactly this order; skipping any read shifts every field after it.
            case 131330:
                WaWaSystem.isRegisting = false;
                WaWaSystem.isLogoning = false;
                int state = reader.read(); // 升级状态：0不升级，1建议升级，2强制升级

                LogWawa.i("------profileMsg execute:versionState=" + state);

                // The state is forced to 0 (no update) when that resource string is "false" or on
                // ND91. The URL and description are still read so the reader stays aligned.
                if (Locale.get(mContext, com.example.unipay_sdk.R.style.upomp_lthj_dialog).equals(
                        "false")
                        || WaWaSystem.getPlatform().equals(
                                Party3Util.NAME_ND91)) {
                    state = 0;
                }
                // Read in order after this: update URL, description, user id, nickname, gender,
                // vip, nextMsg, refresh time, day win count, avatar URL, two server addresses,
                // head, pwdCTOL, appID, room level and beans. Only some of them are used below.
                String downLoadURL = reader.readUTF();
                String description = reader.readUTF();
                LogWawa.i("------versionUpdate description" + description
                        + ",downURL=" + downLoadURL);
                int userID = reader.readInt();
                String nickName = reader.readUTF();
                int gender = reader.read();
                int vip = reader.read();
                int nextMsg = reader.readInt();
                int refreshGuaGuaTime = reader.readUnsignedShort();
                int dayWinCount = reader.readUnsignedShort();
                String nickURL = reader.readUTF();
                String xmppServer = reader.readUTF();
                String chatServer = reader.readUTF();
                String head = reader.readUTF();
                String pwdCTOL = reader.readUTF();
                // qh360平台，接收服务器发来的用户信息
                if (WaWaSystem
                        .getActivity()
                        .getResources()
                        .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                        .equals(Party3Util.NAME_QH360)) {
                    LogWawa.i("userPwdCTOL received");
                    // On QH360, pwdCTOL holds three colon-separated parts: index 0 goes to the
                    // password setter, 1 to the user id and 2 to the token, so "p:u:t" yields p, u
                    // and t. A value with fewer than three parts throws
                    // ArrayIndexOutOfBoundsException here.
                    String[] datas = pwdCTOL.split(":");
                    QH360PayInterface qh360PayHelp = (QH360PayInterface) Party3Util
                            .getMMIAPHelp(Party3Util.TAG_QH360);
                    qh360PayHelp.qh360_set_waWaPassWord(datas[0]);
                    LogWawa.i("qh360PayHelp.qh360_set_userid: " + datas[1]);
                    qh360PayHelp.qh360_set_userid(datas[1]);
                    LogWawa.i("qh360PayHelp.qh360_set_token");
                    qh360PayHelp.qh360_set_token(datas[2]);
                }

                String appID = reader.readUTF();
                int loginRoomLevel = reader.readUnsignedByte();
                int getBean = reader.readInt(); // 获取豆的数量
                // Slot 58 holds the bean count; handleLogoutInfo reads it back on the first
                // logout.
                WaWaSystem.sysUser.setIntValue(58, getBean);

                LogWawa.i("------getBean=" + getBean);
                System.out.println("tester  state " + state + " version "
                        + appID + ",description=" + description);
                // State 1 only records the URL, description and appID for a later prompt and goes
                // on to revProfile. State 2 stops communication, shows a forced-update dialog when
                // appID is present, and returns without storing the profile, so the hall is never
                // reached.
                if (state >= 1) { // 需要更新
                    WaWaSystem.downLoadUrl = downLoadURL;
                    WaWaSystem.versionStatus = state;
                    if (state == 1) { // 不强制更新，游戏大厅提示后更新
                        WaWaSystem.downDesc = description;
                        WaWaSystem.updateVersion = appID;

                    } else if (state == 2) { // 强制更新，弹出提示窗口确定后更新
                        WaWaSystem.stopCommunication();
                        if (appID != null) {
                            WaWaSystem.showVersionUpdateDialog(description,
                                    appID, true);
                        }
                        return true;
                    }

                }
                // pwdCTOL is passed on unchanged, even when it was also split for QH360 above.
                revProfile(userID, nickName, gender, vip, nextMsg,
                        refreshGuaGuaTime, pwdCTOL);
                
                return true;
            case 131332:
                // A logout summary is ignored while a logon is in progress; returning true keeps
                // it from the shared handler as well.
                if (WaWaSystem.isLogoning) {
                    return true;
                }
                System.out.println("execute logoutInfoMsg");
                reader.skip(4);
                int exitType = reader.read();
                int power = reader.readInt();
                int exp = reader.readInt();
                int charm = reader.readInt();
                int cash = reader.readInt();
                int logonID = reader.readInt();
                // This local hides the static logonTime field; it is the session length shown in
                // the summary.
                int logonTime = reader.readUnsignedShort();
                int useDoubleExp = reader.read();
                int bean = reader.readInt();
                handleLogoutInfo(exitType, power, exp, charm, cash, logonID,
                        logonTime, useDoubleExp, bean);
                // Communication stops after the summary is handled, whether or not its dialog
                // appeared.
                WaWaSystem.stopCommunication();
                return true;
            // Consumed with no action.
            case 131340:
                return true;
            case 131352:
                // Forwarded through transferMessage and then, because of the break, also handed to
                // WaWaSystem.execute.
                WaWaSystem.transferMessage(msg);
                break;
        }
        // Every message not returned above ends up in the shared engine handler, including case 0
        // after its reset.
        return WaWaSystem.execute(msgType, reader);
    }

    /**
     * 立即登录
     * 
     * @param context
     */
    public static void imediatelyLogon(final Context context) {
    	if (isGetingMacAdr){ // the MAC address is still being read: try again in 500 ms, not holding the UI thread
    		LogWawa.i("devel===================================looping");
    		// The Handler is created in this call, so the retry chain needs the first call to come
    		// from a thread with a Looper, such as the UI thread through mHandler or a click.
    		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imediatelyLogon(context);
				}
			}, 500);
    		return;
    	}
        // Bubbling and QH360 log on through their SDKs; only the default path below sends the
        // game's own logon or registration.
        if (WaWaSystem.getPlatform().equals(Party3Util.NAME_BUBBILING)) {// 冒泡渠道
            BubblingPayInterface bubblingPayHelp = (BubblingPayInterface) Party3Util
                    .getMMIAPHelp(Party3Util.TAG_BUBBILING);
            bubblingPayHelp.bubblingLogin(mContext);
        } else if (WaWaSystem
                .getActivity()
                .getResources()
                .getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
                .equals(Party3Util.NAME_QH360)) {// 360渠道
            QH360PayInterface qh360PayHelp = (QH360PayInterface) Party3Util
                    .getMMIAPHelp(Party3Util.TAG_QH360);
            qh360PayHelp.qh360Login(mContext);
        } else { // 其他渠道
            WaWaSystem.logonWaitDialog = WaWaSystem.showWait(mContext,
                    "正在连接，", null);
            logonTime = System.currentTimeMillis();
            // Slot 0 is the user id and slot 7 the password. If slot 7 is empty, the stored
            // password from WaWaSystem.getUserPwd() is tried and the local enterType becomes 1.
            int userId = WaWaSystem.sysUser.getIntValue(0);
            String password = (String) WaWaSystem.sysUser.getObjectValue(7);
            int enterType = 0;

            if (password == null) {
                password = WaWaSystem.getUserPwd();
                enterType = 1;
            }
            // WaWaSystem.enterType is set to 1 on this path whatever the local enterType is;
            // revProfile later switches on this static value.
            WaWaSystem.enterType = 1;
            // A known id with a non-empty password logs on. Otherwise, for example with id 0 on a
            // first run, a new account is registered.
            if (userId > 0 && password != null && password.length() > 0) {
                WaWaSystem.sendLogon(String.valueOf(userId), password, enterType);
            } else {
                // Random password length: abs(k % 10) gives 0 to 9 and anything below 6 is raised
                // to 6, so the length is 6 to 9. For example, k = -1234567 gives -7, abs 7, length
                // 7, while k = 42 gives 2, raised to 6.
                int k = new SecureRandom().nextInt();
                int len = Math.abs(k % 10);
                if (len < 6)
                    len = 6;
                String psw = MobileUtil.randomAsciiString(len);

                // Slot 30, which revProfile fills with gender, is set to 2 and sent with the
                // register call. The generated password goes into slot 7, so the following profile
                // reply and saveAccount keep it.
                WaWaSystem.sysUser.setIntValue(30, 2);
                WaWaSystem.sysUser.setObjectValue(7, psw);
                WaWaSystem.sendRegister(
                        psw,
                        null,
                        WaWaSystem.sysUser
                                .getIntValue(30), null);
            }
        }
    }

    /**
     * 设置用户信息
     * 
     * @param userID
     *            用户ID
     * @param nickName
     *            用户昵称
     * @param gender
     *            用户性别
     * @param vip
     *            用户vip等级
     * @param pwdCTOL
     *            服务器下发的密码或令牌
     */
    public static void revProfile(int userID, String nickName, int gender,
            int vip, int nextMsg, int refreshGuaGuaTime, String pwdCTOL) {
        Log.i("------userInfo", "userid=" + userID + " nickname=" + nickName
                + " gender=" + gender + " vip=" + vip);
        // Server values overwrite sysUser slots 0, 1, 30 and 33; any vip above 0 marks the user as
        // a member.
        WaWaSystem.sysUser.setIntValue(0, userID);
        WaWaSystem.sysUser.setObjectValue(1, nickName);
        WaWaSystem.sysUser.setIntValue(30, gender);
        WaWaSystem.sysUser.setIntValue(33, vip);
        MemberManager.setMemberIdentity(vip > 0);

        // On NAME_DUOKU the server string becomes an access token and slot 7 keeps its old value;
        // on other platforms it replaces the stored password.
        if (pwdCTOL != null) {
            if (WaWaSystem.getPlatform().equals(Party3Util.NAME_DUOKU)) {
                Log.i("", "get token");
                Party3Util.setAccess_token(pwdCTOL);
            } else
                WaWaSystem.sysUser.setObjectValue(7,
                        pwdCTOL);
        }

        // Called after the sysUser slots above are updated.
        WaWaSystem.getInstance().saveSystemSetting();

        WaWaSystem.isLogining = true;

        // 统计登录次数
        int count = GameHelp.getSetting(mContext).getInt(
                WaWaSystem.sysUser.getIntValue(0) + "logonTime", 0);
        GameHelp.getSetting(mContext).edit().putInt(
                WaWaSystem.sysUser.getIntValue(0) + "logonTime", count + 1).commit();

        // Both cases do the same work. A password typed in the logon dialog overrides slot 7 once
        // and is cleared, the id and password are saved to account.cfg, and HallActivity starts
        // with from=MainMenu. Any other enterType skips saving and navigation.
        switch (WaWaSystem.enterType) {
            case 0:
                if (inputPassword != null && !inputPassword.equals("")) {
                    WaWaSystem.sysUser.setObjectValue(7,
                            inputPassword);
                    inputPassword = null;
                }
                saveAccount(
                        Integer.toString(
                                WaWaSystem.sysUser.getIntValue(0)), (String) WaWaSystem.sysUser.getObjectValue(7));
                Intent intent = new Intent();
                intent.setClass(WaWaSystem.getActivity(), HallActivity.class);
                intent.putExtra("from", "MainMenu");
                WaWaSystem.getActivity().startActivity(intent); // 跳转到大厅
                break;

            case 1:
                if (inputPassword != null && !inputPassword.equals("")) {
                    WaWaSystem.sysUser.setObjectValue(7,
                            inputPassword);
                    inputPassword = null;
                }
                LogWawa.i("------getIntValue(XPlayer.KEY_UserID_Int):"
                        + WaWaSystem.sysUser.getIntValue(0));
                saveAccount(WaWaSystem.sysUser.getIntValue(0)
                        + "", (String) WaWaSystem.sysUser.getObjectValue(7));

                Intent intent1 = new Intent();
                intent1.setClass(WaWaSystem.getActivity(), HallActivity.class);
                intent1.putExtra("from", "MainMenu");
                WaWaSystem.getActivity().startActivity(intent1); // 跳转到大厅
                break;
        }

        // 上报高速版连接失败
        if (WaWaSystem.getCommunication() instanceof HttpCommunication) {
            if (TCPCommunication.e_conn != null) {
                StringBuffer buf = new StringBuffer(256);
                buf.append("连接高速版失败");
                buf.append(" ip=").append(TCPCommunication.connIP);
                SystemManager.getInstance().sendExceptionReport(
                        TCPCommunication.e_conn, buf.toString());
            }
        }
    }

    /**
     * 处理登出信息
     * 
     * @param exitType
     *            退出类型
     */
    public static void handleLogoutInfo(int exitType, int power,
            int exp, int charm, int cash,
            int loginId, int time, int useDoubleExp,
            int bean) {
        // This local is WaWaSystem's current activity and is used for every string and for the
        // dialog below.
        Activity mContext = WaWaSystem.getActivity();

        System.out.println("GameMenu :: handleLogoutInfo()");

        System.out.println("exitType:" + exitType);
        System.out.println("power:" + power);
        System.out.println("exp:" + exp);
        System.out.println("charm:" + charm);
        System.out.println("cash:" + cash);
        System.out.println("bean:" + bean);

        // On the first logout after logging in, the bean value from the logout message is replaced
        // by the one stored at slot 58 from the profile reply, and the flag is cleared.
        if (WaWaSystem.firstLoginAndOut) {
            bean = WaWaSystem.sysUser
                    .getIntValue(58);
            WaWaSystem.firstLoginAndOut = false;
        }

        StringBuffer sb = new StringBuffer(128);
        // The greeting with the nickname is left out for the "hk" region.
        if (!WaWaSystem.getRegion().equals("hk")) {
            sb.append(Locale.get(mContext, R.string.logout_info_dear));
            String nick = (String) WaWaSystem.sysUser.getObjectValue(1);
            if (nick != null) {
                sb.append(nick);
            }
            sb.append(Locale.get(mContext, R.string.logout_info_player));
        }
        sb.append(Locale.get(mContext, R.string.logout_info_timeHead)).append(
                time).append(
                Locale.get(mContext, R.string.logout_info_timeTrail));
        if (useDoubleExp == 1) {
            sb.append(Locale.get(mContext, R.string.logout_info_equipment));
        }
        sb.append(Locale.get(mContext, R.string.logout_info_beanHead)).append(
                bean).append(
                Locale.get(mContext, R.string.logout_info_beanTrail));
        sb.append(Locale.get(mContext, R.string.logout_info_cashHead)).append(
                cash).append(
                Locale.get(mContext, R.string.logout_info_cashTrail));
        int day = 0;
        // The day index is clamped to the last entry of dayAwrads: LogonDayCount 9 with 7 awards
        // uses index 6, while LogonDayCount 3 uses index 3.
        if (WaWaSystem.LogonDayCount > WaWaSystem.dayAwrads.length - 1) {
            day = WaWaSystem.dayAwrads.length - 1;
        } else {
            day = WaWaSystem.LogonDayCount;
        }
        // The reward line is built with HTML font tags for its colors.
        sb.append(
                "\n<font color = '#0af030'>明天登录您将获得</font><font color = 'yellow'>"
                        + WaWaSystem.dayAwrads[day]).append(
                WaWaSystem.getActivity().getString(
                        R.string.hall_liminaiton_end_wadou));
        sb.append("</font>");

        // Shown only when sendLogonOutTime falls within the last 10,000 ms; any exception from the
        // dialog is swallowed.
        if (System.currentTimeMillis() - sendLogonOutTime < 10000) {
            try{
                GameHelp.basicDialog(mContext, sb.toString());
                }catch(Exception e){
                    //防止弹出窗口失败,退出程序
                }
        }
    }

    /**
     * 保存账号信息
     * 
     * @param userAccount
     *            用户账号
     * @param userPasswd
     *            用户密码
     */
    public static void saveAccount(String userAccount, String userPasswd) {
        // savepass defaults to true; when it is false the password is stored as "-1".
        boolean savePass = GameHelp.getSetting(mContext).getBoolean(
                "savepass", true);
        LogWawa.i("------userAccount=" + userAccount + " savePass=" + savePass);

        // The stored format is id,password pairs in one comma-separated property, newest first,
        // for example "1001,abc,1002,-1".
        String[] account = getAccount();

        boolean saveAccount = false;
        boolean sameUserID = false;

        String saveStr = "";
        // Fewer than 2 parts means nothing is stored. A match on the first pair is an update; a
        // match on the second pair removes that pair so it can be put back at the front.
        if (account != null && account.length >= 2) {
            if (userAccount.equals(account[0])) {
                sameUserID = true;
            } else if (account.length == 4
                    && userAccount.equals(account[2])) {
                String[] firstAccount = new String[2];
                firstAccount[0] = account[0];
                firstAccount[1] = account[1];
                account = firstAccount;
            } else if (account.length == 6
                    && userAccount.equals(account[2])) {
                account[2] = account[4];
                account[3] = account[5];
            }
        }

        if (sameUserID) { // 保存的新ID相同，直接更新密码（保存或取消保存）
            String passwd = userPasswd;
            if (!savePass) {
                passwd = "-1";
            }
            // The file is rewritten only when the password to store differs. Pair 0 gets the new
            // password and later pairs are copied unchanged, so "1001,old,1002,x" saved with
            // 1001/new becomes "1001,new,1002,x".
            if (!passwd.equals(account[1])) {
                saveAccount = true;
                for (int i = 0; i < account.length / 2; i++) {
                    LogWawa.i("------i=" + i + " l=" + account.length);
                    if (i == 0) {
                        saveStr = account[i*2]
                                + "," + passwd;
                    } else {
                        saveStr = saveStr
                                + ","
                                + account[i*2]
                                + "," + account[i*2+1];
                    }
                }
            }
        }
        // A new or moved id goes first, followed by at most two earlier pairs, because i stops
        // after 1, so the file never holds more than three pairs. For example, "A,a,B,b,C,c" plus
        // D,d gives "D,d,A,a,B,b", and B logging on with b2 gives "B,b2,A,a,C,c".
        if (!sameUserID) { // 更新ID，插入一条记录，最多保存前两条ID（用逗号分隔）
            saveAccount = true;
            if (savePass) {
                saveStr = userAccount + "," + userPasswd;
            } else {
                saveStr = userAccount + ",-1";
            }
            if (account != null && account.length >= 2) {
                for (int i = 0; i < account.length / 2; i++) { // 两组
                    if (i > 1) {
                        break;
                    }

                    saveStr = saveStr + ","
                            + account[i*2]
                            + ","
                            + account[i*2+1];
                }
            }
        }
        if (saveAccount) {
            // Written to the app-private account.cfg under the single key account; write errors
            // are only printed.
            Properties properties = new Properties();
            properties.put("account", saveStr);
            try {
                FileOutputStream out = WaWaSystem.getActivity().openFileOutput(
                        "account.cfg", Context.MODE_PRIVATE);
                properties.store(out, "");
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取保存的账号信息
     * 
     * @return 账号数组信息
     */
    public static String[] getAccount() {
        // A missing file is ignored and the result is [""], since "".split(",") has one empty
        // element. Other read errors are printed and give the same result.
        Properties properties = new Properties();
        String account = "";
        try {
            FileInputStream in = WaWaSystem.getActivity().openFileInput(
                    "account.cfg");
            properties.load(in);
            account = properties.getProperty("account", "");
            in.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return account.split(",");
    }

    /**
     * 发送登陆请求
     */
    public static void sendlogonRequest() {
        // Reads LogonDialog's static fields: an empty account or a password shorter than 6
        // characters shows a message and sends nothing.
        if (LogonDialog.accountAutoComTV.getText().toString().length() == 0) {
            GameHelp.basicDialog(
                    WaWaSystem.getActivity(),
                    Locale.get(WaWaSystem.getActivity(),
                            R.string.label_account_info1));
        } else if (LogonDialog.passwordEidtText.getText().toString()
                .length() < 6) {
            GameHelp.basicDialog(
                    WaWaSystem.getActivity(),
                    Locale.get(WaWaSystem.getActivity(),
                            R.string.label_passwd_info1));
        } else {
            WaWaSystem.logonWaitDialog = WaWaSystem.showWait(mContext,
                    "正在连接，", null);
            // Kept so revProfile can store the typed password once the server accepts it.
            MainMenuActivity.inputPassword = LogonDialog.passwordEidtText.getText().toString();
            WaWaSystem.sendLogon(LogonDialog.accountAutoComTV.getText().toString(),
                    LogonDialog.passwordEidtText.getText().toString(), 0);

            // 缓存用户设备的IMEI
            WaWaSystem.sysUser.setObjectValue(
                    16,
                    WaWaSystem.getIMEI());
        }
    }

    // 检查联网功能
    @SuppressWarnings("unused")
    private boolean isOpenNetwork() {
        // Returns false when there is no active network; otherwise returns whether that network is
        // available.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, because ForceClose clears the field.
        this.sCurrentMainMenuActivity = this;

        // WaWaSystem.beanAwardCount is reset each time the menu comes to the front.
        WaWaSystem.beanAwardCount = 0;

        // The NAME_BUBBILING SDK gets this activity's onResume and onPause.
        if (WaWaSystem.getPlatform().equals(Party3Util.NAME_BUBBILING)) {// 冒泡渠道
            BubblingPayInterface bubblingPayHelp = (BubblingPayInterface) Party3Util
                    .getMMIAPHelp(Party3Util.TAG_BUBBILING);
            bubblingPayHelp.bubblingPayonResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (WaWaSystem.getPlatform().equals(Party3Util.NAME_BUBBILING)) {// 冒泡渠道
            BubblingPayInterface bubblingPayHelp = (BubblingPayInterface) Party3Util
                    .getMMIAPHelp(Party3Util.TAG_BUBBILING);
            bubblingPayHelp.bubblingPayonPause(this);
        }
    }

    @Override
    public void finish() {
        // On NAME_ZHIDIAN the SDK logs out and finishes before the activity itself finishes.
        if (WaWaSystem.getPlatform().equals(Party3Util.NAME_ZHIDIAN)) {// 指点
            ZhiDianInterface zhiDianHelp = (ZhiDianInterface) Party3Util
                    .getMMIAPHelp(Party3Util.TAG_ZHIDIAN);
            zhiDianHelp.logoutAll(this);
            zhiDianHelp.finish(this);
        }
        super.finish();
    }

    /**
     * 初始化和启动游戏引擎
     * 
     * @param activity
     *            Activity实例
     */
    public static void initWawaSystem(BActivity activity) {
        // 设置上下文
        WaWaSystem.setContext(activity);
        // 初始化
        WaWaSystem.getInstance().init(activity);
        // 启动
        WaWaSystem.getInstance().start();

        // 取得屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes are set to landscape: the longer side becomes screenWidth, so a 720x1280 portrait
        // report gives 1280 wide and 720 high.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        WaWaSystem.screenWidth = Math.max(w, h);
        WaWaSystem.screenHeight = Math.min(w, h);

        // 加载图片工厂
        ImageFactory.getInstance();
        // 初始化,音乐播放器
        SoundManager.getInstance(activity);
        WSystem.autoCheckGameImage(activity);
    }

    private void createShortCut() {

        // The launcher shortcut starts this class as a MAIN/LAUNCHER activity in a new task.
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.setClass(this, this.getClass());
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut title and the notification text come from the same string resource.
        String title = this.getResources().getString(com.example.unipay_sdk.R.style.upomp_lthj_layout_width_height_ff);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.icon);

        Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);// 快捷方式的标题
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);// 快捷方式的动作
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);// 快捷方式的图标
        intent.putExtra("duplicate", false);// 不允许重复创建
        sendBroadcast(intent);// 发送广播

        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = setting.edit();
        // Recorded as done right after the broadcast, whether or not the launcher accepted it, so
        // it goes out only once until the preferences are cleared.
        editor.putBoolean(APP_SHORT_CUT, false);
        editor.commit();

    }

    private void notification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens ShortCutActivity in a new task, and FLAG_UPDATE_CURRENT
        // refreshes any pending intent already registered under the same request code.
        Notification n = new Notification(R.drawable.icon,
                getString(com.example.unipay_sdk.R.style.upomp_lthj_layout_width_height_ff), System.currentTimeMillis());
        n.flags = Notification.FLAG_AUTO_CANCEL; // 在通知栏上点击此通知后自动清除此通知
        Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifyIntent.setClass(this, com.obreno.wawapak.activity.ShortCutActivity.class); // 设置包名和本类名

        PendingIntent contentIntent = PendingIntent.getActivity(this,
                com.example.unipay_sdk.R.style.upomp_lthj_layout_width_height_ff, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(this, getString(com.example.unipay_sdk.R.style.upomp_lthj_layout_width_height_ff),
                "", contentIntent);
        nm.notify(NOTIFICATION_ID, n);
    }

    /**
     * 
     * @title: 功能：判断程序是否已经安装
     * @description: 描述：
     * @param packageName
     *            程序包名
     * @return true:已安装,false:未安装
     */
    public static boolean isInstallProgram(String packageName) {
        boolean flag = false;
        // Linear scan of all installed packages; returns true on the first exact name match.
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
            String pn = packageInfo.packageName;
            if (pn.equals(packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    /**
     * 进入房间
     * @param n
     */
    public static void startGameMatch(Node n) {
        // Marks the node alone, tells SystemManager not to start, and stores the node as
        // WaWaSystem.gameRoomInfo. Its fields then go to MainActivity as extras, with count sent
        // as the string "1".
        n.setAlone(true);
        SystemManager.getInstance().setNeedToStart(false);
        WaWaSystem.gameRoomInfo = n;
        WaWaSystem.gameRoomInfo.maskEnter(false);
        Intent intent = new Intent();
        intent.setClass(WaWaSystem.getActivity(),
                MainActivity.class);
        intent.putExtra("gameId", n.getGameID());
        intent.putExtra("gameZoneId", n.getGameZoneID());
        intent.putExtra("playType", n.getPlayType());
        intent.putExtra("zoneWinType", n.getZoneWinType());
        intent.putExtra("zoneMulti", n.getZoneMulti());
        intent.putExtra("supermatch", n.getSuperMatch());
        intent.putExtra("order", n.getOrder());
        intent.putExtra("count", "1");
        // The current activity is recorded as the last one before the switch.
        WaWaSystem.setLastActivity(WaWaSystem.getActivity());
        WaWaSystem.getActivity().startActivity(intent);
    }
    
    /**
     * Also written from the helper thread; it holds the raw address until it is reformatted.
     */
    private String macAddress;
    private void getWifiMacAddress(final Context context) {
    	// Raised at the start and lowered on every return path, including after the helper thread
    	// ends.
    	isGetingMacAdr=true;
        // The lookup is skipped when that boolean string resource is not "true";
        // Boolean.parseBoolean gives false for anything else.
        if(!Boolean.parseBoolean(WaWaSystem.getActivity().getString(com.example.unipay_sdk.R.style.upomp_lthj_layout_width_height_fw))){
        	isGetingMacAdr=false;
        	return;
        }
        // No lookup is needed when the address is already in sysUser slot 69 or in sdcard config
        // entry 69.
        if(WaWaSystem.sysUser.getObjectValue(69)!=null){
        	isGetingMacAdr=false;
        	return;
        }
        if(ConfigUtil.getConfigFromSdcard(69) != null
                && ConfigUtil.getConfigFromSdcard(69).length() != 0){
        	isGetingMacAdr=false;
        	return;
        }
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifi==null){
        	isGetingMacAdr=false;
        	return;
        }
        WifiInfo info = wifi.getConnectionInfo();
        macAddress = info.getMacAddress();/*当不开wifi时，在有些机器上获取为null*/
        LogWawa.i("macAddress="+macAddress);
        // Reformatted by removing the colons and upper-casing, so "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF", then stored in sysUser slot 69 and in the sdcard config.
        if ( macAddress != null && macAddress.contains(":"))
        {
            macAddress = macAddress.replaceAll(":", "").toUpperCase();
            WaWaSystem.sysUser.setObjectValue(69, macAddress);
            ConfigUtil.setConfigToSdcard(69, macAddress);
            isGetingMacAdr = false;
        }
        // Wi-Fi is switched on in a background thread only when no address was returned and Wi-Fi
        // is off. Otherwise the flag is cleared now, including when an address without colons was
        // read.
        if(macAddress == null && !wifi.isWifiEnabled()){
	        new Thread() {
                @Override
                public void run() {
	                wifi.setWifiEnabled(true);// 尝试开启wifi
	                // At most 10 reads, with 500 ms after each null, so the thread gives up after
	                // about 5 seconds.
	                for (int i = 0; i < 10; i++) {// 尝试检测mac地址10次
	                    WifiInfo info = wifi.getConnectionInfo();
	                    macAddress = info.getMacAddress();
	                    LogWawa.i("macAddress="+macAddress);
	                    if (macAddress == null) {
	                        try {
	                            sleep(500);
	                        } catch (InterruptedException e) {
	                            e.printStackTrace();
	                        }
	                        continue;
	                    } else {
	                        break;
	                    }
	                }
	                if ( macAddress != null && macAddress.contains(":"))
	                {
	                    macAddress = macAddress.replaceAll(":", "").toUpperCase();
	                    WaWaSystem.sysUser.setObjectValue(69, macAddress);
	                    ConfigUtil.setConfigToSdcard(69, macAddress);
	                    isGetingMacAdr = false;
	                    // Cleared after storing; the stored copy lives in slot 69.
	                    macAddress = null;
	                }
	                // This branch runs only when Wi-Fi was off, so it is switched back off. The
	                // flag is then lowered whether or not an address was found, which releases any
	                // waiting imediatelyLogon.
	                wifi.setWifiEnabled(false);// 关闭wifi
	                isGetingMacAdr=false;
	            }
	        }.start();
        } else {
        	isGetingMacAdr = false;
        }
    }
}
