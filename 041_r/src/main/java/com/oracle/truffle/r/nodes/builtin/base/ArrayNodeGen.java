/*
 * Dispatches the Array builtin, which takes a data vector, a dimension vector and dimnames, to
 * arrayCached or arrayGeneric. Both cases need xValue castable to RAbstractVector and
 * dimValueaValue castable to RIntVector; stateBits stores those cast codes at bits 2–8 and 9–10,
 * beside the active bits 0–1. arrayCached keeps up to three ArrayCachedData entries, each with
 * VectorAccess nodes that support one pair of vector kinds. When no entry fits and the list is
 * full, executeAndSpecialize excludes the cached case, drops its list and installs one
 * ArrayGenericData for all later inputs. Specialization runs under the node lock, while execute
 * reads the state without it.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Array.class)
public final class ArrayNodeGen extends Array {

    /**
     * Active bits 0–1 plus the cast codes for x at bits 2–8 and for dim at bits 9–10.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set once arrayCached has been given up; after that only arrayGeneric is used.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of the cached list, held as a child node so that the accessors inside it are part of
     * the tree.
     */
    @Node.Child private ArrayCachedData arrayCachedCache;
    /**
     * Set when the generic case is chosen; its profiles and factory serve every later call.
     */
    @Node.Child private ArrayGenericData arrayGenericCache;

    private ArrayNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object dimValueaValue, Object dimNamesValue) {
        int state_0 = stateBits;
        // Both cases need the same casts, so they are checked once here before the cached and
        // generic branches.
        if ((state_0 & 0b11) != 0 /* is-active arrayCached(RAbstractVector, RIntVector, Object, VectorAccess, VectorAccess, VectorAccess, ConditionProfile, ConditionProfile, VectorFactory), arrayGeneric(RAbstractVector, RIntVector, Object, ConditionProfile, ConditionProfile, VectorFactory) */
                        && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, xValue)) {
            RAbstractVector xValue_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, xValue);
            if (RTypesGen.isImplicitRIntVector((state_0 & 0b11000000000) >>> 9, dimValueaValue)) {
                RIntVector dimValueaValue_ = RTypesGen.asImplicitRIntVector((state_0 & 0b11000000000) >>> 9, dimValueaValue);
                if ((state_0 & 0b1) != 0 /* is-active arrayCached(RAbstractVector, RIntVector, Object, VectorAccess, VectorAccess, VectorAccess, ConditionProfile, ConditionProfile, VectorFactory) */) {
                    ArrayCachedData s0_ = this.arrayCachedCache;
                    // An entry is used only when both its data and dim accessors support the
                    // current vectors; the first match in list order wins.
                    while (s0_ != null) {
                        if (s0_.dataAccess.supports(xValue_)
                                        && s0_.dimAccess.supports(dimValueaValue_)) {
                            return this.arrayCached(xValue_, dimValueaValue_, dimNamesValue, s0_.dataAccess, s0_.dimAccess, s0_.resultAccess, s0_.hasDimNames, s0_.isEmpty, s0_.factory);
                        }
                        s0_ = s0_.next;
                    }
                }
                // Once this bit is set the cached bit has been cleared, so every call with
                // castable inputs ends here.
                if ((state_0 & 0b10) != 0 /* is-active arrayGeneric(RAbstractVector, RIntVector, Object, ConditionProfile, ConditionProfile, VectorFactory) */) {
                    ArrayGenericData s1_ = this.arrayGenericCache;
                    if (s1_ != null) {
                        return this.arrayGeneric(xValue_, dimValueaValue_, dimNamesValue, s1_.hasDimNames, s1_.isEmpty, s1_.factory);
                    }
                }
            }
        }
        // Reached when a cast fails or no cached accessor pair supports the inputs; both cases
        // call for re-specialization in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, dimValueaValue, dimNamesValue);
    }

    private RAbstractVector executeAndSpecialize(Object xValue, Object dimValueaValue, Object dimNamesValue) {
        // Adds or reuses a case under the lock and calls it only after the lock is released; the
        // finally block unlocks only when an exception left the lock still held.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = this.stateBits;
            int exclude = this.excludeBits;
            int xValue_ = 0;
            if ((xValue_ = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                RAbstractVector xValue0 = RTypesGen.asImplicitRAbstractVector(xValue_, xValue);
                int dimValueaValue_ = 0;
                if ((dimValueaValue_ = RTypesGen.specializeImplicitRIntVector(dimValueaValue)) != 0) {
                    RIntVector dimValueaValue0 = RTypesGen.asImplicitRIntVector(dimValueaValue_, dimValueaValue);
                    if (exclude == 0) {
                        // Count the entries passed while searching, so the three-entry limit below
                        // can be enforced.
                        int count8_ = 0;
                        ArrayCachedData s0_ = this.arrayCachedCache;
                        if ((state_0 & 0b1) != 0 /* is-active arrayCached(RAbstractVector, RIntVector, Object, VectorAccess, VectorAccess, VectorAccess, ConditionProfile, ConditionProfile, VectorFactory) */) {
                            // A hit reuses the entry that supports both vectors without growing
                            // the list.
                            while (s0_ != null) {
                                if (s0_.dataAccess.supports(xValue0)
                                                && s0_.dimAccess.supports(dimValueaValue0)) {
                                    break;
                                }
                                s0_ = s0_.next;
                                count8_++;
                            }
                        }
                        if (s0_ == null) {
                            // Fresh accessors are built from the values themselves and inserted as
                            // children; a new entry is made only if both support their vectors and
                            // fewer than three entries exist.
                            VectorAccess dataAccess__ = super.insert(xValue0.access());
                            if (dataAccess__.supports(xValue0)) {
                                VectorAccess dimAccess__ = super.insert(dimValueaValue0.access());
                                if (dimAccess__.supports(dimValueaValue0) && count8_ < (3)) {
                                    s0_ = super.insert(new ArrayCachedData(arrayCachedCache));
                                    // Checkstyle: stop
                                    s0_.dataAccess = s0_.insertAccessor(dataAccess__);
                                    s0_.dimAccess = s0_.insertAccessor(dimAccess__);
                                    // The result accessor is created for the data accessor's
                                    // element type, so the result keeps the type of x.
                                    s0_.resultAccess = s0_.insertAccessor(VectorAccess.createNew(dataAccess__.getType()));
                                    s0_.hasDimNames = ConditionProfile.createBinaryProfile();
                                    s0_.isEmpty = ConditionProfile.createBinaryProfile();
                                    s0_.factory = s0_.insertAccessor(RDataFactory.VectorFactory.create());
                                    // Checkstyle: resume
                                    this.arrayCachedCache = s0_;
                                    // OR in the cast codes used here so that execute can repeat
                                    // the same conversions.
                                    state_0 = state_0 | (xValue_ << 2) | (dimValueaValue_ << 9);
                                    this.stateBits = state_0 = state_0 | 0b1 /* add-active arrayCached(RAbstractVector, RIntVector, Object, VectorAccess, VectorAccess, VectorAccess, ConditionProfile, ConditionProfile, VectorFactory) */;
                                }
                            }
                        } else {
                            // An existing entry matched, but the state is still updated to record
                            // this call's cast codes.
                            state_0 = state_0 | (xValue_ << 2) | (dimValueaValue_ << 9);
                            this.stateBits = state_0 = state_0 | 0b1 /* add-active arrayCached(RAbstractVector, RIntVector, Object, VectorAccess, VectorAccess, VectorAccess, ConditionProfile, ConditionProfile, VectorFactory) */;
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return arrayCached(xValue0, dimValueaValue0, dimNamesValue, s0_.dataAccess, s0_.dimAccess, s0_.resultAccess, s0_.hasDimNames, s0_.isEmpty, s0_.factory);
                        }
                    }
                    // Reached when the cached case is excluded or cannot take another entry; e.g.
                    // a fourth distinct accessor pair after three entries switches the node to
                    // arrayGeneric for good.
                    ArrayGenericData s1_ = super.insert(new ArrayGenericData());
                    // Checkstyle: stop
                    s1_.hasDimNames = ConditionProfile.createBinaryProfile();
                    s1_.isEmpty = ConditionProfile.createBinaryProfile();
                    s1_.factory = s1_.insertAccessor(RDataFactory.VectorFactory.create());
                    // Checkstyle: resume
                    this.arrayGenericCache = s1_;
                    // Exclude the cached case, drop its list and clear its bit, so arrayCached is
                    // neither tried nor rebuilt afterwards.
                    this.excludeBits = exclude = exclude | 0b1 /* add-excluded arrayCached(RAbstractVector, RIntVector, Object, VectorAccess, VectorAccess, VectorAccess, ConditionProfile, ConditionProfile, VectorFactory) */;
                    this.arrayCachedCache = null;
                    this.stateBits = state_0 = state_0 & ~(0b1 /* remove-active arrayCached(RAbstractVector, RIntVector, Object, VectorAccess, VectorAccess, VectorAccess, ConditionProfile, ConditionProfile, VectorFactory) */) | (xValue_ << 2) | (dimValueaValue_ << 9)
                                    | 0b10 /* add-active arrayGeneric(RAbstractVector, RIntVector, Object, ConditionProfile, ConditionProfile, VectorFactory) */;
                    lock.unlock();
                    hasLock = false;
                    return arrayGeneric(xValue0, dimValueaValue0, dimNamesValue, s1_.hasDimNames, s1_.isEmpty, s1_.factory);
                }
            }
            // Either x cannot be cast to a vector or dim cannot be cast to an integer vector.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, xValue, dimValueaValue, dimNamesValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.stateBits;
        if ((state_0 & 0b11) == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        }
        // A single active case counts as monomorphic only if the cached list holds at most one
        // entry.
        if ((state_0 & 0b11 & ((state_0 & 0b11) - 1)) == 0 /* is-single-active */) {
            ArrayCachedData s0_ = this.arrayCachedCache;
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Array create() {
        return new ArrayNodeGen();
    }

    /**
     * One list entry: accessors, profiles and a factory tied to one combination of data and dim
     * vector kinds, linked through next.
     */
    @GeneratedBy(Array.class)
    private static final class ArrayCachedData extends Node {

        @Node.Child ArrayCachedData next;
        @Node.Child VectorAccess dataAccess;
        @Node.Child VectorAccess dimAccess;
        @Node.Child VectorAccess resultAccess;
        @CompilerDirectives.CompilationFinal ConditionProfile hasDimNames;
        @CompilerDirectives.CompilationFinal ConditionProfile isEmpty;
        @Node.Child RDataFactory.VectorFactory factory;

        ArrayCachedData(ArrayCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so that this holder node adds nothing to the cost reported for the
            // builtin.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Adopts the accessor as a child of this entry so it becomes part of the node tree.
            return super.insert((accessor));
        }
    }

    /**
     * Single holder for the generic case; unlike ArrayCachedData it keeps no accessors, only
     * profiles and a factory.
     */
    @GeneratedBy(Array.class)
    private static final class ArrayGenericData extends Node {

        @CompilerDirectives.CompilationFinal ConditionProfile hasDimNames;
        @CompilerDirectives.CompilationFinal ConditionProfile isEmpty;
        @Node.Child RDataFactory.VectorFactory factory;

        ArrayGenericData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert((accessor));
        }
    }
}
