package unnamed;

/** One entry that a registered service contributes to an instance's configuration. */
public class ConfigEntry {
}
