// Stand-in for Aliyun one-tap login's TokenRet (not served): the JSON result handed to TokenResultListener.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String msg;
    private String requestId;
    private String token;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
