package app.guard;

/**
 * The methods Validate invokes by reflection, with the index of each in its table. Like
 * ConfigStrings, left unset.
 */
public class MethodTable {
    /**
     * Until assigned, the arrays are null and every index is 0.
     */
    public Object[] activityMethods;
    public int managerGetterIndex;
    public Object[] managerMethods;
    public int stateGetterIndex;
    public int stateSetterIndex;
    public Object[] readerMethods;
    public int readLineIndex;
    public Object[] builderMethods;
    public int appendIndex;
}
