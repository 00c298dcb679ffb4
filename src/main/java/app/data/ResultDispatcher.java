package app.data;

import app.task.base.TaskMarker;

public class ResultDispatcher {
    public static ResultDispatcher instance;

    public static ResultDispatcher getInstance() {
        if (instance == null)
            synchronized (ResultDispatcher.class) {
                instance = new ResultDispatcher();
            }
        return instance;
    }

    public void handle(TaskMarker marker) {
        // only checks that the marker is a KeyValue; the result is not used
        KeyValue keyValue = (KeyValue) marker;
    }
}
