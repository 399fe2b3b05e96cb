/*
 * Holds one activity log record: its event type, a free text message and a time. getDescription
 * returns a fixed text for the four protection and auto-update types and the stored message for
 * every other type. For those four types the message is therefore ignored.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import java.util.Date;

public class LogEntry {
    
    /**
     * Enum type of the entry
     */
    EventType type;
    
    /**
     * Message of the entry
     */
    String message;
    
    /**
     * Time of the entry
     */
    Date time;

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getDescription() {
        // A null type makes this switch throw NullPointerException.
        switch (type) {
            case MalwareProtectionEnabled:
                return "Malware protection enabled";
            case MalwareProtectionDisabled:
                return "Malware protection disabled";
            case AutoUpdateEnabled:
                return "Automatic update enabled";
            case AutoUpdateDisabled:
                return "Automatic update disabled";
            default:
                return message;
        }
    }

    public Date getTime() {
        return time;
    }
}
