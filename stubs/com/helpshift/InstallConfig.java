// Stand-in for the Helpshift SDK's InstallConfig (plain, no network).
package com.helpshift;

public final class InstallConfig {

    public final boolean enableLogging;

    private InstallConfig(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }

    public static final class Builder {
        private boolean enableLogging;

        public Builder setEnableLogging(boolean enableLogging) {
            this.enableLogging = enableLogging;
            return this;
        }

        public InstallConfig build() {
            return new InstallConfig(enableLogging);
        }
    }
}
