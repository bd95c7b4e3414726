/*
 * Immutable code and description extracted by ResultParser; a field is an empty string when the
 * text lacks that key.
 */
package com.torrizo.app.loansdklib.mode;

/**
 * 支付结果的应答码和描述
 */
public class ResponseResult {
    private final String respCode;
    private final String respDesc;

    public ResponseResult(String respCode, String respDesc) {
        this.respCode = respCode;
        this.respDesc = respDesc;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }
}
