package com.fensavio.transceiver.transceivertool.constant;

/**
 * Result codes of the local tasks; SUCCESS is 0, every error is a distinct non-zero key.
 */
public enum ErrorCode {
    SUCCESS(0),
    ERROR_DATA_INIT_INVALID(1),
    ERROR_HTTP_RESP_NULL(2),
    ERROR_TASK_FAIL_UNKNOWN(3);

    private final int key;

    ErrorCode(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
