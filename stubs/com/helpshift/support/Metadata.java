// Stand-in for the Helpshift SDK's Metadata (plain, no network): custom values and tags, as given.
package com.helpshift.support;

import java.util.Arrays;
import java.util.Map;

public final class Metadata {

    public final Map<String, Object> customMetadata;
    public final String[] tags;

    public Metadata(Map<String, Object> customMetadata, String[] tags) {
        this.customMetadata = customMetadata;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "Metadata{" + customMetadata + ", tags=" + Arrays.toString(tags) + "}";
    }
}
