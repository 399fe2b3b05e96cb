package com.lanriza.android.security.Utils.progressviews.rotation;

/**
 * Receives progress updates and completion.
 */

public interface ProgressListener {
    void onComplete();

    /**
     * Receives the current progress value. Completion is reported separately through onComplete.
     */
    void setProgress(float progress);
}
