/*
 * Lists echo presets, each holding an echo number and a value that are equal for every constant,
 * and maps an int code back to its preset.
 */
package com.tortavio.record.model;

public enum  EchoEnum {

    NONE(0, 0),
    KTV(1, 1),
    LOW(2, 2),
    HIGH(3, 3),
    RECORD(4, 4),
    VALLEY(5, 5);

    private int echo;

    private int value;

    private EchoEnum(int echo, int value) {
        this.echo = echo;
        this.value = value;
    }

    public int getEcho() {
        return this.echo;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes 0 to 5 select the matching constant. Any other code falls back to NONE, so both 9 and
     * -1 return NONE.
     */
    public static EchoEnum getEnum(int value) {
        EchoEnum echoEnum;
        switch (value) {
            case 0:
                echoEnum = NONE;
                break;
            case 1:
                echoEnum = KTV;
                break;
            case 2:
                echoEnum = LOW;
                break;
            case 3:
                echoEnum = HIGH;
                break;
            case 4:
                echoEnum = RECORD;
                break;
            case 5:
                echoEnum = VALLEY;
                break;
            default:
                echoEnum = NONE;
        }
        return echoEnum;
    }
}
