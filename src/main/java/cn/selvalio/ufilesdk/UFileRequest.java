/*
 * Plain holder for one signed file-service call, filled through setters before a task sends it;
 * nothing is checked or derived here. HttpAsyncTask reads the method to decide whether a body is
 * written. It turns authorization, contentType, contentMD5 and date into headers and skips any
 * that are null or empty.
 */
package cn.selvalio.ufilesdk;

/**
 * What one UFile call sends: the HTTP method, the signed authorization and the content headers,
 * and either a ready policy or the callback fields a policy is built from.
 */
public class UFileRequest {
    /**
     * Only "PUT" and "POST", spelled exactly so, make the task open an output stream and write a
     * body.
     */
    private String httpMethod;
    /**
     * Sent as the Authorization header; when the task supplies a non-empty policy, ":" and the
     * policy are appended, so "sig" and "pol" give "sig:pol".
     */
    private String authorization;
    private String contentMD5;
    private String contentType;
    private String date;
    private String policy;
    private String callbackUrl;
    private String callbackBody;
    private String callbackMethod;

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackBody() {
        return callbackBody;
    }

    public void setCallbackBody(String callbackBody) {
        this.callbackBody = callbackBody;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }
}
