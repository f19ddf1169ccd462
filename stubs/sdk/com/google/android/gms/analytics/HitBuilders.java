/*
 * Stand-in for Google Analytics' hit builders: each builds the fields of one hit as a map.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    private static class HitBuilder {
        final Map<String, String> hit = new LinkedHashMap<>();

        HitBuilder(String type) {
            // This stub keys hit fields by plain names such as type and action, where Google
            // Analytics uses keys such as &t and &ea.
            hit.put("type", type);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(hit);
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
