/*
 * Result sink for ArchiveExtractor.unzipConfig; each call reports exactly one outcome.
 */
package com.ralredex.app.sdk.archive;

public interface UnzipCallback {
    void onSuccess();

    void onFailure();
}
