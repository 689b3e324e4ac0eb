/*
 * Maps numeric update error codes to message strings: each of eleven known codes has its own fixed
 * text. Any other code gets a generic message with the number appended.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

public final class ErrorMessages {
    /**
     * The method is stateless and never returns null. For example, an unlisted code such as 42
     * produces the generic prefix followed by "42".
     */
    public static String getErrorMessage(int errCode) {
        String errMsg;
        switch (errCode) {
            case 1000:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 2000:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 2100:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 2101:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 1201:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 1202:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 1203:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 2201:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 2202:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 2203:
                errMsg = StringDecoder.decode("").intern();
                break;
            case 2204:
                errMsg = StringDecoder.decode("").intern();
                break;
            default:
                // Unknown codes get a generic message followed by the code itself
                errMsg = StringDecoder.decode("").intern() + errCode;
                break;
        }
        return errMsg;
    }
}
