package app.startup;

import android.app.Application;

/**
 * 初始化任务使用接口抽象
 */
public interface InitTask {

    /**
     * 初始化任务是否运行在主线程
     */
    boolean runsOnMainThread();

    /**
     * 初始化任务的具体任务
     */
    void init(Application app);

}
