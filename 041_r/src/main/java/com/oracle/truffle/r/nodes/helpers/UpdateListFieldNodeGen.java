/*
 * Updates a field of an R list through one of two paths, chosen per call. The first is doList,
 * which gets a names vector, field name and field index that are worked out once and kept in a
 * chain of ListData entries. The second is doListDynamic, which is used for every call once the
 * chain is no longer allowed to grow. Bit 0 of state_ marks the cached path active and bit 1 the
 * dynamic one. Bit 0 of exclude_ turns the cached path off for good. execute tries the active
 * paths without locking. Anything else goes to executeAndSpecialize, which changes the state while
 * holding the node's lock.
 */
package com.oracle.truffle.r.nodes.helpers;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateListField.class)
public final class UpdateListFieldNodeGen extends UpdateListField {

    /**
     * Written only while the lock is held, but read without it by execute and getCost.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the entry chain, with the newest entry first; set to null once the cached path is
     * excluded.
     */
    @CompilerDirectives.CompilationFinal private ListData listCache;

    private UpdateListFieldNodeGen() {
    }

    @Override
    @ExplodeLoop
    public boolean execute(RList lhs, String field, Object value) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0) {
                ListData s0_ = listCache;
                while (s0_ != null) {
                    // Both tests use identity, not content: a names vector or field String that is
                    // equal but a different object misses every entry and goes to the slow path.
                    if ((getNamesNode.getNames(lhs) == s0_.cachedNames) && ((field == s0_.cachedField))) {
                        return this.doList(lhs, field, value, s0_.cachedNames, s0_.cachedField, s0_.index);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state & 0b10) != 0) {
                return this.doListDynamic(lhs, field, value);
            }
        }
        // Compiled code that assumed the current state is thrown away, because the slow path is
        // about to change that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(lhs, field, value);
    }

    private boolean executeAndSpecialize(RList lhs, String field, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            ListData s0_;
            if (exclude == 0) {
                int s0_init_field_counter = 0;
                s0_ = listCache;
                if ((state & 0b1) != 0) {
                    // The chain is scanned again under the lock because another thread may have
                    // added the matching entry since execute looked. The counter ends as the
                    // number of entries passed.
                    while (s0_ != null) {
                        if ((getNamesNode.getNames(lhs) == s0_.cachedNames) && ((field == s0_.cachedField))) {
                            break;
                        }
                        s0_ = s0_.next;
                        s0_init_field_counter++;
                    }
                }
                if (s0_ == null) {
                    RStringVector names = lhs.getNames();
                    // A new entry is added only while the chain is shorter than the limit from
                    // DSLConfig.getCacheSize(2). For example, with a limit of 2 and two entries
                    // that miss, the counter is 2, nothing is added, and the call falls through to
                    // the dynamic path.
                    if ((getNamesNode.getNames(lhs) == names) && ((s0_init_field_counter < (DSLConfig.getCacheSize(2))))) {
                        s0_ = new ListData(listCache);
                        s0_.cachedNames = names;
                        s0_.cachedField = field;
                        // The index is looked up once here and reused by every later call that
                        // matches this entry.
                        s0_.index = ListFieldNodeBase.getIndex(s0_.cachedNames, s0_.cachedField);
                        listCache = s0_;
                        {
                            state = (state | 0b1);
                            state_ = state;
                        }
                    }
                }
                if (s0_ != null) {
                    // The lock is released before doList runs, so the list update does not hold
                    // it; hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return this.doList(lhs, field, value, s0_.cachedNames, s0_.cachedField, s0_.index);
                }
            }
            {
                // Reached when the cache is excluded, or when it is full and missed. From here on,
                // the cached path is never tried again.
                exclude = (exclude | 0b1);
                exclude_ = exclude;
            }
            listCache = null;
            {
                // Clears the cached bit and sets the dynamic bit; for example, 0b01 becomes 0b10.
                state = ((state & 0xfffffffe) | 0b10);
                state_ = state;
            }
            lock.unlock();
            hasLock = false;

            return this.doListDynamic(lhs, field, value);
        } finally {
            // Still true only if something threw before an explicit unlock, so the lock is never
            // left held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            ListData s0_ = listCache;
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static UpdateListField create() {
        return new UpdateListFieldNodeGen();
    }

    @GeneratedBy(UpdateListField.class)
    private static final class ListData {

        @CompilerDirectives.CompilationFinal ListData next;
        @CompilerDirectives.CompilationFinal RStringVector cachedNames;
        @CompilerDirectives.CompilationFinal String cachedField;
        @CompilerDirectives.CompilationFinal int index;

        ListData(ListData next) {
            this.next = next;
        }
    }

}
