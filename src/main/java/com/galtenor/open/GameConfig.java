/*
 * Compile-time constants shared by the launcher code: feature switches, server endpoints, the
 * default game id, file suffixes, and integer codes for handler messages, alarm ids and
 * download-notification actions. Because every field is a static final primitive or string, the
 * compiler copies the values into each caller, so changing one means recompiling every class that
 * uses it.
 */
package com.galtenor.open;

public class GameConfig {
  public static final boolean BUILD_FOR_PINKU = false;		//是否为PinKu打包
  //是否重启进程
  public static final boolean PRESTART_AFTER_QUIT=true; 
	
	public static final String OPEN_URL = "http://update.game.example:8095";
  public static final String DEF_GAMEID = "20000";

  public static final String APK_SUFFIX = ".jar";
  public static final String CFG_SUFFIX = ".cfg";

  // core message
  public static final int MSG_SHOW_TIPS = 3;
  /**
   * The message codes in use are 3 to 5, 11 and 20 to 29; a new code sent to the same handler
   * needs a value not already taken, or two messages would fall into the same branch.
   */
  public static final int MSG_EXIT_GAME = 4;
  public static final int MSG_DOWNLOAD_APK = 5;
  public static final int MSG_UPDATE_PROGRESS = 11;
  public static final int MSG_NOT_ENOUGH_SPACE = 20;
  public static final int MSG_START_AFTER_PLATFORM_UPDATE = 21;
  public static final int MSG_FIRST_START_PROGRESS = 22;
  public static final int MSG_FIRST_START_PROGRESS_STOP = 23;
  public static final int MSG_SHOW_NO_NETWORK = 24;
  public static final int MSG_SHOW_ERR_CONN_SVR = 25;
  public static final int MSG_DELAY_START_SERVICE = 26;
  public static final int MSG_DELAY_FINISH = 27;
  public static final int MSG_SHOW_LOADING = 28;
  public static final int MSG_CHK_DOMAIN = 29;
  
  // core config
  public static final boolean SHOW_UPDATE_PROMPT_BOX_FIRST = false;
  public static final boolean REMOVE_AUTO_DOWNLOAD = false;
  public static final String DOMAIN_URL = "http://update.game.example:8093/getdomain.php";

  // alarmmanager msg id
  public static final int ALARM_ID_CHK_DLOADCOMP = 5;
  public static final int ALARM_ID_CHK_NEWVER = 6;
  
  // download progress notification action
  public static final int ACTION_DL_START = 1;
  public static final int ACTION_DL_FINISH = 2;
  public static final int ACTION_DL_PROGRESS = 3;
  
}
