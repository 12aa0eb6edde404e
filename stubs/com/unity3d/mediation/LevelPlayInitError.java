// Stand-in (see LevelPlay): why init failed.
package com.unity3d.mediation;

public class LevelPlayInitError {

    private final int errorCode;
    private final String errorMessage;

    LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayError(errorCode=" + errorCode + ", errorMessage=" + errorMessage + ")";
    }
}
