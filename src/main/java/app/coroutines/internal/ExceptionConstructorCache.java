package app.coroutines.internal;

import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.CtorCache;
import kotlinx.coroutines.internal.ExceptionsConstructorKt;

import org.jetbrains.annotations.NotNull;

/**
 * Caches one exception-constructor function per exception class.
 */
public final class ExceptionConstructorCache extends CtorCache {

    @NotNull
    public static final ExceptionConstructorCache INSTANCE = new ExceptionConstructorCache();

    @NotNull
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    @NotNull
    public static final WeakHashMap<Class<? extends Throwable>, Function1<Throwable, Throwable>> cache = new WeakHashMap<>();

    @Override
    @NotNull
    public Function1<Throwable, Throwable> get(@NotNull Class<? extends Throwable> cls) {
        ReentrantReadWriteLock.ReadLock read = lock.readLock();
        read.lock();
        try {
            Function1<Throwable, Throwable> fromCache = cache.get(cls);
            // Fast path: a cache hit needs only the shared read lock.
            if (fromCache != null) return fromCache;
        } finally {
            read.unlock();
        }
        // Release read holds of this thread before taking the write lock, restore them afterwards
        // ReentrantReadWriteLock cannot upgrade read to write, so waiting with read holds would
        // deadlock. A thread already holding the write lock keeps its read holds.
        int readHolds = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < readHolds; i++) read.unlock();
        ReentrantReadWriteLock.WriteLock write = lock.writeLock();
        write.lock();
        try {
            // Another thread may have inserted this class between the read unlock and the write
            // lock. It is checked again so only one function is created and stored.
            Function1<Throwable, Throwable> cached = cache.get(cls);
            if (cached != null) return cached;
            Function1<Throwable, Throwable> created = ExceptionsConstructorKt::tryCopyException;
            cache.put(cls, created);
            return created;
        } finally {
            // Read holds are retaken while the write lock is still held, which the lock permits as
            // a downgrade.
            for (int i = 0; i < readHolds; i++) read.lock();
            write.unlock();
        }
    }
}
