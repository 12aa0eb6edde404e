// Stand-in (see LevelPlay): what init is asked with.
package com.unity3d.mediation;

import java.util.ArrayList;
import java.util.List;

public class LevelPlayInitRequest {

    final String appKey;
    final List<LevelPlay.AdFormat> legacyAdFormats;
    final String userId;

    private LevelPlayInitRequest(Builder builder) {
        appKey = builder.appKey;
        legacyAdFormats = builder.legacyAdFormats;
        userId = builder.userId;
    }

    public static class Builder {
        private final String appKey;
        private List<LevelPlay.AdFormat> legacyAdFormats = new ArrayList<>();
        private String userId;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> formats) {
            legacyAdFormats = formats;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(this);
        }
    }
}
