/*
 * Carries one update about a download task: its id, a status code, and either a progress value or
 * a text message. TaskManager receives these through EventBus and hands each one to the listener
 * registered for its task id.
 */
package app.download.worker;

public class TaskEvent {

    // 任务ID
    public long mTaskId;

    // 任务状态
    public int mStatus;

    // 任务进度
    public int mProgress;

    // 消息
    public String mMessage;

    /**
     * Events built with this constructor leave mMessage null, so listeners should read progress
     * rather than the message.
     */
    public TaskEvent(long taskId, int status, int progress, int length) {
        this.mTaskId = taskId;
        this.mStatus = status;
        this.mProgress = progress;
    }

    public TaskEvent(long taskId, int status, int progress, long length) {
        this.mTaskId = taskId;
        this.mStatus = status;
        this.mProgress = progress;
    }

    /**
     * Sets only the id and status, so mProgress stays 0 and mMessage stays null.
     */
    public TaskEvent(long taskId, int status, int progres, String localPath) {
        this.mTaskId = taskId;
        this.mStatus = status;
    }

    public TaskEvent(long taskId, int status, String message) {
        this.mTaskId = taskId;
        this.mStatus = status;
        this.mMessage = message;
    }

    public int getProgress() {
        return mProgress;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }
}
