package com.pritario.h5game.config;

import android.view.KeyEvent;

/**
 * 应用配置常量
 */
public class AppConfig {
    
    // ========== WebView 配置 ==========
    
    /** 是否启用文件访问 */
    public static final boolean ENABLE_FILE_ACCESS = true;
    
    /** 是否启用内容访问 */
    public static final boolean ENABLE_CONTENT_ACCESS = true;
    
    /** 模拟器上是否启用软件渲染层 */
    public static final boolean ENABLE_SOFTWARE_LAYER_ON_EMULATOR = false;
    
    // ========== 进程恢复配置 ==========
    
    /** 渲染进程崩溃后最大恢复次数 */
    public static final int MAX_RENDER_PROCESS_RECOVERIES = 2;
    
    // ========== 游戏配置 ==========
    
    /** 游戏加载延迟（毫秒） */
    public static final long GAME_LOAD_DELAY_MS = 0;
    
    // ========== 默认资源配置 ==========
    
    /** 默认资源路径 */
    public static final String ASSETS_RESOURCE_PATH = "/h32/";
    
    // ========== SharedPreferences 配置 ==========
    
    /** 默认首选项文件名 */
    public static final String PREF_NAME = "conf";
    
    /** 隐私协议键名 */
    public static final String KEY_PROTECTION_AGREEMENT = "ProtectionAgreement";
    
    /** 隐私协议未同意的值 */
    public static final String VALUE_PROTECTION_DISABLED = "0";
    
    // ========== 日志配置 ==========
    
    /** 日志标签 */
    public static final String TAG = "JSDK";
    
    // ========== 游戏退出配置 ==========
    
    /** 游戏默认退出类型 */
    public static final int EXIT_TYPE_DEFAULT = 0;
    
    /** 游戏直接退出类型 */
    public static final int EXIT_TYPE_DIRECT = 1;
    
    // ========== 按键配置 ==========
    
    /** 返回键代码 */
    public static final int KEY_CODE_BACK = KeyEvent.KEYCODE_BACK;
}
