// Stand-in for Google Nearby's PublishOptions.
package com.google.android.gms.nearby.messages;

public class PublishOptions {
    final Strategy strategy;

    private PublishOptions(Strategy strategy) {
        this.strategy = strategy;
    }

    public static class Builder {
        private Strategy strategy = new Strategy.Builder().build();

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public PublishOptions build() {
            return new PublishOptions(strategy);
        }
    }
}
