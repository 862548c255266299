/*
 * Carries an event as an int type plus up to three untyped arguments; arguments not set by the
 * chosen constructor stay null, and readers cast the getArgs results themselves. EventType builds
 * its codes as offsets from BASE, so ToJsLoginSucc is 10001 and ToJsChannelCallback is 10009.
 */
package com.pritario.h5game.common;

/**
 * 事件参数类
 * 用于传递事件类型和可变参数
 */
public class EventParam {
    /**
     * 事件类型定义
     */
    public interface EventType {
        /**
         * Codes are declared out of numeric order: ToJsPayResult is 10005 though it is listed
         * last, so check the existing offsets for clashes before adding one.
         */
        int BASE = 10000;

        // SDK内部事件
        int ToJsLoginSucc = BASE + 1;       // 登录成功
        int ToJsLoginFail = BASE + 2;      // 登陆失败
        int ToJsLogout = BASE + 3;        // 登出
        int ToJsIdentification = BASE + 4;  // 实名认证
        int ToJsExitGame = BASE + 6;       // 退出游戏
        int ToJsExitInGame = BASE + 7;     // 游戏内退出
        int ToJsIsSupportAccountSwitch = BASE + 8; // 是否支持账号切换
        int ToJsChannelCallback = BASE + 9; // 渠道回调
        int ToJsPayResult = BASE + 5;      // 充值结果
    }

    private int type;
    private Object args;
    private Object args2;
    private Object args3;

    public EventParam(int type, Object args) {
        this.type = type;
        this.args = args;
    }

    public EventParam(int type, Object args, Object args2) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
    }

    public EventParam(int type, Object args, Object args2, Object args3) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
        this.args3 = args3;
    }

    public int getType() {
        return type;
    }

    public Object getArgs() {
        return args;
    }

    public Object getArgs2() {
        return args2;
    }

    public Object getArgs3() {
        return args3;
    }
}
