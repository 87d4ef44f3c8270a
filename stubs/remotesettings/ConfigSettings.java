// Stand-in for the ad framework's remote-config settings.
package remotesettings;

public class ConfigSettings {
    private final long fetchInterval;

    private ConfigSettings(long fetchInterval) {
        this.fetchInterval = fetchInterval;
    }

    public static class Builder {
        private long fetchInterval;

        public Builder setFetchInterval(long seconds) {
            fetchInterval = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(fetchInterval);
        }
    }
}
