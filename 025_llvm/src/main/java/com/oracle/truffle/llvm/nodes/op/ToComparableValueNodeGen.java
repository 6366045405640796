/*
 * Turns an arbitrary value into a long by asking an LLVMNativeLibrary how it classifies that
 * value. Values the library reports as pointers go to doPointer, or to doPointerException once
 * doPointer has thrown UnsupportedMessageException. All other values go to doManaged together with
 * a ManagedToComparableValue child. executeWithTarget is the fast path: it tests only the cases
 * marked active in state_, and any miss falls into executeAndSpecialize. That method works under
 * the node lock, builds small per-library caches or switches a case to an uncached library, and
 * records its choice in state_ and exclude_. The nested ManagedToComparableValueNodeGen applies
 * the same scheme, without locks or caches, to virtual allocation addresses and managed pointers.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.library.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ToComparableValue.class)
public final class ToComparableValueNodeGen extends ToComparableValue {

    /**
     * Resolved once and shared by every instance. create(value) builds a library specialized for a
     * value and is stored in cache entries; getUncached(value) is fetched on each call by the
     * uncached cases.
     */
    private static final LibraryFactory<LLVMNativeLibrary> NATIVE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Active cases: 0b1 cached pointer, 0b10 uncached pointer, 0b100 cached pointerException,
     * 0b1000 uncached pointerException, 0b10000 cached managed, 0b100000 uncached managed.
     * Compiled code folds this field as a constant, which is why the fast path invalidates before
     * reaching code that changes it.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Excluded cases use a different layout from state_: 0b1 cached pointer, 0b10 uncached
     * pointer, 0b100 cached pointerException, 0b1000 cached managed. Bits are only ever set here,
     * so a case that is excluded is never tried again by executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private int exclude_;
    /**
     * Head of a chain of cache entries linked through next_; the newest entry sits at the head,
     * because each new entry takes the old head as its next_.
     */
    @Child private Pointer0Data pointer0_cache;
    @Child private PointerException0Data pointerException0_cache;
    /**
     * Single toComparable child shared by every value on the uncached pointerException path; it is
     * created when that case becomes active.
     */
    @Child private ManagedToComparableValue pointerException1_toComparable_;
    @Child private Managed0Data managed0_cache;
    /**
     * Single toComparable child for the uncached managed case, created when that case becomes
     * active.
     */
    @Child private ManagedToComparableValue managed1_toComparable_;

    private ToComparableValueNodeGen() {
    }

    /**
     * The explode annotation lets the compiler unroll each walk over the constant cache chains,
     * each of which holds at most three entries, until one returns.
     */
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    @Override
    public long executeWithTarget(Object value) {
        // Reading state_ once into a local makes every check in this call see the same snapshot.
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active pointer(Object, LLVMNativeLibrary) */) {
                for (Pointer0Data s = pointer0_cache; s != null; s = s.next_) {
                    // accepts must hold before isPointer is asked, because a cached library is
                    // specialized for the values it was created from.
                    if (s.lib_.accepts(value) && s.lib_.isPointer(value)) {
                        try {
                            return doPointer(value, s.lib_);
                        } catch (UnsupportedMessageException ex) {
                            // doPointer failed. Under the lock, both pointer cases are dropped for
                            // good (0b11 covers cached and uncached in both masks) and their chain
                            // is cleared.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude_ |= 0b11 /* add-excluded pointer(Object, LLVMNativeLibrary) */;
                                state_ &= ~0b11 /* remove-active pointer(Object, LLVMNativeLibrary) */;
                                pointer0_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            // On re-entry both pointer cases are excluded, so a pointer value
                            // reaches the pointerException cases instead.
                            return executeAndSpecialize(value);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active uncached(Object, LLVMNativeLibrary) */) {
                // Makes this node the encapsulating node for the uncached library's calls; the
                // finally block pops it even if doPointer throws.
                Node prevNode = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (((LibraryFactory<?>) NATIVE_LIBRARY_FACTORY).getUncached(value))).isPointer(value)) {
                        try {
                            return doPointer(value, ((LLVMNativeLibrary) (((LibraryFactory<?>) NATIVE_LIBRARY_FACTORY).getUncached(value))));
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                // Only the uncached bit is needed here, because activating the
                                // uncached case already excluded the cached pointer case.
                                exclude_ |= 0b10 /* add-excluded uncached(Object, LLVMNativeLibrary) */;
                                state_ &= ~0b10 /* remove-active uncached(Object, LLVMNativeLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(value);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prevNode);
                }
            }
            // Pointer values reach this point only when the pointer cases are inactive or did not
            // match. This case has no failure handler, so doPointer is not retried.
            if ((state & 0b100) != 0 /* is-active pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                for (PointerException0Data s = pointerException0_cache; s != null; s = s.next_) {
                    if (s.lib_.accepts(value) && s.lib_.isPointer(value)) {
                        return doPointerException(value, s.lib_, s.toComparable_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                Node prevNode = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (((LLVMNativeLibrary) (((LibraryFactory<?>) NATIVE_LIBRARY_FACTORY).getUncached(value))).isPointer(value)) {
                        return doPointerException(value, ((LLVMNativeLibrary) (((LibraryFactory<?>) NATIVE_LIBRARY_FACTORY).getUncached(value))), pointerException1_toComparable_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prevNode);
                }
            }
            if ((state & 0b10000) != 0 /* is-active managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                for (Managed0Data s = managed0_cache; s != null; s = s.next_) {
                    // The managed cases take the complement of the pointer guard: values the
                    // accepting library does not report as pointers.
                    if (s.lib_.accepts(value) && !s.lib_.isPointer(value)) {
                        return doManaged(value, s.lib_, s.toComparable_);
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                Node prevNode = NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (!((LLVMNativeLibrary) (((LibraryFactory<?>) NATIVE_LIBRARY_FACTORY).getUncached(value))).isPointer(value)) {
                        return doManaged(value, ((LLVMNativeLibrary) (((LibraryFactory<?>) NATIVE_LIBRARY_FACTORY).getUncached(value))), managed1_toComparable_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prevNode);
                }
            }
        }
        // Reached when no active case matched, including the first call when state is 0. Compiled
        // code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Under the node lock, tries cases in this order: cached pointer, uncached pointer, cached
     * pointerException, uncached pointerException, cached managed, uncached managed. The first
     * case whose guard holds wins. Each success path unlocks before calling the specialization, so
     * that code never runs while the lock is held. hasLock tells the finally block whether an
     * unlock is still owed.
     */
    private long executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // Snapshots are taken under the lock. Later writes update each local together with its
        // field, so checks further down in this call see the new bits.
        int state = state_;
        int exclude = exclude_;
        try {
            if ((exclude & 0b1) == 0 /* is-not-excluded pointer(Object, LLVMNativeLibrary) */) {
                // Counts entries walked without a match; this count is the limit on the cache
                // size.
                int pointer__length = 0;
                Pointer0Data s_ = pointer0_cache;
                if ((state & 0b1) != 0 /* is-active pointer(Object, LLVMNativeLibrary) */) {
                    while (s_ != null) {
                        if (s_.lib_.accepts(value) && s_.lib_.isPointer(value)) {
                            break;
                        }
                        s_ = s_.next_;
                        pointer__length++;
                    }
                }
                // No entry matched, so a library specialized for value is created. Example: two
                // entries that both reject the value give length 2, so a third entry is prepended.
                // With three entries the length is 3, nothing is added, s_ stays null, and the
                // uncached case below takes the value.
                if (s_ == null) {
                    {
                        LLVMNativeLibrary pointer_lib_ = super.insert((NATIVE_LIBRARY_FACTORY.create(value)));
                        if (pointer_lib_.isPointer(value) && pointer__length < 3) {
                            // The new entry becomes the head and the old chain becomes its next_.
                            s_ = super.insert(new Pointer0Data(pointer0_cache));
                            s_.lib_ = s_.insertAccessor(pointer_lib_);
                            pointer0_cache = s_;
                            state_ = state = state | 0b1 /* add-active pointer(Object, LLVMNativeLibrary) */;
                        }
                    }

                }
                if (s_ != null) {
                    try {
                        // The lock is released before doPointer runs, and hasLock is cleared so
                        // the finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doPointer(value, s_.lib_);
                    } catch (UnsupportedMessageException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // The lock was released before the call, so it is taken again to update
                        // the masks.
                        lock.lock();
                        try {
                            exclude_ |= 0b11 /* add-excluded pointer(Object, LLVMNativeLibrary) */;
                            state_ &= ~0b11 /* remove-active pointer(Object, LLVMNativeLibrary) */;
                            pointer0_cache = null;
                        } finally {
                            lock.unlock();
                        }
                        // The recursive call runs with both pointer cases excluded and takes the
                        // lock afresh; it was released on the line above.
                        return executeAndSpecialize(value);
                    }
                }
            }
            // Reached when the cached pointer chain is full, excluded, or did not match.
            // Activating this case excludes the cached pointer case and drops its chain, so from
            // then on every pointer value uses one uncached library per call.
            if ((exclude & 0b10) == 0 /* is-not-excluded uncached(Object, LLVMNativeLibrary) */) {
                Node prevNode = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary uncached_lib = (LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.getUncached(value);
                    if ((uncached_lib.isPointer(value))) {
                        exclude_ = exclude |= 0b1 /* add-excluded pointer(Object, LLVMNativeLibrary) */;
                        pointer0_cache = null;
                        state &= ~0b1 /* remove-active pointer(Object, LLVMNativeLibrary) */;
                        state_ = state = state | 0b10 /* add-active uncached(Object, LLVMNativeLibrary) */;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return doPointer(value, uncached_lib);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                exclude_ |= 0b10 /* add-excluded uncached(Object, LLVMNativeLibrary) */;
                                state_ &= ~0b10 /* remove-active uncached(Object, LLVMNativeLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(value);
                        }
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prevNode);
                }
            }
            // Same chain scheme as the pointer case, but each entry also owns its own
            // ManagedToComparableValue from createUseOffset.
            if ((exclude & 0b100) == 0 /* is-not-excluded pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                int pointerException_length = 0;
                PointerException0Data s_ = pointerException0_cache;
                if ((state & 0b100) != 0 /* is-active pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                    while (s_ != null) {
                        if (s_.lib_.accepts(value) && s_.lib_.isPointer(value)) {
                            break;
                        }
                        s_ = s_.next_;
                        pointerException_length++;
                    }
                }
                if (s_ == null) {
                    {
                        LLVMNativeLibrary pointerException_lib_ = super.insert((NATIVE_LIBRARY_FACTORY.create(value)));
                        if (pointerException_lib_.isPointer(value) && pointerException_length < 3) {
                            s_ = super.insert(new PointerException0Data(pointerException0_cache));
                            s_.lib_ = s_.insertAccessor(pointerException_lib_);
                            s_.toComparable_ = s_.insertAccessor((ManagedToComparableValue.createUseOffset()));
                            pointerException0_cache = s_;
                            state_ = state = state | 0b100 /* add-active pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        }
                    }

                }
                if (s_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doPointerException(value, s_.lib_, s_.toComparable_);
                }
            }
            {
                // Uncached pointerException replaces the cached chain: a library is fetched per
                // call, and the single pointerException1_toComparable_ child serves all values.
                Node prevNode = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary pointerException_lib_1 = (LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.getUncached(value);
                    if ((pointerException_lib_1.isPointer(value))) {
                        pointerException1_toComparable_ = super.insert((ManagedToComparableValue.createUseOffset()));
                        exclude_ = exclude |= 0b100 /* add-excluded pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        pointerException0_cache = null;
                        state &= ~0b100 /* remove-active pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        state_ = state = state | 0b1000 /* add-active pointerException(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointerException(value, pointerException_lib_1, pointerException1_toComparable_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prevNode);
                }
            }
            // Note that the cached managed case is excluded by bit 0b1000 but marked active by bit
            // 0b10000.
            if ((exclude & 0b1000) == 0 /* is-not-excluded managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                int managed_length = 0;
                Managed0Data s_ = managed0_cache;
                if ((state & 0b10000) != 0 /* is-active managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */) {
                    while (s_ != null) {
                        if (s_.lib_.accepts(value) && !s_.lib_.isPointer(value)) {
                            break;
                        }
                        s_ = s_.next_;
                        managed_length++;
                    }
                }
                if (s_ == null) {
                    {
                        // Built under the same three-entry limit, but the guard is negated, so an
                        // entry is kept only for values the new library does not call pointers.
                        LLVMNativeLibrary managed_lib_ = super.insert((NATIVE_LIBRARY_FACTORY.create(value)));
                        if (!managed_lib_.isPointer(value) && managed_length < 3) {
                            s_ = super.insert(new Managed0Data(managed0_cache));
                            s_.lib_ = s_.insertAccessor(managed_lib_);
                            s_.toComparable_ = s_.insertAccessor((ManagedToComparableValue.createUseOffset()));
                            managed0_cache = s_;
                            state_ = state = state | 0b10000 /* add-active managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        }
                    }

                }
                if (s_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doManaged(value, s_.lib_, s_.toComparable_);
                }
            }
            {
                // Uncached managed replaces the cached managed chain with a per-call library and
                // the shared managed1_toComparable_ child.
                Node prevNode = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LLVMNativeLibrary managed_lib_1 = (LLVMNativeLibrary) NATIVE_LIBRARY_FACTORY.getUncached(value);
                    if (!(managed_lib_1.isPointer(value))) {
                        managed1_toComparable_ = super.insert((ManagedToComparableValue.createUseOffset()));
                        exclude_ = exclude |= 0b1000 /* add-excluded managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        managed0_cache = null;
                        state &= ~0b10000 /* remove-active managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        state_ = state = state | 0b100000 /* add-active managed(Object, LLVMNativeLibrary, ManagedToComparableValue) */;
                        lock.unlock();
                        hasLock = false;
                        return doManaged(value, managed_lib_1, managed1_toComparable_);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prevNode);
                }
            }
            // No guard held for the value. The exception is thrown while the lock is still held,
            // and the finally block releases it. The array reports one operand with no child node
            // for it.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Example: state 0b100 has a single bit; with one pointerException entry this reports
        // MONOMORPHIC, and with two entries it reports POLYMORPHIC.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so zero means exactly one case is
            // active. For example, 0b10100 & 0b10011 = 0b10000, which is nonzero, so the result is
            // polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                Pointer0Data p = this.pointer0_cache;
                PointerException0Data p3 = this.pointerException0_cache;
                Managed0Data m = this.managed0_cache;
                // A single active case still counts as polymorphic when its chain holds more than
                // one entry.
                if ((p == null || p.next_ == null) && (p3 == null || p3.next_ == null) && (m == null || (m.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The constructor is private, so instances are created only through this method.
     */
    public static ToComparableValue create() {
        return new ToComparableValueNodeGen();
    }

    @GeneratedBy(ToComparableValue.class)
    private static final class Pointer0Data extends Node {

        @Child Pointer0Data next_;
        @Child LLVMNativeLibrary lib_;

        Pointer0Data(Pointer0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    @GeneratedBy(ToComparableValue.class)
    private static final class PointerException0Data extends Node {

        @Child PointerException0Data next_;
        @Child LLVMNativeLibrary lib_;
        @Child ManagedToComparableValue toComparable_;

        PointerException0Data(PointerException0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    @GeneratedBy(ToComparableValue.class)
    private static final class Managed0Data extends Node {

        @Child Managed0Data next_;
        @Child LLVMNativeLibrary lib_;
        @Child ManagedToComparableValue toComparable_;

        Managed0Data(Managed0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    @GeneratedBy(ManagedToComparableValue.class)
    public static final class ManagedToComparableValueNodeGen extends ManagedToComparableValue {

        @CompilerDirectives.CompilationFinal private int state_;

        private ManagedToComparableValueNodeGen(boolean offset) {
            super(offset);
        }

        @Override
        long executeWithTarget(Object value) {
            int state = state_;
            // The active bit is tested first, so a type check that cannot succeed in the current
            // state is skipped.
            if ((state & 0b1) != 0 /* is-active managedMalloc(Object) */ && value instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress managedMalloc_value_ = (LLVMVirtualAllocationAddress) value;
                return doManagedMalloc(managedMalloc_value_);
            }
            if ((state & 0b10) != 0 /* is-active managed(Object) */ && LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managed_value_ = LLVMTypes.asManagedPointer(value);
                return doManaged(managed_value_);
            }
            // The value fits no active case, so compiled code is invalidated before state_
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Tries LLVMVirtualAllocationAddress first, then LLVMTypes' managed-pointer check; the
         * first match sets its bit and returns at once.
         */
        private long executeAndSpecialize(Object value) {
            int state = state_;
            if (value instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress managedMalloc_value_ = (LLVMVirtualAllocationAddress) value;
                this.state_ = state = state | 0b1 /* add-active managedMalloc(Object) */;
                return doManagedMalloc(managedMalloc_value_);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managed_value_1 = LLVMTypes.asManagedPointer(value);
                this.state_ = state = state | 0b10 /* add-active managed(Object) */;
                return doManaged(managed_value_1);
            }
            // Neither a virtual allocation address nor a managed pointer, so no case applies.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Only two cases exist, so state 0b11 is the only polymorphic state.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The offset flag goes unchanged to the superclass constructor.
         */
        public static ManagedToComparableValue create(boolean offset) {
            return new ManagedToComparableValueNodeGen(offset);
        }
    }
}
