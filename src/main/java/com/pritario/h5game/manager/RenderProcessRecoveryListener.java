package com.pritario.h5game.manager;

/**
 * 渲染进程恢复监听器接口
 */
public interface RenderProcessRecoveryListener {
    
    /**
     * 当渲染进程崩溃或被杀死时调用
     * 
     * @param didCrash true表示崩溃，false表示被系统杀死
     * @return true表示已处理，false表示未处理
     */
    boolean onRenderProcessGone(boolean didCrash);
}
