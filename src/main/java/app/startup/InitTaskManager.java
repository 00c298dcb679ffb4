/*
 * Runs the app's startup tasks. A fixed list of InitTask classes is instantiated by reflection,
 * and each task's init goes to the main thread or to a background executor according to
 * runsOnMainThread. Tasks are dispatched in list order, but background and main-thread work can
 * finish in any order, so no task can assume another has completed.
 */
package app.startup;

import android.app.Application;

import app.sdk.support.Logger2;
import app.launch.BackgroundExecutor;

import app.strings.StringDecoder2;

import app.device.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * init() 中需要初始化的内容通过任务事件进行抽象，是否放在主线程中进行初始化通过 runsOnMainThread() 方法区分
 */
public class InitTaskManager {

    public static void initAll(final Application application) {
        List<Class<? extends InitTask>> classes = getTaskClasses();
        for (Class<? extends InitTask> clazz : classes) {
            if (clazz == null) {
                continue;
            }

            InitTask task = null;
            try {
                // newInstance needs an accessible no-argument constructor; a class that fails is
                // logged and skipped without stopping the remaining tasks.
                task = clazz.newInstance();
            } catch (Exception e) {
                Logger2.error(StringDecoder2.decode(new byte[]{}, 112), e.getMessage());
            }

            if (task == null) {
                continue;
            }
            if (task.runsOnMainThread()) {
                runOnMainThread(task, application);
            } else {
                runInBackground(task, application);
            }
        }
    }

    public static void runOnMainThread(final InitTask task, final Application application) {
        MainHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.init(application);
                }
            }
        });
    }

    public static void runInBackground(final InitTask task, final Application application) {
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.init(application);
                }
            }
        });
    }

    public static List<Class<? extends InitTask>> taskClasses;

    /**
     * Builds the list once on first call; later calls return the same list, so each initAll
     * creates fresh instances of the same classes.
     */
    public static List<Class<? extends InitTask>> getTaskClasses() {
        if (taskClasses == null) {
            taskClasses = new ArrayList<>();
            taskClasses.add(SdkInitTask.class);
            taskClasses.add(CoreInitTask.class);
            taskClasses.add(ServiceInitTask.class);
            taskClasses.add(ReceiverRegisterTask.class);
            taskClasses.add(DebugToggleTask.class);
            taskClasses.add(MainThreadInitTask.class);
            taskClasses.add(LandingPageTask.class);
        }
        return taskClasses;
    }

}
