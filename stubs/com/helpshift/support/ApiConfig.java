// Stand-in for the Helpshift SDK's ApiConfig (plain, no network).
package com.helpshift.support;

public final class ApiConfig {

    public final Metadata customMetadata;

    private ApiConfig(Metadata customMetadata) {
        this.customMetadata = customMetadata;
    }

    @Override
    public String toString() {
        return "ApiConfig{customMetadata=" + customMetadata + "}";
    }

    /**
     * This builder keeps only custom metadata, whereas the Helpshift builder has more settings.
     */
    public static final class Builder {
        private Metadata customMetadata;

        public Builder setCustomMetadata(Metadata customMetadata) {
            this.customMetadata = customMetadata;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(customMetadata);
        }
    }
}
