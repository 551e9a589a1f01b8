/*
 * Checked exception that carries a short machine-readable code, such as bridge_not_running, beside
 * its message.
 */
package com.uu.uwulan.bridge;

public final class BridgeException extends Exception {
    private final String code;

    public BridgeException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
