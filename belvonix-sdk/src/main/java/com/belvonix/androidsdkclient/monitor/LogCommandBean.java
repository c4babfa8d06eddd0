/*
 * Gson sets the fields by reflection: with no monitorConfig key the getter returns null, and a
 * missing openLog reads as false.
 */
package com.belvonix.androidsdkclient.monitor;

/**
 * The logCommandClient file at the external storage root, read with Gson:
 * {"monitorConfig":{"openLog":true}}.
 */
public class LogCommandBean {
    private MonitorConfig monitorConfig;

    public MonitorConfig getMonitorConfig() {
        return monitorConfig;
    }

    public static class MonitorConfig {
        private boolean openLog;

        public boolean isOpenLog() {
            return openLog;
        }
    }
}
