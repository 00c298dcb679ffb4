/*
 * Sends statistics reports and fetches token configuration from a server using signed GET
 * requests. report and fetchConfig share one path: app id, version, device id, timestamp, the
 * caller's params and a stored or anonymous user id go into a map, which signParams signs,
 * toJsonString serializes and StringCodec encodes before it is appended to a base URL from
 * DeviceInfo. report runs this on a new thread and hands fields from a successful response to the
 * shared static listener. fetchConfig runs on the caller's thread and returns a ResponseData, and
 * fetchConfigAsync runs it on an executor and delivers the result through a callback.
 */
package analytics.upload;

import android.text.TextUtils;

import com.owncoa.DeviceInfo;

import app.device.HashUtils;
import app.device.KvStore;
import app.device.LogUtils;
import app.device.StringCodec;

import app.http.client.HttpApi;
import app.http.client.HttpResponse;

import app.executor.ExecutorManager;
import app.strings.StringDecoder2;
import app.strings.ByteStringDecoder;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报核心类
 * 
 *    提供应用统计数据上报功能，包括事件上报、配置获取等
 *  
 * » 注意事项 ：
 *    - 所有方法都是静态方法，无需实例化
 *    - 上报功能在独立线程中执行，不会阻塞主线程
 *    - 异步配置获取通过回调返回结果，避免阻塞
 */
public class StatsReporter {

    /**
     * Result of fetchConfig; fields keep their initial values unless a 200 response with a
     * non-empty body supplies them.
     */
    public static class ResponseData { // 响应数据结构

        /**
         * Stays null when the request fails, the body is empty or the matching field is absent.
         */
        public String accessToken; // 访问令牌
        public String refreshToken; // 刷新令牌
        /**
         * Initial value returned whenever the response does not override it.
         */
        public String baseUrl = StringDecoder2.decode(new byte[]{}, 192); // 基础URL

    }
    
    /**
     * Shared by every report thread; each check re-reads the field, so a listener set later
     * applies to reports still in flight.
     */
    public static ReportListener listener; // 上报监听器
    
    public static ReportListener getListener() { // 获取上报监听器
        return listener;
    }   
   
