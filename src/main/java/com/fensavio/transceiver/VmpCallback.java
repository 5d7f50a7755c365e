package com.fensavio.transceiver;

/**
 * Handed in by the caller; receives the result of a local task as JSON text.
 */
public interface VmpCallback {
    void notifySystemInfo(String info);
}
