/*
 * Kinds of event recorded in the activity log. ActivityLogDatabase stores each one by its constant
 * name, so renaming a constant leaves older rows that valueOf can no longer read.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

/**
 * Enum type of activity logs
 * 
 */
public enum EventType {
	
	DemandScan,
    ScheduledScan,
    ScanCompleted,
    DataUpdate,
    ThreatDetected,
    ThreatActioned,
    LocationRequested,
    RemoteLockRequested,
    RemoteWipeRequested,
    BackUp,
    Restore,
    CallBlocked,
    SMSBlocked,
    URLBlocked,
    AppWhiteListed,
    ItemDeleted,
    MalwareProtectionEnabled,
    MalwareProtectionDisabled,
    AutoUpdateEnabled,
    AutoUpdateDisabled,
    ScheduleScanUpdated
}
