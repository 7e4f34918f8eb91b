/*
 * Holds a coroutine context with two parallel arrays of the same size, one for saved values and
 * one for thread context elements, plus a mutable index.
 */
package app.coroutines.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.JvmField;

import kotlinx.coroutines.ThreadContextElement;

import org.jetbrains.annotations.NotNull;

public final class ThreadContextSnapshot {
    @JvmField
    @NotNull
    public final CoroutineContext context;

    @NotNull
    public final Object[] values;
    @NotNull
    public final ThreadContextElement<Object>[] contexts;
    public int index;

    public ThreadContextSnapshot(@NotNull CoroutineContext context, int size) {
        this.context = context;
        values = new Object[size];
        // Java cannot create an array of a parameterized type, so a wildcard array is created and
        // cast.
        this.contexts = (ThreadContextElement<Object>[]) new ThreadContextElement<?>[size];
    }

}
