/*
 * Reads the processor count available to the JVM once, when the class initializes.
 */
package app.coroutines.internal;

public final class ProcessorCount {
    public static final int processorCount = Runtime.getRuntime().availableProcessors();
}
