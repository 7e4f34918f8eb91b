package app.guard;

/**
 * The names Validate reaches by reflection and the markers the odex scans look for. The code keeps
 * them hidden, so they are declared and left unset here: the checks that need them end in their own
 * error paths.
 */
public class ConfigStrings {
    public String componentClass;
    public String componentTarget;
    public String builderClass;
    public String fileStreamClass;
    public String bufferedReaderClass;
    public String streamReaderClass;
    /**
     * Each array is all-or-nothing in scan: a null array empties checkIds.
     */
    public String[] odexHeaderMarkers;
    public String[] odexClassMarkers;
    public String[] odexMethodMarkers;
    public String[] odexStringMarkers;
}
