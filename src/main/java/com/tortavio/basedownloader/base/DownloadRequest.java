/*
 * Orders download requests: IMMEDIATE ones first, then by ascending sequence number within the
 * same priority.
 */
package com.tortavio.basedownloader.base;

public class DownloadRequest implements Comparable {
    private int sequenceNumber;


    @Override
    public int compareTo(Object other) {
        return comparePriority((DownloadRequest) other);
    }


    public int comparePriority(DownloadRequest other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        // For example, IMMEDIATE against NORMAL gives 0 - 1 = -1, so IMMEDIATE sorts first.
        return left == right ? this.sequenceNumber - other.sequenceNumber : right.ordinal() - left.ordinal();
    }


    public enum Priority {
        NORMAL,
        IMMEDIATE
    }

    private Priority priority;


    public Priority getPriority() {
        return this.priority;
    }


}
