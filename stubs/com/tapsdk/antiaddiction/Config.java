package com.tapsdk.antiaddiction;

/**
 * Stand-in for the TapTap anti-addiction SDK's settings (client id and login options).
 */
public class Config {
    public final String clientId;
    public final boolean tapLogin;
    public final boolean switchAccount;

    Config(Builder builder) {
        this.clientId = builder.clientId;
        this.tapLogin = builder.tapLogin;
        this.switchAccount = builder.switchAccount;
    }

    public static class Builder {
        String clientId;
        boolean tapLogin;
        boolean switchAccount = true;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder enableTapLogin(boolean enable) {
            this.tapLogin = enable;
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            this.switchAccount = show;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
