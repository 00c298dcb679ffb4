package app.media.download;

/**
 * 资源下载器基类
 * url, filePath(目标文件本地路径), inCache(是否做缓存或者表示是否为缓存资源)
 */
public abstract class BaseDownloader {

    public DownloadCallback listener;

    /**
     * 进行下载-实例内部最好放入线程池或者缓存队列以提高性能和防止下载重复调用机制
     *
     * @param url         资源url
     * @param filePath    文件存放路径
     * @param inCache     下载的资源是否加入缓存
     * @param notOnMobile 是否要求非流量网络下载
     */
    public abstract void download(String url, String filePath, boolean inCache, boolean notOnMobile);


    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * 下载出错通知配置的DownloadCallback
     *
     * @param url     对应下载资源的url
     * @param errCode 错误码
     */
    public void notifyFailed(String url, int errCode) {
        if (listener != null) {
            listener.onDownloadFailed(url, errCode);
        }
    }

    /**
     * 下载已经完成的资源通知配置的DownloadCallback
     *
     * @param url     对应下载资源的url
     * @param inCache 该资源是否属于缓存资源,或者是否已经放入了缓存文件
     */
    public void notifySuccess(String url, boolean inCache) {
        if (listener != null) {
            listener.onDownloadComplete(url, inCache);
        }
    }
}
