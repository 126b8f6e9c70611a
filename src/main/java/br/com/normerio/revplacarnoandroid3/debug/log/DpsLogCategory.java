package br.com.normerio.revplacarnoandroid3.debug.log;

/**
 * Log categories; the name is the log tag.
 */
public enum DpsLogCategory {
    ACQUISITION_TRACKING,
    ACTIVITY,
    ANALYTICS,
    BROWSE_PAGE_DOWNLOAD,
    CONTENT_UPDATE,
    DATABASE,
    MEMORY,
    MODEL,
    PERFORMANCE,
    PINNING,
    PREFLIGHT,
    VIEW_CONTROLLER
}
