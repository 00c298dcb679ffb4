package app.http.client;

/** The answer of an HttpApi call: status code (-1 when the request failed) and the body text. */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body == null ? "" : body;
    }

    public int getCode() {
        return code;
    }

    public String readBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", body=" + body + "}";
    }
}
