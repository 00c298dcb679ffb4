package app.task.base;

// 空的标记接口
public interface TaskMarker {
}
