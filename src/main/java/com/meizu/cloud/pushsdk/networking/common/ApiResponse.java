/*
 * Pairs a request's result with its error; success depends only on the error being null, so a null
 * result with no error still counts as a success.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.networking.error.ErrorResponse;

/** A request's outcome: the body on success, else the error. */
public class ApiResponse<T> {
    private final T result;
    private final ErrorResponse error;

    public ApiResponse(T result, ErrorResponse error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() { return error == null; }

    public T getResult() { return result; }

    public ErrorResponse getError() { return error; }
}
