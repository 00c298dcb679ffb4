package app.executor;

import app.device.LogUtils;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import iIiiIIi.i1i11Ii;
import iIiiIIi.iI111i;
import iIiiIIi.ii1III11;
import iIiiIIi.iiII1iii;
import iIiiIIi.iiiiiI11;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class HttpService {
    public static HttpService instance;
    public iI111i httpClient;

    public static HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public HttpService() {
        try {
            httpClient = new iI111i().i11i11().ii1IiiII(15L, TimeUnit.SECONDS).iIII1II(15L, TimeUnit.SECONDS).iIiiIIi(15L, TimeUnit.SECONDS).iII1iI(Proxy.NO_PROXY).i1i111iI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public iiiiiI11 post(String url, byte[] payload) {
        iiiiiI11 response = null;
        try {
            ii1III11 body = ii1III11.ii1i1III(iiII1iii.I111IIII(ByteStringDecoder.decode(new byte[]{}, 59)), payload);
            i1i11Ii.ii1IiiII_2 newBuilder = new i1i11Ii.ii1IiiII_2();
            newBuilder.iiiII11i(url);
            newBuilder.iI1i1iii(body);
            response = httpClient.iI11IIii(newBuilder.iII1iI()).I111IIII();
            return response;
        } catch (Throwable th2) {
            th2.printStackTrace();
            LogUtils.logError(StringDecoder2.decode(new byte[]{}, 75), ByteStringDecoder.decode(new byte[]{}, 31) + th2);
            return null;
        }
    }
}
