/*
 * Implements reader-writer lock builtins over a per-context map from LLVM pointers to ThreadRwLock
 * objects, reached as syncRegistry.locks of the PosixFileContext fetched through the given key.
 * Init stores a fresh lock and destroy drops the entry. The lock and try-lock nodes look the
 * pointer up under the map's monitor, create a lock on first use, and then block or try outside
 * that monitor. Unlock looks the entry up and releases whichever side is held. Each node returns 0
 * on success, and the try and write nodes return a nonzero int when the lock cannot be taken.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.syscalls.nodes.PosixFileContext;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMBuiltin;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MultithreadingNodes {
    /**
     * Wraps a ReentrantReadWriteLock and records which thread took the write side through
     * lockWrite, so a second lockWrite by that thread is refused rather than re-entered.
     */
    public static class ThreadRwLock {

        private final ReadWriteLock lock = new ReentrantReadWriteLock();
        /**
         * Set by lockWrite after it acquires the write lock, and cleared in unlock once the write
         * side is released.
         */
        private Thread owner;

        @CompilerDirectives.TruffleBoundary
        public void lockRead() {
            // If the thread is interrupted while waiting, the stack trace is printed and the
            // method returns normally without holding the read lock.
            try {
                lock.readLock().lockInterruptibly();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        @CompilerDirectives.TruffleBoundary
        public boolean tryLockRead() {
            // Does not wait: returns false when another thread holds the write lock.
            return lock.readLock().tryLock();
        }

        @CompilerDirectives.TruffleBoundary
        public boolean lockWrite() {
            // A repeat call from the thread already recorded as owner returns false without
            // touching the lock; RwLockWriteLock turns that into 35.
            if (owner == Thread.currentThread()) {
                return false;
            }
            try {
                // Blocks until the write lock is free; an interrupt prints the trace and yields
                // false with no owner recorded.
                lock.writeLock().lockInterruptibly();
                owner = Thread.currentThread();
                return true;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @CompilerDirectives.TruffleBoundary
        public boolean tryLockWrite() {
            // Does not wait and does not set owner.
            return lock.writeLock().tryLock();
        }

        // Releases whichever lock is held; failures from the lock that is not held are ignored.
        @CompilerDirectives.TruffleBoundary
        public void unlock() {
            try {
                // When a thread holds both sides, one call releases one read hold and one write
                // hold together.
                lock.readLock().unlock();
            } catch (Exception e) {
            }
            try {
                lock.writeLock().unlock();
                // Reached only when the write release did not throw, so owner is kept if the
                // thread held only a read lock.
                owner = null;
            } catch (Exception e) {
            }
        }
    }

    public abstract static class RwLockDestroy extends LLVMBuiltin {
        @Specialization
        protected int destroy(LLVMPointer value, ContextExtension.Key<PosixFileContext> slot) {
            // Only the map entry goes; later lock calls on this pointer create a fresh lock, and
            // RwLockUnlock on it returns 0 with nothing released.
            ConcurrentMapUtil.remove(slot.get(getContext()).syncRegistry.locks, value);
            return 0;
        }
    }
    public abstract static class RwLockInit extends LLVMBuiltin {
        @Specialization
        protected int  init(LLVMPointer first, LLVMPointer second,  ContextExtension.Key<PosixFileContext> slot) {
            // Replaces any lock already stored under the same pointer with a new, unlocked one.
            ConcurrentMapUtil.put(slot.get(getContext()).syncRegistry.locks, first, new ThreadRwLock());
            return 0;
        }
    }

    public abstract static class RwLockReadLock extends LLVMBuiltin {
        @Specialization
        protected int  readLock(LLVMPointer value,ContextExtension.Key<PosixFileContext> slot) {
            ThreadRwLock rwlock;
            // Check and insert happen under the map's monitor so two threads finding no entry for
            // the same pointer cannot each install a different lock; the ConcurrentMap alone gives
            // no atomicity for a get followed by a put.
            synchronized (slot.get(getContext()).syncRegistry.locks) {
                rwlock = (ThreadRwLock) ConcurrentMapUtil.get(slot.get(getContext()).syncRegistry.locks, value);
                // A pointer never passed through RwLockInit gets its lock created here on first
                // use.
                if (rwlock == null) {
                    rwlock = new ThreadRwLock();
                    ConcurrentMapUtil.put(slot.get(getContext()).syncRegistry.locks, value, rwlock);
                }
            }

            // Waiting happens outside the synchronized block so a blocked reader does not hold the
            // map monitor and stall lookups for other pointers.
            rwlock.lockRead();
            return 0;
        }
    }

    public abstract static class RwLockTryReadLock extends LLVMBuiltin {
        @Specialization
        protected int  tryReadLock(LLVMPointer value,ContextExtension.Key<PosixFileContext> slot) {
            ThreadRwLock rwlock;
            synchronized (slot.get(getContext()).syncRegistry.locks) {
                rwlock = (ThreadRwLock) ConcurrentMapUtil.get(slot.get(getContext()).syncRegistry.locks, value);
                if (rwlock == null) {
                    rwlock = new ThreadRwLock();
                    ConcurrentMapUtil.put(slot.get(getContext()).syncRegistry.locks, value, rwlock);
                }
            }

            // Returns 16 when the read lock is not immediately available.
            return rwlock.tryLockRead() ? 0 : 16;
        }
    }

    public abstract static class RwLockWriteLock extends LLVMBuiltin {
        @Specialization
        protected int  writeLock(LLVMPointer value,ContextExtension.Key<PosixFileContext> slot) {
            ThreadRwLock rwlock;
            synchronized (slot.get(getContext()).syncRegistry.locks) {
                rwlock = (ThreadRwLock) ConcurrentMapUtil.get(slot.get(getContext()).syncRegistry.locks, value);
                if (rwlock == null) {
                    rwlock = new ThreadRwLock();
                    ConcurrentMapUtil.put(slot.get(getContext()).syncRegistry.locks, value, rwlock);
                }
            }

            // 35 covers both a repeat lockWrite by the current owner and an interrupted wait.
            return rwlock.lockWrite() ? 0 : 35;
        }
    }

    public abstract static class RwLockTryWriteLock extends LLVMBuiltin {
        @Specialization
        protected int  tryWriteLock(LLVMPointer value,ContextExtension.Key<PosixFileContext> slot) {
            ThreadRwLock rwlock;
            synchronized (slot.get(getContext()).syncRegistry.locks) {
                rwlock = (ThreadRwLock) ConcurrentMapUtil.get(slot.get(getContext()).syncRegistry.locks, value);
                if (rwlock == null) {
                    rwlock = new ThreadRwLock();
                    ConcurrentMapUtil.put(slot.get(getContext()).syncRegistry.locks, value, rwlock);
                }
            }

            // Returns 16 when any read hold exists or another thread holds the write side; the
            // current write holder re-enters and gets 0.
            return rwlock.tryLockWrite() ? 0 : 16;
        }
    }

    public abstract static class RwLockUnlock extends LLVMBuiltin {
        @Specialization
        protected int  unlock(LLVMPointer value,ContextExtension.Key<PosixFileContext> slot) {
            // Looks up without the map monitor and never creates a lock; an unknown pointer yields
            // 0 with nothing released.
            ThreadRwLock rwlock = (ThreadRwLock) ConcurrentMapUtil.get(slot.get(getContext()).syncRegistry.locks, value);
            if (rwlock == null) {
                return 0;
            }
            rwlock.unlock();
            return 0;
        }
    }

}
