package unnamed;

/** Builds {@link RemoteConfigSettings}. */
public class RemoteConfigSettingsBuilder {
    public RemoteConfigSettingsBuilder setDeveloperModeEnabled(boolean enabled) {
        return this;
    }

    public RemoteConfigSettings build() {
        return new RemoteConfigSettings();
    }
}
