package unnamed;

/** Builds {@link RemoteConfigSettings}. */
public class RemoteConfigSettingsBuilder {
    private boolean developerModeEnabled;

    public RemoteConfigSettingsBuilder setDeveloperModeEnabled(boolean enabled) {
        developerModeEnabled = enabled;
        return this;
    }

    public RemoteConfigSettings build() {
        return new RemoteConfigSettings(developerModeEnabled);
    }
}
