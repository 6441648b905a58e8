// Stand-in for Google Nearby's PublishOptions: the stand-in's medium has one strategy only.
package com.google.android.gms.nearby.messages;

public class PublishOptions {
    public static class Builder {
        public Builder setStrategy(Strategy strategy) {
            return this;
        }

        public PublishOptions build() {
            return new PublishOptions();
        }
    }
}
