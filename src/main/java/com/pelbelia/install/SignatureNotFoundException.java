/*
 * Checked exception ApkUtil raises when the block is absent or malformed, kept apart from the
 * IOException used for failed reads.
 */
package com.pelbelia.install;

/**
 * Thrown when the APK has no APK Signing Block in front of its central directory.
 */
public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }

    public SignatureNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
