package com.gency.track;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the outside custom tracker's builders (com.gency.track).
 */
public class GencyTrackerBuilders {
    public static class CustomTrackBuilder {
        private final Map<String, String> mValues = new HashMap<String, String>();

        public CustomTrackBuilder setCustom2Value(String value) {
            mValues.put("custom2", value);
            return this;
        }

        public Map<String, String> build() {
            return mValues;
        }
    }
}
