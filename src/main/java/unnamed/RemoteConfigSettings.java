package unnamed;

/** Settings of {@link RemoteConfig}, made by {@link RemoteConfigSettingsBuilder}; with no config server they change nothing. */
public class RemoteConfigSettings {
}
