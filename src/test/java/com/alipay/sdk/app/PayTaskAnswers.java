package com.alipay.sdk.app;

/**
 * Test-only switch of the PayTask stand-in: a paid answer, and back to unpaid.
 */
public final class PayTaskAnswers {
    private PayTaskAnswers() {
    }

    public static void paid() {
        PayTask.answer = "resultStatus={9000};memo={};result={}";
    }

    public static void unpaid() {
        PayTask.answer = PayTask.UNPAID;
    }
}
