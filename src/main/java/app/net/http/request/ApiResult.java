package app.net.http.request;

import com.miui.zeus.mimo.sdk.server.http.Error;

/**
 * Generic api result.
 * <p>
 * Result is success when {@code data} is not null and {@code error} is null.
 *
 * @param <T> the returned instance type.
 */
public class ApiResult<T> {
    public final T data;

    public final Error error;

    public ApiResult(T data, Error error) {
        this.data = data;
        this.error = error;
    }

    public ApiResult(T data) {
        this.data = data;
        this.error = null;
    }

    public ApiResult(Error error) {
        this.data = null;
        this.error = error;
    }

    /**
     * Generic factory with data and optional error.
     *
     * @param data  the data.
     * @param error the optional error.
     */
    public static <T> ApiResult<T> create(T data, Error error) {
        return new ApiResult<>(data, error);
    }

    /**
     * Success result with data but no error.
     *
     * @param data the data.
     */
    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(data);
    }

    /**
     * Failure result with null data and the given error.
     *
     * @param error the error.
     */
    public static <T> ApiResult<T> failure(Error error) {
        return new ApiResult<>(error);
    }

    /**
     * @return underlying data.
     */
    public T getData() {
        return data;
    }

    /**
     * @return underlying error.
     */
    public Error getError() {
        return error;
    }

    /**
     * @return whether result is success: {@code data} must not be null and {@code error} must be null.
     */
    public boolean isSuccess() {
        return data != null && error == null;
    }
}
