/*
 * Defines the lifecycle states of a download, each with a fixed integer code stored in the
 * database. fromValue turns a stored code back into a state, and any unknown code, for example 7,
 * comes back as STOPPED.
 */
package com.melnoro.ttkj.download;

public enum DownloadState {
    NONE(-1),
    WAITING(0),
    STARTED(1),
    FINISHED(2),
    STOPPED(3),
    ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static DownloadState fromValue(int value) {
        switch (value) {
            case -1:
                return NONE;
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            default:
                return STOPPED;
        }
    }
}
