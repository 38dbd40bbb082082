package com.alibaba.security.jaq;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the security client of the Alibaba verification SDK, which signs requests and
 * sends them to the captcha service (a server that can't be had here). It keeps the slider
 * trace, and answers a verify call the way the service does: verified only when a code was
 * expected with setExpectedCode and the request carries it, or for a slider when its trace
 * holds points; otherwise an error answer.
 */
public class CaptchaClient {
    private final List<float[]> trace = new ArrayList<>();
    private String expectedCode;
    private String lastApi;
    private Map<String, String> lastParams;

    public void setExpectedCode(String code) {
        this.expectedCode = code;
    }

    /** Records one point of the finger's slide. */
    public void putNoCaptchaTraceRecord(MotionEvent event) {
        trace.add(new float[]{event.getX(), event.getY(), event.getEventTime()});
    }

    public List<float[]> getTrace() {
        return trace;
    }

    public String getLastApi() {
        return lastApi;
    }

    public Map<String, String> getLastParams() {
        return lastParams;
    }

    /** Answers the forwarded call as the service's JSON text. */
    public String noCaptchaForwardAuth(String api, Map<String, String> params, String apiVersion, int timeoutSeconds) {
        lastApi = api;
        lastParams = params;
        String data = params.get("data");
        boolean verified = expectedCode != null && data != null && data.contains("\"" + expectedCode + "\"")
                || (data != null && !data.contains("\"code\"") && !trace.isEmpty());
        if (!verified) {
            return "{\"error\":true,\"code\":1001,\"msg\":\"verify failed\",\"sub_msg\":\"verify failed\"}";
        }
        return "{\"error\":false,\"verify_status\":1}";
    }
}
