/*
 * Start or stop reply that Gson fills; address and warning stay empty strings when the JSON lacks
 * them, and prepareVoice sets warning itself.
 */
package com.uu.uwulan.bridge;

public final class BridgeResult {
    private String address = "";
    private boolean reused;
    private String warning = "";

    public String getAddress() {
        return address;
    }

    public boolean isReused() {
        return reused;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }
}
