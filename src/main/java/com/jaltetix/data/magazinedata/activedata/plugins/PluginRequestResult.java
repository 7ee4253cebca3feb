/*
 * Success flag and raw data string returned by a plugin request.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

public class PluginRequestResult {
    private boolean success;
    public String data;

    public boolean isSuccess() {
        return success;
    }
}
