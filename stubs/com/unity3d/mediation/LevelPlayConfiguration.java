// Stand-in (see LevelPlay): the configuration init ends with.
package com.unity3d.mediation;

public class LevelPlayConfiguration {

    private final String userId;

    LevelPlayConfiguration(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LevelPlayConfiguration(userId=" + userId + ")";
    }
}