    /**
     * 执行上报
     * @param params 上报所需参数
     */
    public static void report(final String params){ // 上报统计数据
        //无参数不上报
        if(params.length() > 0){
            
            // Each call starts its own thread, so the network request never runs on the caller's
            // thread and concurrent reports do not wait for each other.
            new Thread(){
                
                @Override
                public void run() {

                    // Only JSONException is caught here; other exceptions end the thread without
                    // reaching the listener.
                    try {
                        
                        //生成基础链接
                        String baseUrl = DeviceInfo.getBaseUrl(StringDecoder2.decode(new byte[]{}, 160),StringDecoder2.decode(new byte[]{},193));
                        // Insertion order does not matter because signParams sorts the keys
                        // itself.
                        HashMap<String,String> map = new HashMap<String,String>();
                        //添加应用id
                        map.put(ByteStringDecoder.decode(new byte[]{}, 79),DeviceInfo.getAppId());
                        //添加应用版本号
                        map.put(ByteStringDecoder.decode(new byte[]{}, 58),DeviceInfo.getAppVersion());
                        //添加设备id号
                        map.put(StringDecoder2.decode(new byte[]{}, 217),DeviceInfo.getDeviceId());
                        //添加时间
                        map.put(StringDecoder2.decode(new byte[]{}, 131),String.valueOf(System.currentTimeMillis()));
                        //添加上报参数
                        map.put(StringDecoder2.decode(new byte[]{}, 241), params);
                        //添加用户标识，没有存储值时使用匿名标识
                        String typeSureUser = KvStore.getString(StringDecoder2.decode(new byte[]{}, 93),"");
                        // An empty stored value counts as missing, so exactly one of the two
                        // user-id entries is added.
                        if(!TextUtils.isEmpty(typeSureUser)){//如果存在，则添加这一下数据
                            map.put(StringDecoder2.decode(new byte[]{}, 209),typeSureUser);
                        } else {
                            map.put(StringDecoder2.decode(new byte[]{}, 170),DeviceInfo.getAnonymousId());
                        }
                        //添加签名
                        signParams(map);
                        //格式化签名
                        String signResult = map.get(ByteStringDecoder.decode(new byte[]{}, 239)).toUpperCase();
                        //将签名放入列表中
                        map.put(StringDecoder2.decode(new byte[]{}, 255),signResult);
                        //转为json
                        String json = toJsonString(map);
                        //日志记录
                        LogUtils.d(StringDecoder2.decode(new byte[]{}, 147), StringDecoder2.decode(new byte[]{}, 178)+json);
                        //转码
                        json = StringCodec.encode(json);
                        //生成请求链接
                        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, 3),ByteStringDecoder.decode(new byte[]{}, 205)+json);
                        // The encoded JSON is concatenated straight onto the base URL, so the
                        // whole signed payload travels in the GET URL.
                        String uploadUrl = baseUrl + json;
                        //日志记录
                        LogUtils.i(StringDecoder2.decode(new byte[]{}, 253),ByteStringDecoder.decode(new byte[]{}, 12)+uploadUrl);
                        // Blocks this worker thread until the server answers.
                        HttpResponse httpResponse = new HttpApi().get(uploadUrl);
                        //结果响应
                        LogUtils.i(ByteStringDecoder.decode(new byte[]{}, 100),StringDecoder2.decode(new byte[]{}, 27) + httpResponse.toString());
                        //如果请求成功
                        if (httpResponse.getCode() == HttpURLConnection.HTTP_OK){
                            //获取结果数据
                            String response = httpResponse.readBody();
                            //日志记录
                            LogUtils.i(ByteStringDecoder.decode(new byte[]{}, 178),ByteStringDecoder.decode(new byte[]{}, 200)+response);
                            //数据解析
                            if(response.length() > 0){
                                //生成数据对象
                                JSONObject jsonData = new JSONObject(response);
                                //默认值，响应中存在对应字段时覆盖
                                String appId = ByteStringDecoder.decode(new byte[]{}, 61);
                                // Fallback values, used when the response omits a field.
                                String version = ByteStringDecoder.decode(new byte[]{}, 244);
                                String deviceId = StringDecoder2.decode(new byte[]{}, 15);
                                // Each value is replaced only when the matching has() check
                                // passes, so a partial response mixes server values with
                                // fallbacks.
                                if(jsonData.has(StringDecoder2.decode(new byte[]{}, 149))){
                                    appId = jsonData.getString(ByteStringDecoder.decode(new byte[]{}, 4));
                                }
                                if(jsonData.has(StringDecoder2.decode(new byte[]{}, 172))){
                                    version = jsonData.getString(ByteStringDecoder.decode(new byte[]{}, 52));
                                }
                                if(jsonData.has(ByteStringDecoder.decode(new byte[]{}, 156))){
                                    deviceId = jsonData.getString(StringDecoder2.decode(new byte[]{}, 214));
                                }
                                // Reached only after a 200 response with a non-empty body; the
                                // listener is invoked on this worker thread, not the caller's.
                                if (getListener() != null) {
                                    getListener().onReport(deviceId, appId, version);
                                }
                            }
                        }
                        
                    } catch (JSONException e) {
                        // A malformed body is printed and dropped, and the listener is not
                        // notified.
                        e.printStackTrace();
                    }
                    
                }
                
            }.start();
            
        }
        
    }
    
    /**
     * 获取Access和RefreshToken 与 BaseUrl
     * @param params 获取配置所需参数
     * @return 响应数据
     * @throws JSONException JSON解析异常
     */
    public static ResponseData fetchConfig(String params)throws JSONException{ // 获取配置信息
        //生成返回值
        ResponseData responseData = new ResponseData();
        //生成基础链接
        String baseUrl = DeviceInfo.getBaseUrl(StringDecoder2.decode(new byte[]{}, 193),ByteStringDecoder.decode(new byte[]{}, 239));
        // Built the same way as in report, so the server receives the same set of fields for both
        // calls.
        HashMap<String,String> map = new HashMap<String,String>();
        //添加应用id
        map.put(StringDecoder2.decode(new byte[]{}, 153),DeviceInfo.getAppId());
        //添加应用版本号
        map.put(ByteStringDecoder.decode(new byte[]{}, 159),DeviceInfo.getAppVersion());
        //添加设备id号
        map.put(StringDecoder2.decode(new byte[]{}, 112),DeviceInfo.getDeviceId());
        //添加时间
        map.put(StringDecoder2.decode(new byte[]{}, 222),String.valueOf(System.currentTimeMillis()));
        //添加上报参数
        map.put(ByteStringDecoder.decode(new byte[]{}, 42), params);
        //添加用户标识，没有存储值时使用匿名标识
        String typeSureUser = KvStore.getString(ByteStringDecoder.decode(new byte[]{}, 248),"");
        // The anonymous id is used both as the map value and as the local user id when nothing has
        // been stored.
        if(TextUtils.isEmpty(typeSureUser)){
            typeSureUser = DeviceInfo.getAnonymousId();
            map.put(StringDecoder2.decode(new byte[]{}, 240),typeSureUser);
        } else {
            map.put(StringDecoder2.decode(new byte[]{}, 98),typeSureUser);
        }
        //添加签名
        signParams(map);
        //格式化签名
        String signResult = map.get(StringDecoder2.decode(new byte[]{}, 240)).toUpperCase();
        //将签名放入列表中
        map.put(ByteStringDecoder.decode(new byte[]{}, 73),signResult);
        //转为json
        String json = toJsonString(map);
        //日志记录
        LogUtils.d(StringDecoder2.decode(new byte[]{}, 67), StringDecoder2.decode(new byte[]{}, 49)+json);
        //转码
        json = StringCodec.encode(json);
        //生成请求链接
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, 5),StringDecoder2.decode(new byte[]{}, 133)+json);
        String uploadUrl = baseUrl + json;
        //日志记录
        LogUtils.i(StringDecoder2.decode(new byte[]{}, 248),StringDecoder2.decode(new byte[]{}, 32)+uploadUrl);
        // Runs on the caller's thread, so callers on a UI thread should use fetchConfigAsync
        // instead.
        HttpResponse httpResponse = new HttpApi().get(uploadUrl);
        //结果响应
        LogUtils.i(StringDecoder2.decode(new byte[]{}, 215), StringDecoder2.decode(new byte[]{}, 52) + httpResponse.toString());
        //如果请求成功
        if (httpResponse.getCode() == HttpURLConnection.HTTP_OK){
            //获取结果数据
            String response = httpResponse.readBody();
            //日志记录
            LogUtils.i(StringDecoder2.decode(new byte[]{}, 143),ByteStringDecoder.decode(new byte[]{}, 117)+response);
            //数据解析
            if(response.length() > 0){
                //生成数据对象
                JSONObject jsonData = new JSONObject(response);
                //存放Access
                if(jsonData.has(StringDecoder2.decode(new byte[]{}, 206))){
                    // A missing field leaves accessToken null rather than throwing.
                    responseData.accessToken = jsonData.getString(StringDecoder2.decode(new byte[]{}, 87));
                }
                //存放Refresh
                if(jsonData.has(StringDecoder2.decode(new byte[]{}, 207))){
                    // Same rule as the access token: absent means null.
                    responseData.refreshToken = jsonData.getString(StringDecoder2.decode(new byte[]{}, 190));
                }
                //存放新连接
                if(jsonData.has(StringDecoder2.decode(new byte[]{}, 177))){
                    // Overwrites the initial baseUrl only when the response provides one.
                    responseData.baseUrl = jsonData.getString(StringDecoder2.decode(new byte[]{}, 18));
                }
            }
        }
        //返回数据
        return responseData;
    }
    
    /**
     * 异步获取Access和RefreshToken以及BaseUrl
     * @param params 获取配置所需参数
     * @param callback 回调接口
     */
    public static void fetchConfigAsync(final String params,final ConfigCallback callback){ // 异步获取配置信息
        //异步处理
        ExecutorManager.getInstance().execute(new Runnable() {
            
            // Runs on an ExecutorManager thread, so the callback is also invoked there.
            @Override
            public void run() {
                //初始化变量
                ResponseData response = null;
                // On JSONException response stays null, so the callback receives null; a non-200
                // reply instead yields a ResponseData with defaults.
                try {
                    response = fetchConfigSync(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //执行回调
                callback.onConfig(response);
            }
        });
    }
    
    /**
     * Implementations must handle a null argument, which signals a parse failure.
     */
    public interface ConfigCallback { // 配置回调接口
 
        /**
         * Called exactly once per fetchConfigAsync call, from the executor thread.
         */
        void onConfig(ResponseData responseData);
        
    }
    
    public interface ReportListener { // 上报监听器接口
        
        /**
         * Argument order is deviceId, appId, version, matching the call in report.
         */
        void onReport(String deviceId,String appId,String version);
        
    }
    
    /**
     * 对象转为JsonString
     * @param map 参数Map
     * @return Json的String
     */
    public static String toJsonString(Map<String, ?> map){ // 将Map转换为JSON字符串
        // org.json builds the object from the map's current entries, so values must be strings or
        // other JSON-compatible types.
        JSONObject json = new JSONObject(map);
        return json.toString();
    }
    
    /**
     * 生成签名
     * @param map 参数Map
     */
    public static void signParams(HashMap<String, String> map){ // 生成参数签名
        // Signature input is built as sorted key/value pairs, a suffix, then the secret. Example:
        // {b:"2", a:"1", c:""} gives a, then b (c is dropped for being empty), producing
        // a+SEP+1+END+b+SEP+2+END+SUFFIX+secret, which is then hashed.
        StringBuffer params = new StringBuffer();
        // TreeMap orders keys by natural string order, making the signature independent of the
        // HashMap's iteration order.
        Map<String, String> treeMap = new TreeMap<String, String>(map);     
        Set<?> entries = treeMap.entrySet();  
        Iterator<?> iterator = entries.iterator();  
        while(iterator.hasNext()) {  
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();  
            // Null and empty values are left out of the signature input entirely, not written as
            // empty pairs.
            if(entry.getValue() != null && entry.getValue().length() > 0){
                // One key is excluded, so an existing entry under it does not feed into its own
                // recomputation.
                if(!StringDecoder2.decode(new byte[]{}, 221).equals(entry.getKey())){
                    params.append(entry.getKey()).append(ByteStringDecoder.decode(new byte[]{}, 164)).append(entry.getValue()).append(StringDecoder2.decode(new byte[]{}, 169));
                }
            }
        }
        // Appended once after all pairs, even when no pair qualified.
        params.append(StringDecoder2.decode(new byte[]{}, 142));
        //添加密钥
        params.append(DeviceInfo.getSecret());
        //得到sign结果
        String sign = HashUtils.hashHex(params.toString());
        //添加参数
        map.put(StringDecoder2.decode(new byte[]{}, 149),sign);
    }

    /**
     * Returns a constant; no setting or stored value is consulted.
     */
    public static boolean isEnabled() { // 检查是否启用统计功能
        return true;  // 始终启用
    }


    /**
     * 设置上报监听器
     * @param listener 上报监听器
     */
    public static void setListener(ReportListener listener) { // 设置上报监听器
        // Replaces the shared listener for all later report threads; passing null stops
        // notifications.
        StatsReporter.listener = listener;
    }

    /**
     * 同步获取配置信息
     * @param params 获取配置所需参数
     * @return 响应数据
     * @throws JSONException JSON解析异常
     */
    public static ResponseData fetchConfigSync(String params) throws JSONException { // 同步获取配置信息
        // Pure delegation; it exists so fetchConfigAsync calls a name that states it blocks.
        return fetchConfig(params);
    }
}
