package daltara.max.apiadapter.ExceptionMy;

import retrofit2.Response;

/**
 * A request that the server answered without success; holds the HTTP code and message.
 */
public class ApiRequestException extends RuntimeException {

    private final int code;

    public ApiRequestException(Response<?> response) {
        super(ApiRequestException.class.getSimpleName() + " code:" + response.code() + " " + response.message());
        code = response.code();
    }

    public int getCode() {
        return code;
    }
}
