// Stand-in for CameraKit: a camera error.
package com.camerakit;

public class CameraKitError extends Exception {
    public CameraKitError(String message) {
        super(message);
    }
}
