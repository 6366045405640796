/*
 * Copies attributes from a source container (arg1) onto a target container (arg0) by choosing one
 * of three routines: copyNoMetadata when the source carries no metadata, copySameVector when both
 * arguments are the same object and copyAllAttributes is set, and copySameLength when the source
 * does carry metadata. execute only tries the routines already recorded as active in stateBits,
 * checking them in a fixed order. When none applies, it drops to executeAndSpecialize, which runs
 * under the node lock. That method picks a routine, builds any cache entries it needs, and updates
 * stateBits and excludeBits before running the routine. Cached library entries sit in linked lists
 * capped at DSLConfig.getGenericVectorAccessCacheSize(). Once a list would exceed that cap, an
 * uncached-library variant replaces it for good.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;
import com.oracle.truffle.r.runtime.data.nodes.UpdateShareableChildValueNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimAttributeNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UnaryCopyAttributesNode.class)
public final class UnaryCopyAttributesNodeGen extends UnaryCopyAttributesNode {

    /**
     * Shared by all instances: create(receiver) builds a library specialised for one container in
     * the cached variants, and getUncached() serves any receiver in the generic variants.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);

    /**
     * Bit 0 marks cached copyNoMetadata, bit 1 uncached copyNoMetadata, bit 2 copySameVector, bit
     * 3 cached copySameLength and bit 4 uncached copySameLength; zero means nothing has run yet.
     * Being CompilationFinal, compiled code treats it as a constant, which is why every change is
     * preceded by invalidation.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once cached copyNoMetadata has been replaced by its uncached form, and bit 1
     * likewise for copySameLength. An excluded cached list is never searched or grown again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a singly linked list of cached copyNoMetadata entries; new entries are prepended, so
     * the newest is checked first.
     */
    @Child private CopyNoMetadata0Data copyNoMetadata0Cache;
    /**
     * Head of the cached copySameLength list, one entry per target/source library pair, newest
     * first.
     */
    @Child private CopySameLength0Data copySameLength0Cache;
    /**
     * Single holder of helper nodes for uncached copySameLength; its libraries are not stored but
     * fetched uncached on every call.
     */
    @Child private CopySameLength1Data copySameLength1Cache;

    /**
     * Private so that instances are obtained only through create.
     */
    private UnaryCopyAttributesNodeGen(boolean copyAllAttributes) {
        super(copyAllAttributes);
    }

    /**
     * Fast path: tries the active routines in the same order executeAndSpecialize adds them,
     * returning from the first whose guard holds, and otherwise deoptimises and specialises.
     */
    @Override
    @ExplodeLoop
    public RAbstractContainer execute(RAbstractContainer arg0, RAbstractContainer arg1) {
        // Read the volatile field once so every check below works from one consistent snapshot.
        int state = stateBits;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */) {
                CopyNoMetadata0Data s0_ = copyNoMetadata0Cache;
                while (s0_ != null) {
                    // An entry matches when its library accepts arg1 and arg1 holds no metadata;
                    // only the source is tested because copyNoMetadata needs no library for the
                    // target.
                    if ((s0_.containerLib.accepts(arg1)) && (!((containsMetadata(s0_.containerLib, arg1))))) {
                        return copyNoMetadata(arg0, arg1, s0_.containerLib);
                    }
                    s0_ = s0_.next;
                }
            }
            // The uncached library handles any receiver, so no accepts test is needed. The
            // encapsulating node is set to this node while the library runs and is restored in
            // finally, even if containsMetadata throws.
            if ((state & 0b10) != 0 /* is-active copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        AbstractContainerLibrary copyNoMetadataContainerLib = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                        if (!((containsMetadata(copyNoMetadataContainerLib, arg1)))) {
                            return copyNoMetadata1Boundary(state, arg0, arg1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active copySameVector(RAbstractContainer, RAbstractContainer) */) {
                // Bit 2 is only ever set inside a branch that requires copyAllAttributes, so this
                // holds whenever the bit is on.
                assert copyAllAttributes;
                if (arg0 == arg1) {
                    return copySameVector(arg0, arg1);
                }
            }
            if ((state & 0b1000) != 0 /* is-active copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */) {
                CopySameLength0Data s3_ = copySameLength0Cache;
                while (s3_ != null) {
                    // The guard excludes the copySameVector case (copyAllAttributes with arg0 ==
                    // arg1), so the two routines never overlap; arg1 must also hold metadata.
                    if ((s3_.targetContainerLib.accepts(arg0)) && (s3_.sourceContainerLib.accepts(arg1)) && (!(copyAllAttributes) || arg0 != arg1) && containsMetadata(s3_.sourceContainerLib, arg1)) {
                        return copySameLength(arg0, arg1, s3_.targetContainerLib, s3_.sourceContainerLib, s3_.copyOfReg, s3_.removeDim, s3_.removeDimNames, s3_.initAttributes, s3_.putNames, s3_.putDim, s3_.putDimNames, s3_.noDimensions, s3_.hasNamesSource, s3_.hasDimNames, s3_.getDimsNode, s3_.updateChildRefCountNode, s3_.updateRefCountNode);
                    }
                    s3_ = s3_.next;
                }
            }
            if ((state & 0b10000) != 0 /* is-active copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */) {
                // Entered only after the cached list was discarded; the holder supplies helper
                // nodes while both libraries come uncached.
                CopySameLength1Data s2_ = copySameLength1Cache;
                if (s2_ != null) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // Same guard as the cached form, minus the accepts checks, which
                            // uncached libraries do not need.
                            if (!(copyAllAttributes) || arg0 != arg1) {
                                AbstractContainerLibrary sourceLib = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                                if (containsMetadata(sourceLib, arg1)) {
                                    return copySameLength1Boundary(state, s2_, arg0, arg1);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // No active routine fits these arguments: compiled code must be discarded before stateBits
        // changes, otherwise it would keep using the old constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    /**
     * Runs uncached library calls behind a compilation boundary. The library is fetched again here
     * rather than passed in from execute.
     */
    @TruffleBoundary
    private RAbstractContainer copyNoMetadata1Boundary(int state, RAbstractContainer arg0, RAbstractContainer arg1) {
        AbstractContainerLibrary copyNoMetadataContainerLib = ABSTRACT_CONTAINER_LIBRARY.getUncached();
        return copyNoMetadata(arg0, arg1, copyNoMetadataContainerLib);
    }

    /**
     * Both target and source libraries are fetched uncached and combined with the helper nodes
     * kept in the single holder.
     */
    @TruffleBoundary
    private RAbstractContainer copySameLength1Boundary(int state, CopySameLength1Data s2_, RAbstractContainer arg0, RAbstractContainer arg1) {
        AbstractContainerLibrary targetLib = ABSTRACT_CONTAINER_LIBRARY.getUncached();
        AbstractContainerLibrary sourceLib = ABSTRACT_CONTAINER_LIBRARY.getUncached();
        return copySameLength(arg0, arg1, targetLib, sourceLib, s2_.copyOfReg, s2_.removeDim, s2_.removeDimNames, s2_.initAttributes, s2_.putNames, s2_.putDim, s2_.putDimNames, s2_.noDimensions, s2_.hasNamesSource, s2_.hasDimNames, s2_.getDimsNode, s2_.updateChildRefCountNode, s2_.updateRefCountNode);
    }

    /**
     * Picks and records a routine under the node lock, then runs it. The lock is released before
     * each routine runs, so routine bodies never execute while holding it. hasLock tells the outer
     * finally whether an unlock is still owed.
     */
    private RAbstractContainer executeAndSpecialize(RAbstractContainer arg0, RAbstractContainer arg1) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        // Local copies are updated step by step and written back to the fields just before each
        // return.
        int exclude = excludeBits;
        try {
            if ((exclude & 0b1) == 0 /* is-not-excluded copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */) {
                int count0_ = 0;
                CopyNoMetadata0Data s0_ = copyNoMetadata0Cache;
                if ((state & 0b1) != 0 /* is-active copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */) {
                    // Skips non-matching entries and counts them. When no entry matches, count0_
                    // ends equal to the list length and is compared with the cache limit below.
                    while (s0_ != null && (!(s0_.containerLib.accepts(arg1)) || containsMetadata(s0_.containerLib, arg1))) {
                        s0_ = s0_.next;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    // The new library is inserted before the limit check, so it is adopted even if
                    // no entry is then created.
                    AbstractContainerLibrary containerLib = super.insert(ABSTRACT_CONTAINER_LIBRARY.create(arg1));
                    // A new entry is added only while the list is below the limit. Example: with
                    // limit L and L entries already present, count0_ == L, the test fails, s0_
                    // stays null and control falls to the uncached form.
                    if (!(containsMetadata(containerLib, arg1)) && count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                        s0_ = super.insert(new CopyNoMetadata0Data(copyNoMetadata0Cache));
                        s0_.containerLib = s0_.insertAccessor(containerLib);
                        copyNoMetadata0Cache = s0_;
                        state = state | 0b1 /* add-active copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */;
                        stateBits = state;
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return copyNoMetadata(arg0, arg1, s0_.containerLib);
                }
            }
            // Reached when the cached form is excluded, full, or arg1 holds metadata. If arg1 has
            // no metadata, the cached list is dropped for good. Masking with 0xfffffffe clears bit
            // 0 while bit 1 is set, so state 0b1 becomes 0b10.
            AbstractContainerLibrary copyNoMetadataContainerLib = null;
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    copyNoMetadataContainerLib = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                    if (!((containsMetadata(copyNoMetadataContainerLib, arg1)))) {
                        exclude = exclude | 0b1 /* add-exclude copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */;
                        excludeBits = exclude;
                        copyNoMetadata0Cache = null;
                        state = state & 0xfffffffe /* remove-active copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */;
                        state = state | 0b10 /* add-active copyNoMetadata(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary) */;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return copyNoMetadata(arg0, arg1, copyNoMetadataContainerLib);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Needs no cache or library, so setting the bit is enough.
            if (copyAllAttributes && (arg0 == arg1)) {
                state = state | 0b100 /* add-active copySameVector(RAbstractContainer, RAbstractContainer) */;
                stateBits = state;
                lock.unlock();
                hasLock = false;
                return copySameVector(arg0, arg1);
            }
            if ((exclude & 0b10) == 0 /* is-not-excluded copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */) {
                int count3_ = 0;
                CopySameLength0Data s3_ = copySameLength0Cache;
                if ((state & 0b1000) != 0 /* is-active copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */) {
                    // Loop condition is the negation of the cached copySameLength guard, counting
                    // skipped entries as in the copyNoMetadata search.
                    while (s3_ != null && (!(s3_.targetContainerLib.accepts(arg0)) || !(s3_.sourceContainerLib.accepts(arg1)) || copyAllAttributes && arg0 == arg1 || !containsMetadata(s3_.sourceContainerLib, arg1))) {
                        s3_ = s3_.next;
                        count3_++;
                    }
                }
                if (s3_ == null) {
                    // An entry is built only when its guard can hold; otherwise s3_ stays null and
                    // control falls to the uncached block.
                    if (!(copyAllAttributes) || arg0 != arg1) {
                        AbstractContainerLibrary sourceLib = super.insert(ABSTRACT_CONTAINER_LIBRARY.create(arg1));
                        // Each entry gets its own helper nodes and fresh condition profiles, so
                        // branch statistics are kept per library pair rather than shared.
                        if (containsMetadata(sourceLib, arg1) && count3_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                            s3_ = super.insert(new CopySameLength0Data(copySameLength0Cache));
                            s3_.targetContainerLib = s3_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.create(arg0));
                            s3_.sourceContainerLib = s3_.insertAccessor(sourceLib);
                            s3_.copyOfReg = s3_.insertAccessor(CopyOfRegAttributesNode.create());
                            s3_.removeDim = s3_.insertAccessor(RemoveFixedAttributeNode.createDim());
                            s3_.removeDimNames = s3_.insertAccessor(RemoveFixedAttributeNode.createDimNames());
                            s3_.initAttributes = s3_.insertAccessor(InitAttributesNode.create());
                            s3_.putNames = s3_.insertAccessor(SetFixedPropertyNode.createNames());
                            s3_.putDim = s3_.insertAccessor(SetFixedPropertyNode.createDim());
                            s3_.putDimNames = s3_.insertAccessor(SetFixedPropertyNode.createDimNames());
                            s3_.noDimensions = ConditionProfile.createBinaryProfile();
                            s3_.hasNamesSource = ConditionProfile.createBinaryProfile();
                            s3_.hasDimNames = ConditionProfile.createBinaryProfile();
                            s3_.getDimsNode = s3_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s3_.updateChildRefCountNode = s3_.insertAccessor(UpdateShareableChildValueNode.create());
                            s3_.updateRefCountNode = s3_.insertAccessor(ShareObjectNode.create());
                            copySameLength0Cache = s3_;
                            state = state | 0b1000 /* add-active copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */;
                            stateBits = state;
                        }
                    }
                }
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return copySameLength(arg0, arg1, s3_.targetContainerLib, s3_.sourceContainerLib, s3_.copyOfReg, s3_.removeDim, s3_.removeDimNames, s3_.initAttributes, s3_.putNames, s3_.putDim, s3_.putDimNames, s3_.noDimensions, s3_.hasNamesSource, s3_.hasDimNames, s3_.getDimsNode, s3_.updateChildRefCountNode, s3_.updateRefCountNode);
                }
            }
            // Uncached copySameLength: a new holder replaces any earlier one, the cached list is
            // dropped and excluded, and 0xfffffff7 clears bit 3 while bit 4 is set, so 0b1000
            // becomes 0b10000.
            AbstractContainerLibrary sourceLib1 = null;
            AbstractContainerLibrary targetLib = null;
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!(copyAllAttributes) || arg0 != arg1) {
                        sourceLib1 = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                        if (containsMetadata(sourceLib1, arg1)) {
                            CopySameLength1Data s2_ = super.insert(new CopySameLength1Data());
                            // The target library is taken uncached after the holder is built; only
                            // the source library was needed for the guard.
                            targetLib = ABSTRACT_CONTAINER_LIBRARY.getUncached();
                            s2_.copyOfReg = s2_.insertAccessor(CopyOfRegAttributesNode.create());
                            s2_.removeDim = s2_.insertAccessor(RemoveFixedAttributeNode.createDim());
                            s2_.removeDimNames = s2_.insertAccessor(RemoveFixedAttributeNode.createDimNames());
                            s2_.initAttributes = s2_.insertAccessor(InitAttributesNode.create());
                            s2_.putNames = s2_.insertAccessor(SetFixedPropertyNode.createNames());
                            s2_.putDim = s2_.insertAccessor(SetFixedPropertyNode.createDim());
                            s2_.putDimNames = s2_.insertAccessor(SetFixedPropertyNode.createDimNames());
                            s2_.noDimensions = ConditionProfile.createBinaryProfile();
                            s2_.hasNamesSource = ConditionProfile.createBinaryProfile();
                            s2_.hasDimNames = ConditionProfile.createBinaryProfile();
                            s2_.getDimsNode = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.updateChildRefCountNode = s2_.insertAccessor(UpdateShareableChildValueNode.create());
                            s2_.updateRefCountNode = s2_.insertAccessor(ShareObjectNode.create());
                            copySameLength1Cache = s2_;
                            exclude = exclude | 0b10 /* add-exclude copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */;
                            excludeBits = exclude;
                            copySameLength0Cache = null;
                            state = state & 0xfffffff7 /* remove-active copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */;
                            state = state | 0b10000 /* add-active copySameLength(RAbstractContainer, RAbstractContainer, AbstractContainerLibrary, AbstractContainerLibrary, CopyOfRegAttributesNode, RemoveFixedAttributeNode, RemoveFixedAttributeNode, InitAttributesNode, SetFixedPropertyNode, SetFixedPropertyNode, SetFixedPropertyNode, ConditionProfile, ConditionProfile, ConditionProfile, GetDimAttributeNode, UpdateShareableChildValueNode, ShareObjectNode) */;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return copySameLength(arg0, arg1, targetLib, sourceLib1, s2_.copyOfReg, s2_.removeDim, s2_.removeDimNames, s2_.initAttributes, s2_.putNames, s2_.putDim, s2_.putDimNames, s2_.noDimensions, s2_.hasNamesSource, s2_.hasDimNames, s2_.getDimsNode, s2_.updateChildRefCountNode, s2_.updateRefCountNode);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Thrown when no guard above holds for these arguments; the node array has one null
            // slot per argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
        } finally {
            // Releases the lock on every path that did not already do so, including exceptions
            // thrown while building entries.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only for a single bit: 0b1000 & 0b0111 is 0,
            // while 0b1100 & 0b1011 is 0b1000.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                CopyNoMetadata0Data s0_ = copyNoMetadata0Cache;
                CopySameLength0Data s3_ = copySameLength0Cache;
                if ((s0_ == null || s0_.next == null) && (s3_ == null || s3_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Fixes copyAllAttributes for the life of the node; it decides whether the same-object case
     * goes to copySameVector.
     */
    public static UnaryCopyAttributesNode create(boolean copyAllAttributes) {
        return new UnaryCopyAttributesNodeGen(copyAllAttributes);
    }

    @GeneratedBy(UnaryCopyAttributesNode.class)
    private static final class CopyNoMetadata0Data extends Node {

        @Child CopyNoMetadata0Data next;
        @Child AbstractContainerLibrary containerLib;

        CopyNoMetadata0Data(CopyNoMetadata0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(UnaryCopyAttributesNode.class)
    private static final class CopySameLength0Data extends Node {

        @Child CopySameLength0Data next;
        @Child AbstractContainerLibrary targetContainerLib;
        @Child AbstractContainerLibrary sourceContainerLib;
        @Child CopyOfRegAttributesNode copyOfReg;
        @Child RemoveFixedAttributeNode removeDim;
        @Child RemoveFixedAttributeNode removeDimNames;
        @Child InitAttributesNode initAttributes;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child SetFixedPropertyNode putDimNames;
        /**
         * Profiles are created once when the entry is built and never replaced, so they can stay
         * CompilationFinal.
         */
        @CompilationFinal ConditionProfile noDimensions;
        @CompilationFinal ConditionProfile hasNamesSource;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getDimsNode;
        @Child UpdateShareableChildValueNode updateChildRefCountNode;
        @Child ShareObjectNode updateRefCountNode;

        CopySameLength0Data(CopySameLength0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(UnaryCopyAttributesNode.class)
    private static final class CopySameLength1Data extends Node {

        @Child CopyOfRegAttributesNode copyOfReg;
        @Child RemoveFixedAttributeNode removeDim;
        @Child RemoveFixedAttributeNode removeDimNames;
        @Child InitAttributesNode initAttributes;
        @Child SetFixedPropertyNode putNames;
        @Child SetFixedPropertyNode putDim;
        @Child SetFixedPropertyNode putDimNames;
        @CompilationFinal ConditionProfile noDimensions;
        @CompilationFinal ConditionProfile hasNamesSource;
        @CompilationFinal ConditionProfile hasDimNames;
        @Child GetDimAttributeNode getDimsNode;
        @Child UpdateShareableChildValueNode updateChildRefCountNode;
        @Child ShareObjectNode updateRefCountNode;

        CopySameLength1Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
