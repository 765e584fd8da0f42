// Stand-in for the JMessage SDK's ApiResult (not served here): the value a call returns.
package cn.jpush.im.android.result;

public final class ApiResult<T> {
    private final T mValue;

    private ApiResult(T value) {
        mValue = value;
    }

    public static <T> ApiResult<T> of(T value) {
        return new ApiResult<>(value);
    }
}
