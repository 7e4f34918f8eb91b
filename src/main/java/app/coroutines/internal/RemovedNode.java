/*
 * Wraps a lock-free linked list node in an immutable holder whose string form is the node's own
 * text inside Removed[...].
 */
package app.coroutines.internal;

import kotlin.jvm.JvmField;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

import org.jetbrains.annotations.NotNull;

public final class RemovedNode {
    @NotNull
    @JvmField
    public final LockFreeLinkedListNode node;

    public RemovedNode(@NotNull LockFreeLinkedListNode node) {
        this.node = node;
    }

    @NotNull
    @Override
    public String toString() {
        return "Removed[" + node + ']';
    }
}
