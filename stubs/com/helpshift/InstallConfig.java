// Stand-in for the Helpshift SDK's InstallConfig (plain, no network): the stand-in always logs, so the
// logging switch keeps nothing.
package com.helpshift;

public final class InstallConfig {

    private InstallConfig() {
    }

    public static final class Builder {
        public Builder setEnableLogging(boolean enableLogging) {
            return this;
        }

        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
