package com.meizu.cloud.pushsdk.networking.error;

/** Why a request failed: the HTTP code (or -1 when none came back), the response body and a detail. */
public class ErrorResponse {
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ErrorResponse(int errorCode, String errorBody, String errorDetail) {
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorBody() { return errorBody; }

    public String getErrorDetail() { return errorDetail; }
}
