/*
 * Implements the R special-attribute nodes declared in SpecialAttributesFunctions as
 * self-specializing Truffle nodes, covering names, dim, dimnames, row names, class, tsp and
 * comment, plus a few helpers. Each node class keeps a volatile stateBits word with one bit per
 * specialization it has used; execute tests those bits and the argument types in a fixed order and
 * runs the matching specialization with its cached profiles and child nodes. Any miss leaves
 * compiled code and goes to executeAndSpecialize, which takes the node lock, builds and adopts the
 * cache, stores it before setting the state bit, releases the lock and only then runs the
 * specialization. Several getters also expose a shared Uncached instance that walks the same type
 * order with uncached profiles and nodes, and the dim setter additionally keeps bounded chains of
 * per-receiver library caches.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElement;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElementNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.ExtractClassAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.ExtractDimNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.ExtractNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetClassAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetCommentAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetRowNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetTspAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.InitDimsNamesDimNamesNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.IsSpecialAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetClassAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetCommentAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetDimAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetDimNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetRowNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetSpecialAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetTspAttributeNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds one nested node class per abstract node of SpecialAttributesFunctions together with the
 * library factory they share; it has no instance members of its own, and callers obtain nodes
 * through the nested create and getUncached methods.
 */
@GeneratedBy(SpecialAttributesFunctions.class)
public final class SpecialAttributesFunctionsFactory {

    /**
     * Resolved once when the class loads and shared by every node here; SetDimAttributeNodeGen
     * uses it both to create cached library instances bound to one receiver, which it adopts as
     * children, and to fetch uncached instances once its cache chains are full.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);

    /**
     * Node that answers the attribute-name check by calling exec with seven branch profiles, one
     * per special attribute branch. Its only specialization has no guard, so the first call always
     * specializes and every later call takes the fast path.
     */
    @GeneratedBy(SpecialAttributesFunctions.IsSpecialAttributeNode.class)
    public static final class IsSpecialAttributeNodeGen extends IsSpecialAttributeNode {

        /**
         * Bit 0b1 is set once execCache exists. The field is volatile so a thread that reads the
         * bit also sees the cache written before it, and compilation-final so compiled code treats
         * the value as a constant and drops the test.
         */
        @CompilationFinal private volatile int stateBits;

        /**
         * Holder of the seven profiles; assigned before stateBits so a reader that sees the bit
         * finds it set.
         */
        @CompilationFinal private ExecData execCache;

        private IsSpecialAttributeNodeGen() {
        }

        @Override
        public boolean execute(java.lang.String arg0) {
            // Read once into a local so both tests and any later use see the same value even if
            // another thread specializes in between.
            int state = stateBits;
            // A non-zero state already implies the cache was stored; the null test keeps the fast
            // path from ever dereferencing an unset cache.
            if (state != 0 && execCache != null) {
                ExecData s0_ = execCache;
                return exec(arg0, s0_.namesProfile_, s0_.dimProfile_, s0_.dimNamesProfile_, s0_.rowNamesProfile_, s0_.tspProfile_, s0_.commentProfile_, s0_.classProfile_);
            }
            // Throws away compiled code that assumed the node was uninitialized, so the next
            // compilation folds in the new state instead of reaching this slow path again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Builds the profiles under the node lock and then runs exec outside it. If two threads
         * race here, the later one simply replaces execCache with fresh profiles, which loses only
         * profiling data.
         */
        private boolean executeAndSpecialize(java.lang.String arg0) {
            final Lock lock = getLock();
            // Records whether the lock is still held, so the finally block unlocks exactly once
            // both on the normal path, which unlocks early, and when something throws before that.
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                ExecData s1_ = new ExecData();
                s1_.namesProfile_ = BranchProfile.create();
                s1_.dimProfile_ = BranchProfile.create();
                s1_.dimNamesProfile_ = BranchProfile.create();
                s1_.rowNamesProfile_ = BranchProfile.create();
                s1_.tspProfile_ = BranchProfile.create();
                s1_.commentProfile_ = BranchProfile.create();
                s1_.classProfile_ = BranchProfile.create();
                // Stored before the state bit: the fast path reads stateBits first, and the
                // volatile write of the bit publishes this cache with it.
                this.execCache = s1_;
                state = state | 0b1;
                this.stateBits = state;
                // Released before exec runs so the specialization body never executes while
                // holding the node lock.
                lock.unlock();
                hasLock = false;
                return exec(arg0, s1_.namesProfile_, s1_.dimProfile_, s1_.dimNamesProfile_, s1_.rowNamesProfile_, s1_.tspProfile_, s1_.commentProfile_, s1_.classProfile_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only one specialization exists, so the node is UNINITIALIZED until the first call and
         * MONOMORPHIC from then on.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Returns a new, uninitialized node for insertion into a tree; each instance collects its
         * own profiles.
         */
        public static SpecialAttributesFunctions.IsSpecialAttributeNode create() {
            return new IsSpecialAttributeNodeGen();
        }

        /**
         * Returns the single shared Uncached instance, meant for callers that run outside an
         * adopted node tree.
         */
        public static SpecialAttributesFunctions.IsSpecialAttributeNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Plain holder rather than a Node because it owns no child nodes, only profiles, which
         * need no adoption.
         */
        @GeneratedBy(SpecialAttributesFunctions.IsSpecialAttributeNode.class)
        private static final class ExecData {

            @CompilationFinal BranchProfile namesProfile_;
            @CompilationFinal BranchProfile dimProfile_;
            @CompilationFinal BranchProfile dimNamesProfile_;
            @CompilationFinal BranchProfile rowNamesProfile_;
            @CompilationFinal BranchProfile tspProfile_;
            @CompilationFinal BranchProfile commentProfile_;
            @CompilationFinal BranchProfile classProfile_;

        }

        /**
         * Stateless variant: it passes uncached branch profiles, which record nothing, so one
         * instance can serve every caller at once.
         */
        @GeneratedBy(SpecialAttributesFunctions.IsSpecialAttributeNode.class)
        private static final class Uncached extends IsSpecialAttributeNode {

            /**
             * The boundary keeps compiled callers from inlining this uncached path.
             */
            @Override
            @TruffleBoundary
            public boolean execute(java.lang.String arg0) {
                return exec(arg0, BranchProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached());
            }

            /**
             * The shared instance must never gain a parent, so adoption into a tree is refused.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * Setter bound at creation to one attribute name. It has only the attributable default case,
     * so a target that is not RAttributable, or a value that defaultImplGuard rejects, ends in
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetSpecialAttributeNode.class)
    public static final class SetSpecialAttributeNodeGen extends SetSpecialAttributeNode {

        /**
         * Bit 0b1 marks setAttrInAttributableCache as built; there are no other bits.
         */
        @CompilationFinal private volatile int stateBits;

        /**
         * Kept as a child so the property setter and share node inside the holder are adopted into
         * this node's tree.
         */
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        /**
         * The name goes to the base class; getAttributeName later selects the property that the
         * cached SetFixedPropertyNode writes.
         */
        private SetSpecialAttributeNodeGen(java.lang.String attributeName) {
            super(attributeName);
        }

        @Override
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            // The guard is checked again on every call: a specialized node whose argument is not
            // RAttributable, or whose value fails defaultImplGuard, drops to executeAndSpecialize,
            // which then throws.
            if (state != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                SetAttrInAttributableData s6_ = setAttrInAttributableCache;
                if (s6_ != null && defaultImplGuard(arg1)) {
                    setAttrInAttributable(arg0_, arg1, s6_.attrNullProfile_, s6_.setFixedPropertyNode_, s6_.updateRefCountNode_);
                    return;
                }
            }
            // Reached on the first call or on a guard failure; compiled code is invalidated before
            // the slow path runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        /**
         * Takes the lock, builds the default holder if the arguments fit and runs
         * setAttrInAttributable after releasing the lock; otherwise throws.
         */
        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (defaultImplGuard(arg1)) {
                        // insert adopts the new holder as a child of this node; its profile and
                        // nodes are then added through insertAccessor so they become children of
                        // the holder in turn.
                        SetAttrInAttributableData s6_ = super.insert(new SetAttrInAttributableData());
                        s6_.attrNullProfile_ = BranchProfile.create();
                        s6_.setFixedPropertyNode_ = s6_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s6_.updateRefCountNode_ = s6_.insertAccessor(ShareObjectNode.create());
                        // The holder is published before the state bit so the fast path never sees
                        // bit 0b1 with a null cache.
                        this.setAttrInAttributableCache = s6_;
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s6_.attrNullProfile_, s6_.setFixedPropertyNode_, s6_.updateRefCountNode_);
                        return;
                    }
                }
                // No case matched. The node array holds no child for either argument because both
                // arrive as parameters rather than from child nodes of this one.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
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
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call builds a separate node tied to the given attribute name; nodes with different
         * names share nothing.
         */
        public static SpecialAttributesFunctions.SetSpecialAttributeNode create(java.lang.String attributeName) {
            return new SetSpecialAttributeNodeGen(attributeName);
        }

        /**
         * Holder for the default case: a profile for a missing attribute store, the fixed-property
         * setter for getAttributeName and a ShareObjectNode. It reports NONE so it adds nothing to
         * the parent's cost.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetSpecialAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the outer node can adopt children into this
                // holder while specializing.
                return super.insert(node);
            }

        }
    }

    /**
     * Names setter with four cases tried in a fixed order: RNull on any container goes to
     * resetDimNames with a remove node; an RStringVector on a vector goes to setNamesInVector; an
     * RStringVector on a non-vector container goes to setNamesInContainer; anything else goes to
     * the attributable default when defaultImplGuard accepts the value.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetNamesAttributeNode.class)
    public static final class SetNamesAttributeNodeGen extends SetNamesAttributeNode {

        /**
         * Bits: 0b1 RNull reset, 0b10 names on a vector, 0b100 names on a non-vector container,
         * 0b1000 attributable default; any combination may be set.
         */
        @CompilationFinal private volatile int stateBits;

        /**
         * Remove node for the names property, created only when the RNull case is first used.
         */
        @Child private RemoveFixedAttributeNode resetDimNamesRemoveNamesAttrNode_;
        @Child private SetNamesInVectorData setNamesInVectorCache;
        /**
         * Profiles for the non-vector container case live directly on the node because that case
         * owns no child nodes and needs no holder.
         */
        @CompilationFinal private BranchProfile setNamesInContainerResizeNames_;
        @CompilationFinal private ValueProfile setNamesInContainerClassProfile_;
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetNamesAttributeNodeGen() {
        }

        @Override
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            // RNull is tested first, so once bit 0b1 is set an RNull value on a container never
            // reaches the string-vector or default branches.
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                if (arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    resetDimNames(arg0_, arg1_, resetDimNamesRemoveNamesAttrNode_);
                    return;
                }
            }
            // The outer mask lets one type test skip both string-vector branches when neither of
            // their bits is set.
            if ((state & 0b110) != 0 && arg1 instanceof RStringVector) {
                RStringVector arg1_ = (RStringVector) arg1;
                if ((state & 0b10) != 0 && arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    SetNamesInVectorData s4_ = setNamesInVectorCache;
                    if (s4_ != null) {
                        setNamesInVector(arg0_, arg1_, s4_.useDimNamesProfile_, s4_.resizeNames_, s4_.getDimNode_, s4_.setDimNamesNode_, s4_.attrNullProfile_, s4_.setFixedPropertyNode_, s4_.xTypeProfile_, s4_.updateRefCountNode_);
                        return;
                    }
                }
                if ((state & 0b100) != 0 && arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    // Vectors belong to the previous branch, so this test keeps the two
                    // string-vector cases from overlapping.
                    if (!(RBaseNode.isRAbstractVector(arg0_))) {
                        setNamesInContainer(arg0_, arg1_, setNamesInContainerResizeNames_, setNamesInContainerClassProfile_);
                        return;
                    }
                }
            }
            // Last resort on the fast path; a value rejected by defaultImplGuard here falls to
            // executeAndSpecialize.
            if ((state & 0b1000) != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                SetAttrInAttributableData s6_ = setAttrInAttributableCache;
                if (s6_ != null && defaultImplGuard(arg1)) {
                    setAttrInAttributable(arg0_, arg1, s6_.attrNullProfile_, s6_.setFixedPropertyNode_, s6_.updateRefCountNode_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        /**
         * Mirrors the order of the fast path, adding one case per call; a call matching nothing
         * throws UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Declared outside the try so the finally block can compare it with the final state; 0
            // means the node was uninitialized and no polymorphism report is due.
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        // Only the remove node is cached for this case; the RNull argument carries
                        // no data to profile.
                        this.resetDimNamesRemoveNamesAttrNode_ = super.insert(RemoveFixedAttributeNode.createNames());
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        resetDimNames(arg0_, arg1_, resetDimNamesRemoveNamesAttrNode_);
                        return;
                    }
                }
                if (arg1 instanceof RStringVector) {
                    RStringVector arg1_ = (RStringVector) arg1;
                    if (arg0 instanceof RAbstractVector) {
                        RAbstractVector arg0_ = (RAbstractVector) arg0;
                        // The vector case owns several children at once, a dim reader, a dimnames
                        // setter, a names property setter and a share node, so they are kept
                        // together in one adopted holder.
                        SetNamesInVectorData s4_ = super.insert(new SetNamesInVectorData());
                        s4_.useDimNamesProfile_ = ConditionProfile.createBinaryProfile();
                        s4_.resizeNames_ = BranchProfile.create();
                        s4_.getDimNode_ = s4_.insertAccessor(GetDimAttributeNode.create());
                        s4_.setDimNamesNode_ = s4_.insertAccessor(SetDimNamesAttributeNode.create());
                        s4_.attrNullProfile_ = BranchProfile.create();
                        s4_.setFixedPropertyNode_ = s4_.insertAccessor(SetFixedPropertyNode.createNames());
                        s4_.xTypeProfile_ = ValueProfile.createClassProfile();
                        s4_.updateRefCountNode_ = s4_.insertAccessor(ShareObjectNode.create());
                        this.setNamesInVectorCache = s4_;
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setNamesInVector(arg0_, arg1_, s4_.useDimNamesProfile_, s4_.resizeNames_, s4_.getDimNode_, s4_.setDimNamesNode_, s4_.attrNullProfile_, s4_.setFixedPropertyNode_, s4_.xTypeProfile_, s4_.updateRefCountNode_);
                        return;
                    } else if (arg0 instanceof RAbstractContainer) {
                        RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                        if (!(RBaseNode.isRAbstractVector(arg0_))) {
                            this.setNamesInContainerResizeNames_ = BranchProfile.create();
                            this.setNamesInContainerClassProfile_ = ValueProfile.createClassProfile();
                            state = state | 0b100;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            setNamesInContainer(arg0_, arg1_, setNamesInContainerResizeNames_, setNamesInContainerClassProfile_);
                            return;
                        }
                    }
                }
                // Reached by any value that is neither RNull on a container nor a string vector on
                // a container, for example a string vector on an attributable that is not a
                // container.
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (defaultImplGuard(arg1)) {
                        SetAttrInAttributableData s6_ = super.insert(new SetAttrInAttributableData());
                        s6_.attrNullProfile_ = BranchProfile.create();
                        s6_.setFixedPropertyNode_ = s6_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s6_.updateRefCountNode_ = s6_.insertAccessor(ShareObjectNode.create());
                        this.setAttrInAttributableCache = s6_;
                        state = state | 0b1000;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s6_.attrNullProfile_, s6_.setFixedPropertyNode_, s6_.updateRefCountNode_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
                // Runs on every exit, the throw included, after the state may have gained a bit,
                // so a move from one to several cases is reported.
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * XOR of the old and new state is non-zero only when this round added a bit: 0b10 before
         * and 0b110 after gives 0b100, so the change is reported.
         */
        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * state & (state - 1) clears the lowest set bit, so it is zero only with exactly one bit
         * set: 0b100 & 0b011 is 0, MONOMORPHIC; 0b110 & 0b101 is 0b100, POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.SetNamesAttributeNode create() {
            return new SetNamesAttributeNodeGen();
        }

        /**
         * Holder owning the children of the vector case; keeping it means every call reuses the
         * same dim reader, dimnames setter and their profiles.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetNamesAttributeNode.class)
        private static final class SetNamesInVectorData extends Node {

            @CompilationFinal ConditionProfile useDimNamesProfile_;
            @CompilationFinal BranchProfile resizeNames_;
            @Child GetDimAttributeNode getDimNode_;
            @Child SetDimNamesAttributeNode setDimNamesNode_;
            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @CompilationFinal ValueProfile xTypeProfile_;
            @Child ShareObjectNode updateRefCountNode_;

            SetNamesInVectorData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Same layout as the default holders of the other setters, but its property setter is made
         * for this node's getAttributeName.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetNamesAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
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

    /**
     * Names getter with four cases: pair lists go to getPairListNames with no cached state;
     * vectors use a holder with a property reader, a dimnames reader and list extraction;
     * non-vector containers use a class profile; every other attributable reads the attribute by
     * name. The last case has no guard, so specialization never throws.
     */
    @GeneratedBy(SpecialAttributesFunctions.GetNamesAttributeNode.class)
    public static final class GetNamesAttributeNodeGen extends GetNamesAttributeNode {

        /**
         * Bits: 0b1 pair list, 0b10 vector, 0b100 non-vector container, 0b1000 by-name fallback.
         */
        @CompilationFinal private volatile int stateBits;

        /**
         * Holder for the vector case so that its GetFixedPropertyNode, GetDimNamesAttributeNode
         * and ExtractListElement are adopted together.
         */
        @Child private GetVectorNames0Data getVectorNames0Cache;
        /**
         * The container and fallback cases own at most one child each, so their fields sit
         * directly on the node.
         */
        @CompilationFinal private ValueProfile getVectorNames1XTypeProfile_;
        @CompilationFinal private BranchProfile getAttrFromAttributableAttrNullProfile_;
        @Child private GetFixedPropertyNode getAttrFromAttributableGetFixedPropertyNode_;

        private GetNamesAttributeNodeGen() {
        }

        @Override
        public java.lang.Object execute(RAttributable arg0) {
            int state = stateBits;
            // One test skips every branch while the node is still uninitialized.
            if ((state & 0b1111) != 0) {
                // RPairList is tried before the vector and container types, the same order
                // executeAndSpecialize uses.
                if ((state & 0b1) != 0 && arg0 instanceof RPairList) {
                    RPairList arg0_ = (RPairList) arg0;
                    return getPairListNames(arg0_);
                }
                if ((state & 0b10) != 0 && arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    GetVectorNames0Data s3_ = getVectorNames0Cache;
                    if (s3_ != null) {
                        return getVectorNames(arg0_, s3_.attrNullProfile_, s3_.getFixedPropertyNode_, s3_.namesNullProfile_, s3_.dimNamesAvlProfile_, s3_.getDimNames_, s3_.extractListElement_);
                    }
                }
                if ((state & 0b100) != 0 && arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if (!(RBaseNode.isRAbstractVector(arg0_))) {
                        return getVectorNames(arg0_, getVectorNames1XTypeProfile_);
                    }
                }
                // The fallback accepts any argument: once bit 0b1000 is set, a vector or pair list
                // whose own bit was never set is served here instead of triggering further
                // specialization, so the order of first calls decides which path later arguments
                // take.
                if ((state & 0b1000) != 0) {
                    return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Adds exactly one case per call and always returns, since the chain ends in the unguarded
         * fallback.
         */
        private java.lang.Object executeAndSpecialize(RAttributable arg0) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                // else-if chain: the first matching type wins, and a container rejected by the
                // isRAbstractVector test drops to the fallback below.
                if (arg0 instanceof RPairList) {
                    RPairList arg0_ = (RPairList) arg0;
                    state = state | 0b1;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getPairListNames(arg0_);
                } else if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    GetVectorNames0Data s3_ = super.insert(new GetVectorNames0Data());
                    s3_.attrNullProfile_ = BranchProfile.create();
                    s3_.getFixedPropertyNode_ = s3_.insertAccessor(GetFixedPropertyNode.createNames());
                    s3_.namesNullProfile_ = BranchProfile.create();
                    s3_.dimNamesAvlProfile_ = BranchProfile.create();
                    s3_.getDimNames_ = s3_.insertAccessor(GetDimNamesAttributeNode.create());
                    s3_.extractListElement_ = s3_.insertAccessor(ExtractListElement.create());
                    this.getVectorNames0Cache = s3_;
                    state = state | 0b10;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getVectorNames(arg0_, s3_.attrNullProfile_, s3_.getFixedPropertyNode_, s3_.namesNullProfile_, s3_.dimNamesAvlProfile_, s3_.getDimNames_, s3_.extractListElement_);
                } else if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    // Must agree with the fast-path guard, so a container that passes here will
                    // also pass there on later calls.
                    if (!(RBaseNode.isRAbstractVector(arg0_))) {
                        this.getVectorNames1XTypeProfile_ = ValueProfile.createClassProfile();
                        state = state | 0b100;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getVectorNames(arg0_, getVectorNames1XTypeProfile_);
                    }
                }
                // No type test: any attributable not taken above is read through a property node
                // for getAttributeName.
                this.getAttrFromAttributableAttrNullProfile_ = BranchProfile.create();
                this.getAttrFromAttributableGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.create(getAttributeName()));
                state = state | 0b1000;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.GetNamesAttributeNode create() {
            return new GetNamesAttributeNodeGen();
        }

        public static SpecialAttributesFunctions.GetNamesAttributeNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Holder for the vector case: profiles for a missing attribute store, missing names and
         * available dimnames, plus the three child nodes passed to getVectorNames.
         */
        @GeneratedBy(SpecialAttributesFunctions.GetNamesAttributeNode.class)
        private static final class GetVectorNames0Data extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child GetFixedPropertyNode getFixedPropertyNode_;
            @CompilationFinal BranchProfile namesNullProfile_;
            @CompilationFinal BranchProfile dimNamesAvlProfile_;
            @Child GetDimNamesAttributeNode getDimNames_;
            @Child ExtractListElement extractListElement_;

            GetVectorNames0Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Follows the same type order as executeAndSpecialize with uncached profiles and uncached
         * GetFixedPropertyNode, GetDimNamesAttributeNode and ExtractListElement, so results match
         * a cached node while keeping no state.
         */
        @GeneratedBy(SpecialAttributesFunctions.GetNamesAttributeNode.class)
        private static final class Uncached extends GetNamesAttributeNode {

            @Override
            @TruffleBoundary
            public java.lang.Object execute(RAttributable arg0) {
                if (arg0 instanceof RPairList) {
                    RPairList arg0_ = (RPairList) arg0;
                    return getPairListNames(arg0_);
                } else if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    return getVectorNames(arg0_, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), GetDimNamesAttributeNodeGen.getUncached(), ExtractListElementNodeGen.getUncached());
                } else if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if (!(RBaseNode.isRAbstractVector(arg0_))) {
                        return getVectorNames(arg0_, ValueProfile.getUncached());
                    }
                }
                return getAttrFromAttributable(arg0, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached());
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * No specializations: execute calls extractNames directly, so there is no state word and the
     * cost is always MONOMORPHIC.
     */
    @GeneratedBy(SpecialAttributesFunctions.ExtractNamesAttributeNode.class)
    public static final class ExtractNamesAttributeNodeGen extends ExtractNamesAttributeNode {

        private ExtractNamesAttributeNodeGen() {
        }

        @Override
        public RStringVector execute(RAttributable arg0) {
            return extractNames(arg0);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static SpecialAttributesFunctions.ExtractNamesAttributeNode create() {
            return new ExtractNamesAttributeNodeGen();
        }
    }

    /**
     * Dim setter with seven cases. RNull on a container resets dims through a remove node and a
     * dimnames setter; an Integer or RIntVector on a vector uses an AbstractContainerLibrary,
     * taken from a bounded chain of cached libraries and, once the chain is full, fetched uncached
     * behind a boundary; an RIntVector on a non-vector container goes through a nested
     * SetDimAttributeNode; the rest use the default.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetDimAttributeNode.class)
    public static final class SetDimAttributeNodeGen extends SetDimAttributeNode {

        /**
         * Bits: 0b1 reset, 0b10 cached one-dim, 0b100 uncached one-dim, 0b1000 cached dims vector,
         * 0b10000 uncached dims vector, 0b100000 container fallback, 0b1000000 attributable
         * default.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0b1 stops the one-dim chain from being rebuilt after the uncached one-dim case
         * replaced it; bit 0b10 does the same for the dims-vector chain. Bits are only ever added.
         */
        @CompilationFinal private volatile int excludeBits;

        @Child private RemoveFixedAttributeNode resetDimsRemoveDimAttrNode_;
        @Child private SetDimNamesAttributeNode resetDimsSetDimNamesNode_;
        /**
         * Head of a linked list of cached entries, newest first, each bound through its library to
         * the receivers that library accepts.
         */
        @Child private SetOneDimInVector0Data setOneDimInVector0Cache;
        @Child private SetOneDimInVector1Data setOneDimInVector1Cache;
        @Child private SetDimsInVector0Data setDimsInVector0Cache;
        @Child private SetDimsInVector1Data setDimsInVector1Cache;
        /**
         * A separate SetDimAttributeNode child used only by the non-vector container case.
         */
        @Child private SetDimAttributeNode setDimsInContainerFallbackSetDimNode_;
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetDimAttributeNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the walks over the two cache chains; the chains are compilation
         * constants whose length is capped by the cache size, so the unrolled code is finite.
         */
        @Override
        @ExplodeLoop
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                if (arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    resetDims(arg0_, arg1_, resetDimsRemoveDimAttrNode_, resetDimsSetDimNamesNode_);
                    return;
                }
            }
            if ((state & 0b11110) != 0 && arg0 instanceof RAbstractVector) {
                RAbstractVector arg0_ = (RAbstractVector) arg0;
                // An Integer value means a single dim; it is unboxed here for setOneDimInVector.
                if ((state & 0b110) != 0 && arg1 instanceof Integer) {
                    int arg1_ = (int) arg1;
                    if ((state & 0b10) != 0) {
                        SetOneDimInVector0Data s7_ = setOneDimInVector0Cache;
                        // Walks the chain until a cached library accepts this receiver; if none
                        // does, the uncached entry is tried and then the node respecializes.
                        while (s7_ != null) {
                            if ((s7_.vecLib_.accepts(arg0_))) {
                                setOneDimInVector(arg0_, arg1_, s7_.vecLib_, s7_.attrNullProfile_, s7_.setFixedPropertyNode_, s7_.updateRefCountNode_);
                                return;
                            }
                            s7_ = s7_.next_;
                        }
                    }
                    if ((state & 0b100) != 0) {
                        SetOneDimInVector1Data s9_ = setOneDimInVector1Cache;
                        if (s9_ != null) {
                            // The uncached entry exists only after the chain was dropped, and it
                            // fetches a library per call, so it needs no accepts test.
                            setOneDimInVector1Boundary(state, s9_, arg0_, arg1_);
                            return;
                        }
                    }
                }
                if ((state & 0b11000) != 0 && arg1 instanceof RIntVector) {
                    RIntVector arg1_ = (RIntVector) arg1;
                    if ((state & 0b1000) != 0) {
                        SetDimsInVector0Data s11_ = setDimsInVector0Cache;
                        while (s11_ != null) {
                            if ((s11_.vecLib_.accepts(arg0_))) {
                                setDimsInVector(arg0_, arg1_, s11_.vecLib_, s11_.attrNullProfile_, s11_.setFixedPropertyNode_, s11_.updateRefCountNode_);
                                return;
                            }
                            s11_ = s11_.next_;
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        SetDimsInVector1Data s13_ = setDimsInVector1Cache;
                        if (s13_ != null) {
                            setDimsInVector1Boundary(state, s13_, arg0_, arg1_);
                            return;
                        }
                    }
                }
            }
            // An RIntVector on a container that is not a vector; an Integer on such a container
            // skips this case and can only reach the default.
            if ((state & 0b100000) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                if (arg1 instanceof RIntVector) {
                    RIntVector arg1_ = (RIntVector) arg1;
                    if (!(RBaseNode.isRAbstractVector(arg0_))) {
                        setDimsInContainerFallback(arg0_, arg1_, setDimsInContainerFallbackSetDimNode_);
                        return;
                    }
                }
            }
            if ((state & 0b1000000) != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                SetAttrInAttributableData s15_ = setAttrInAttributableCache;
                if (s15_ != null && defaultImplGuard(arg1)) {
                    setAttrInAttributable(arg0_, arg1, s15_.attrNullProfile_, s15_.setFixedPropertyNode_, s15_.updateRefCountNode_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        /**
         * Runs the one-dim case with an uncached library. The boundary keeps the library lookup
         * out of compiled code, and this node is set as encapsulating node for the call and
         * restored in finally, so the unadopted library sees this node as its location.
         */
        @TruffleBoundary
        private void setOneDimInVector1Boundary(int state, SetOneDimInVector1Data s9_, RAbstractVector arg0_, int arg1_) {
            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                AbstractContainerLibrary vecLib_ = ABSTRACT_CONTAINER_LIBRARY.getUncached(arg0_);
                setOneDimInVector(arg0_, arg1_, vecLib_, s9_.attrNullProfile_, s9_.setFixedPropertyNode_, s9_.updateRefCountNode_);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev);
            }
        }

        /**
         * Same as the one-dim boundary method, but for an RIntVector of dims passed to
         * setDimsInVector.
         */
        @TruffleBoundary
        private void setDimsInVector1Boundary(int state, SetDimsInVector1Data s13_, RAbstractVector arg0_, RIntVector arg1_) {
            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                AbstractContainerLibrary vecLib1_ = ABSTRACT_CONTAINER_LIBRARY.getUncached(arg0_);
                setDimsInVector(arg0_, arg1_, vecLib1_, s13_.attrNullProfile_, s13_.setFixedPropertyNode_, s13_.updateRefCountNode_);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev);
            }
        }

        /**
         * Walks the cases in fast-path order. For vectors with Integer or RIntVector values it
         * either reuses an accepting chain entry, appends a new one while below the limit, or
         * switches permanently to the uncached variant.
         */
        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Chain length before this call; growth of a chain is reported as polymorphic
            // specialization even when no state bit changes.
            int oldCacheCount = 0;
            int oldExclude_ = 0;
            int oldState_ = 0;
            try {
                int state = stateBits;
                int exclude = excludeBits;
                oldState_ = state;
                oldExclude_ = exclude;
                // countCaches walks both chains; on the first call both are empty, so the walk is
                // skipped.
                oldCacheCount = state == 0 ? 0 : countCaches();
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        this.resetDimsRemoveDimAttrNode_ = super.insert(RemoveFixedAttributeNode.createDim());
                        this.resetDimsSetDimNamesNode_ = super.insert(SetDimNamesAttributeNode.create());
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        resetDims(arg0_, arg1_, resetDimsRemoveDimAttrNode_, resetDimsSetDimNamesNode_);
                        return;
                    }
                }
                if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    if (arg1 instanceof Integer) {
                        int arg1_ = (int) arg1;
                        // Cached entries are only tried or built while the uncached one-dim case
                        // has not excluded them.
                        if ((exclude & 0b1) == 0) {
                            int cacheCount_ = 0;
                            SetOneDimInVector0Data s7_ = this.setOneDimInVector0Cache;
                            // Counts the entries passed over; when bit 0b10 is clear the walk is
                            // skipped and the count stays at zero.
                            if ((state & 0b10) != 0) {
                                while (s7_ != null && !(s7_.vecLib_.accepts(arg0_))) {
                                    s7_ = s7_.next_;
                                    cacheCount_++;
                                }
                            }
                            // A new entry is added only when none accepts the receiver and the
                            // chain is still shorter than
                            // DSLConfig.getGenericVectorAccessCacheSize(). With a limit of 2, the
                            // first two receiver kinds each get an entry; a third walks both, ends
                            // with cacheCount_ at 2 and falls to the uncached case.
                            if (s7_ == null && cacheCount_ < DSLConfig.getGenericVectorAccessCacheSize()) {
                                // The new entry points to the old head, so it becomes the first
                                // entry the fast path tries.
                                s7_ = super.insert(new SetOneDimInVector0Data(this.setOneDimInVector0Cache));
                                // ABSTRACT_CONTAINER_LIBRARY.create returns a library specialized
                                // for this receiver, adopted as a child of the entry; its accepts
                                // later decides which receivers the entry serves.
                                s7_.vecLib_ = s7_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.create(arg0_));
                                s7_.attrNullProfile_ = BranchProfile.create();
                                s7_.setFixedPropertyNode_ = s7_.insertAccessor(SetFixedPropertyNode.createDim());
                                s7_.updateRefCountNode_ = s7_.insertAccessor(ShareObjectNode.create());
                                this.setOneDimInVector0Cache = s7_;
                                state = state | 0b10;
                                this.stateBits = state;
                            }
                            // True both when an existing entry accepted the receiver and when one
                            // was just added.
                            if (s7_ != null) {
                                lock.unlock();
                                hasLock = false;
                                setOneDimInVector(arg0_, arg1_, s7_.vecLib_, s7_.attrNullProfile_, s7_.setFixedPropertyNode_, s7_.updateRefCountNode_);
                                return;
                            }
                        }
                        // Reached when the chain is excluded or full; from here on every one-dim
                        // call uses an uncached library.
                        AbstractContainerLibrary vecLib_ = null;
                        // This node is the encapsulating node while the uncached library is
                        // fetched and used; the previous value is put back in finally.
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            SetOneDimInVector1Data s9_ = super.insert(new SetOneDimInVector1Data());
                            vecLib_ = ABSTRACT_CONTAINER_LIBRARY.getUncached(arg0_);
                            s9_.attrNullProfile_ = BranchProfile.create();
                            s9_.setFixedPropertyNode_ = s9_.insertAccessor(SetFixedPropertyNode.createDim());
                            s9_.updateRefCountNode_ = s9_.insertAccessor(ShareObjectNode.create());
                            this.setOneDimInVector1Cache = s9_;
                            // The exclude bit, the dropped chain and the cleared state bit
                            // together stop the cached one-dim case from being used or rebuilt.
                            exclude = exclude | 0b1;
                            this.excludeBits = exclude;
                            this.setOneDimInVector0Cache = null;
                            // 0xfffffffd has every bit set except 0b10, so only the cached one-dim
                            // bit is cleared before the uncached bit 0b100 is added.
                            state = state & 0xfffffffd;
                            state = state | 0b100;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            setOneDimInVector(arg0_, arg1_, vecLib_, s9_.attrNullProfile_, s9_.setFixedPropertyNode_, s9_.updateRefCountNode_);
                            return;
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    } else if (arg1 instanceof RIntVector) {
                        RIntVector arg1_ = (RIntVector) arg1;
                        // Same scheme as for a single Integer, with its own exclude bit 0b10 and
                        // its own chain.
                        if ((exclude & 0b10) == 0) {
                            int cacheCount_ = 0;
                            SetDimsInVector0Data s11_ = this.setDimsInVector0Cache;
                            if ((state & 0b1000) != 0) {
                                while (s11_ != null && !(s11_.vecLib_.accepts(arg0_))) {
                                    s11_ = s11_.next_;
                                    cacheCount_++;
                                }
                            }
                            if (s11_ == null && cacheCount_ < DSLConfig.getGenericVectorAccessCacheSize()) {
                                // Prepended like the one-dim entries, so the newest receiver kind
                                // is tried first.
                                s11_ = super.insert(new SetDimsInVector0Data(this.setDimsInVector0Cache));
                                s11_.vecLib_ = s11_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY.create(arg0_));
                                s11_.attrNullProfile_ = BranchProfile.create();
                                s11_.setFixedPropertyNode_ = s11_.insertAccessor(SetFixedPropertyNode.createDim());
                                s11_.updateRefCountNode_ = s11_.insertAccessor(ShareObjectNode.create());
                                this.setDimsInVector0Cache = s11_;
                                state = state | 0b1000;
                                this.stateBits = state;
                            }
                            if (s11_ != null) {
                                lock.unlock();
                                hasLock = false;
                                setDimsInVector(arg0_, arg1_, s11_.vecLib_, s11_.attrNullProfile_, s11_.setFixedPropertyNode_, s11_.updateRefCountNode_);
                                return;
                            }
                        }
                        // Chain excluded or full: the dims-vector case switches to an uncached
                        // library for good.
                        AbstractContainerLibrary vecLib1_ = null;
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            SetDimsInVector1Data s13_ = super.insert(new SetDimsInVector1Data());
                            vecLib1_ = ABSTRACT_CONTAINER_LIBRARY.getUncached(arg0_);
                            s13_.attrNullProfile_ = BranchProfile.create();
                            s13_.setFixedPropertyNode_ = s13_.insertAccessor(SetFixedPropertyNode.createDim());
                            s13_.updateRefCountNode_ = s13_.insertAccessor(ShareObjectNode.create());
                            this.setDimsInVector1Cache = s13_;
                            exclude = exclude | 0b10;
                            this.excludeBits = exclude;
                            this.setDimsInVector0Cache = null;
                            // 0xfffffff7 is every bit but 0b1000, so only the cached dims-vector
                            // bit is cleared before 0b10000 is set.
                            state = state & 0xfffffff7;
                            state = state | 0b10000;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            setDimsInVector(arg0_, arg1_, vecLib1_, s13_.attrNullProfile_, s13_.setFixedPropertyNode_, s13_.updateRefCountNode_);
                            return;
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
                // Reached by a vector whose value is neither RNull, Integer nor RIntVector, or by
                // a non-vector container.
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if (arg1 instanceof RIntVector) {
                        RIntVector arg1_ = (RIntVector) arg1;
                        if (!(RBaseNode.isRAbstractVector(arg0_))) {
                            // A fresh SetDimAttributeNode with its own state, adopted as a child,
                            // handed to setDimsInContainerFallback.
                            this.setDimsInContainerFallbackSetDimNode_ = super.insert(SetDimAttributeNode.create());
                            state = state | 0b100000;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            setDimsInContainerFallback(arg0_, arg1_, setDimsInContainerFallbackSetDimNode_);
                            return;
                        }
                    }
                }
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (defaultImplGuard(arg1)) {
                        SetAttrInAttributableData s15_ = super.insert(new SetAttrInAttributableData());
                        s15_.attrNullProfile_ = BranchProfile.create();
                        s15_.setFixedPropertyNode_ = s15_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s15_.updateRefCountNode_ = s15_.insertAccessor(ShareObjectNode.create());
                        this.setAttrInAttributableCache = s15_;
                        state = state | 0b1000000;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s15_.attrNullProfile_, s15_.setFixedPropertyNode_, s15_.updateRefCountNode_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
                // A non-zero state or exclude word means the node was already specialized, so any
                // change is worth reporting.
                if (oldState_ != 0 || oldExclude_ != 0) {
                    checkForPolymorphicSpecialize(oldState_, oldExclude_, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports when a state or exclude bit changed or when either chain grew; a second one-dim
         * entry under an unchanged 0b10 is caught by the count alone.
         */
        private void checkForPolymorphicSpecialize(int oldState_, int oldExclude_, int oldCacheCount) {
            int state = this.stateBits;
            int exclude = this.excludeBits;
            if ((oldState_ ^ state) != 0 || (oldExclude_ ^ exclude) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        /**
         * Sums the lengths of both cached chains; the uncached entries are not counted.
         */
        private int countCaches() {
            int cacheCount = 0;
            SetOneDimInVector0Data s7_ = this.setOneDimInVector0Cache;
            while (s7_ != null) {
                cacheCount++;
                s7_ = s7_.next_;
            }
            SetDimsInVector0Data s11_ = this.setDimsInVector0Cache;
            while (s11_ != null) {
                cacheCount++;
                s11_ = s11_.next_;
            }
            return cacheCount;
        }

        /**
         * MONOMORPHIC needs a single state bit and at most one entry in each chain; two one-dim
         * entries under the sole bit 0b10 report POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                SetOneDimInVector0Data s7_ = setOneDimInVector0Cache;
                SetDimsInVector0Data s11_ = setDimsInVector0Cache;
                if (((s7_ == null || s7_.next_ == null) && (s11_ == null || s11_.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.SetDimAttributeNode create() {
            return new SetDimAttributeNodeGen();
        }

        /**
         * One entry of the one-dim chain: a library whose accepts decides whether the entry fits a
         * receiver, plus the profile, dim property setter and share node passed to
         * setOneDimInVector.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetDimAttributeNode.class)
        private static final class SetOneDimInVector0Data extends Node {

            /**
             * The older entry; declared as a child so the whole chain stays adopted.
             */
            @Child SetOneDimInVector0Data next_;
            @Child AbstractContainerLibrary vecLib_;
            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetOneDimInVector0Data(SetOneDimInVector0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Entry for the uncached one-dim case; it holds no library, since one is fetched per call.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetDimAttributeNode.class)
        private static final class SetOneDimInVector1Data extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetOneDimInVector1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * One entry of the dims-vector chain, laid out like the one-dim entries.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetDimAttributeNode.class)
        private static final class SetDimsInVector0Data extends Node {

            @Child SetDimsInVector0Data next_;
            @Child AbstractContainerLibrary vecLib_;
            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetDimsInVector0Data(SetDimsInVector0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Entry for the uncached dims-vector case; like its one-dim twin it holds no library.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetDimAttributeNode.class)
        private static final class SetDimsInVector1Data extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetDimsInVector1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Default holder whose property setter is made for this node's getAttributeName.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetDimAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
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

    /**
     * Dim getter with four cases in order: a container for which isScalarOrSequence holds goes to
     * getScalarVectorDims with no cached state; a vector that is not scalar or sequence reads the
     * dim property; other containers use getContainerDims with a class profile and a null-result
     * profile; anything else reads by attribute name. The last case has no guard.
     */
    @GeneratedBy(SpecialAttributesFunctions.GetDimAttributeNode.class)
    public static final class GetDimAttributeNodeGen extends GetDimAttributeNode {

        /**
         * Bits: 0b1 scalar or sequence, 0b10 other vector, 0b100 other container, 0b1000 by-name
         * fallback.
         */
        @CompilationFinal private volatile int stateBits;

        @CompilationFinal private BranchProfile getVectorDimsAttrNullProfile_;
        @Child private GetFixedPropertyNode getVectorDimsGetFixedPropertyNode_;
        @CompilationFinal private ValueProfile getContainerDimsXTypeProfile_;
        @CompilationFinal private ConditionProfile getContainerDimsNullResultProfile_;
        @CompilationFinal private BranchProfile getAttrFromAttributableAttrNullProfile_;
        @Child private GetFixedPropertyNode getAttrFromAttributableGetFixedPropertyNode_;

        private GetDimAttributeNodeGen() {
        }

        @Override
        public java.lang.Object execute(RAttributable arg0) {
            int state = stateBits;
            if ((state & 0b1111) != 0) {
                if ((state & 0b1) != 0 && arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    // isScalarOrSequence is evaluated on every call, since it depends on the value
                    // and not only on its type.
                    if ((GetDimAttributeNode.isScalarOrSequence(arg0_))) {
                        return getScalarVectorDims(arg0_);
                    }
                }
                if ((state & 0b10) != 0 && arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    if (!(GetDimAttributeNode.isScalarOrSequence(arg0_))) {
                        return getVectorDims(arg0_, getVectorDimsAttrNullProfile_, getVectorDimsGetFixedPropertyNode_);
                    }
                }
                if ((state & 0b100) != 0 && arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    return getContainerDims(arg0_, getContainerDimsXTypeProfile_, getContainerDimsNullResultProfile_);
                }
                // Unguarded, so once this bit is set any argument not taken above is served here
                // without further specialization.
                if ((state & 0b1000) != 0) {
                    return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private java.lang.Object executeAndSpecialize(RAttributable arg0) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    // Tried before the vector case, so a scalar or sequence vector never reaches
                    // getVectorDims.
                    if ((GetDimAttributeNode.isScalarOrSequence(arg0_))) {
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getScalarVectorDims(arg0_);
                    }
                }
                if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    if (!(GetDimAttributeNode.isScalarOrSequence(arg0_))) {
                        this.getVectorDimsAttrNullProfile_ = BranchProfile.create();
                        this.getVectorDimsGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.createDim());
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getVectorDims(arg0_, getVectorDimsAttrNullProfile_, getVectorDimsGetFixedPropertyNode_);
                    }
                }
                // Only containers that are neither scalar or sequence nor vectors reach this case
                // during specialization.
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    this.getContainerDimsXTypeProfile_ = ValueProfile.createClassProfile();
                    this.getContainerDimsNullResultProfile_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b100;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getContainerDims(arg0_, getContainerDimsXTypeProfile_, getContainerDimsNullResultProfile_);
                }
                // Reached only by attributables that are not containers; this case never throws.
                this.getAttrFromAttributableAttrNullProfile_ = BranchProfile.create();
                this.getAttrFromAttributableGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.create(getAttributeName()));
                state = state | 0b1000;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.GetDimAttributeNode create() {
            return new GetDimAttributeNodeGen();
        }
    }

    /**
     * Dimnames setter: RNull on a container removes the property, an RList on a container runs
     * setDimNamesInVector with a dim reader and a counting loop profile, and other values go to
     * the default when defaultImplGuard allows.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetDimNamesAttributeNode.class)
    public static final class SetDimNamesAttributeNodeGen extends SetDimNamesAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @Child private RemoveFixedAttributeNode resetDimNamesRemoveDimNamesAttrNode_;
        @Child private SetDimNamesInVectorData setDimNamesInVectorCache;
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetDimNamesAttributeNodeGen() {
        }

        @Override
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            // Both container cases share one type test, entered if either of their bits is set.
            if ((state & 0b11) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                if ((state & 0b1) != 0 && arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    resetDimNames(arg0_, arg1_, resetDimNamesRemoveDimNamesAttrNode_);
                    return;
                }
                // The holder null test covers a state read before the holder became visible,
                // sending such calls to the slow path.
                if ((state & 0b10) != 0 && arg1 instanceof RList) {
                    RList arg1_ = (RList) arg1;
                    SetDimNamesInVectorData s4_ = setDimNamesInVectorCache;
                    if (s4_ != null) {
                        setDimNamesInVector(arg0_, arg1_, s4_.getDimNode_, s4_.loopProfile_, s4_.nullDimProfile_, s4_.setFixedPropertyNode_, s4_.resizeDimsProfile_, s4_.attrNullProfile_, s4_.updateRefCountNode_);
                        return;
                    }
                }
            }
            if ((state & 0b100) != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                SetAttrInAttributableData s6_ = setAttrInAttributableCache;
                if (s6_ != null && defaultImplGuard(arg1)) {
                    setAttrInAttributable(arg0_, arg1, s6_.attrNullProfile_, s6_.setFixedPropertyNode_, s6_.updateRefCountNode_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        this.resetDimNamesRemoveDimNamesAttrNode_ = super.insert(RemoveFixedAttributeNode.createDimNames());
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        resetDimNames(arg0_, arg1_, resetDimNamesRemoveDimNamesAttrNode_);
                        return;
                    } else if (arg1 instanceof RList) {
                        RList arg1_ = (RList) arg1;
                        SetDimNamesInVectorData s4_ = super.insert(new SetDimNamesInVectorData());
                        s4_.getDimNode_ = s4_.insertAccessor(GetDimAttributeNode.create());
                        // A counting profile, so the loop inside setDimNamesInVector records
                        // iteration counts for compilation.
                        s4_.loopProfile_ = LoopConditionProfile.createCountingProfile();
                        s4_.nullDimProfile_ = BranchProfile.create();
                        s4_.setFixedPropertyNode_ = s4_.insertAccessor(SetFixedPropertyNode.createDimNames());
                        s4_.resizeDimsProfile_ = BranchProfile.create();
                        s4_.attrNullProfile_ = BranchProfile.create();
                        s4_.updateRefCountNode_ = s4_.insertAccessor(ShareObjectNode.create());
                        this.setDimNamesInVectorCache = s4_;
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setDimNamesInVector(arg0_, arg1_, s4_.getDimNode_, s4_.loopProfile_, s4_.nullDimProfile_, s4_.setFixedPropertyNode_, s4_.resizeDimsProfile_, s4_.attrNullProfile_, s4_.updateRefCountNode_);
                        return;
                    }
                }
                // Reached by an attributable that is not a container, or by a container whose
                // value is neither RNull nor an RList.
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (defaultImplGuard(arg1)) {
                        SetAttrInAttributableData s6_ = super.insert(new SetAttrInAttributableData());
                        s6_.attrNullProfile_ = BranchProfile.create();
                        s6_.setFixedPropertyNode_ = s6_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s6_.updateRefCountNode_ = s6_.insertAccessor(ShareObjectNode.create());
                        this.setAttrInAttributableCache = s6_;
                        state = state | 0b100;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s6_.attrNullProfile_, s6_.setFixedPropertyNode_, s6_.updateRefCountNode_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.SetDimNamesAttributeNode create() {
            return new SetDimNamesAttributeNodeGen();
        }

        /**
         * Holder for the RList case, bundling the dim reader, loop and branch profiles, dimnames
         * setter and share node.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetDimNamesAttributeNode.class)
        private static final class SetDimNamesInVectorData extends Node {

            @Child SpecialAttributesFunctions.GetDimAttributeNode getDimNode_;
            @CompilationFinal LoopConditionProfile loopProfile_;
            @CompilationFinal BranchProfile nullDimProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @CompilationFinal BranchProfile resizeDimsProfile_;
            @CompilationFinal BranchProfile attrNullProfile_;
            @Child ShareObjectNode updateRefCountNode_;

            SetDimNamesInVectorData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(SpecialAttributesFunctions.SetDimNamesAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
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

    /**
     * Dimnames getter with two cases: containers read the dimnames property, other attributables
     * read by attribute name. The second has no guard, so specialization always returns.
     */
    @GeneratedBy(SpecialAttributesFunctions.GetDimNamesAttributeNode.class)
    public static final class GetDimNamesAttributeNodeGen extends GetDimNamesAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @CompilationFinal private BranchProfile getVectorDimNamesAttrNullProfile_;
        @Child private GetFixedPropertyNode getVectorDimNamesGetFixedPropertyNode_;
        @CompilationFinal private BranchProfile getAttrFromAttributableAttrNullProfile_;
        @Child private GetFixedPropertyNode getAttrFromAttributableGetFixedPropertyNode_;

        private GetDimNamesAttributeNodeGen() {
        }

        @Override
        public java.lang.Object execute(RAttributable arg0) {
            int state = stateBits;
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                return getVectorDimNames(arg0_, getVectorDimNamesAttrNullProfile_, getVectorDimNamesGetFixedPropertyNode_);
            }
            // No type test: if only bit 0b10 is set, a container arriving later is also served
            // here instead of through the container case.
            if ((state & 0b10) != 0) {
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private java.lang.Object executeAndSpecialize(RAttributable arg0) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    this.getVectorDimNamesAttrNullProfile_ = BranchProfile.create();
                    this.getVectorDimNamesGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.createDimNames());
                    state = state | 0b1;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getVectorDimNames(arg0_, getVectorDimNamesAttrNullProfile_, getVectorDimNamesGetFixedPropertyNode_);
                }
                this.getAttrFromAttributableAttrNullProfile_ = BranchProfile.create();
                this.getAttrFromAttributableGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.create(getAttributeName()));
                state = state | 0b10;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.GetDimNamesAttributeNode create() {
            return new GetDimNamesAttributeNodeGen();
        }

        public static SpecialAttributesFunctions.GetDimNamesAttributeNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same two-way split as executeAndSpecialize with an uncached profile and property node,
         * so it keeps no state.
         */
        @GeneratedBy(SpecialAttributesFunctions.GetDimNamesAttributeNode.class)
        private static final class Uncached extends GetDimNamesAttributeNode {

            @Override
            @TruffleBoundary
            public java.lang.Object execute(RAttributable arg0) {
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    return getVectorDimNames(arg0_, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached());
                }
                return getAttrFromAttributable(arg0, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached());
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * No specializations: execute calls extractDimNames directly, so there is no state word and
     * the cost is always MONOMORPHIC.
     */
    @GeneratedBy(SpecialAttributesFunctions.ExtractDimNamesAttributeNode.class)
    public static final class ExtractDimNamesAttributeNodeGen extends ExtractDimNamesAttributeNode {

        private ExtractDimNamesAttributeNodeGen() {
        }

        @Override
        public RList execute(RAttributable arg0) {
            return extractDimNames(arg0);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static SpecialAttributesFunctions.ExtractDimNamesAttributeNode create() {
            return new ExtractDimNamesAttributeNodeGen();
        }
    }

    /**
     * Sets up several container attributes in one call to initContainerAttributes, passing a
     * single cached ShareObjectNode; with one unguarded case, the first call specializes and later
     * calls go straight through.
     */
    @GeneratedBy(SpecialAttributesFunctions.InitDimsNamesDimNamesNode.class)
    public static final class InitDimsNamesDimNamesNodeGen extends InitDimsNamesDimNamesNode {

        @CompilationFinal private volatile int stateBits;

        @Child private ShareObjectNode shareObjectNode_;

        private InitDimsNamesDimNamesNodeGen() {
        }

        @Override
        public void execute(RAbstractContainer arg0, int[] arg1, RStringVector arg2, RList arg3) {
            int state = stateBits;
            // Any set bit means the share node exists, since it is stored before the bit.
            if (state != 0) {
                initContainerAttributes(arg0, arg1, arg2, arg3, shareObjectNode_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2, arg3);
        }

        private void executeAndSpecialize(RAbstractContainer arg0, int[] arg1, RStringVector arg2, RList arg3) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                // The share node is adopted here once; a racing second specialization would
                // replace it with a new one.
                this.shareObjectNode_ = super.insert(ShareObjectNode.create());
                state = state | 0b1;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                initContainerAttributes(arg0, arg1, arg2, arg3, shareObjectNode_);
            } finally {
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
            }
            return NodeCost.MONOMORPHIC;
        }

        public static SpecialAttributesFunctions.InitDimsNamesDimNamesNode create() {
            return new InitDimsNamesDimNamesNodeGen();
        }
    }

    /**
     * Row names setter: RNull on a vector removes the property, any RAbstractVector value on a
     * container is stored through setRowNamesInVector, and other values use the default if
     * defaultImplGuard allows. The reset case needs a vector target, so RNull on another kind of
     * target is left to the later cases.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetRowNamesAttributeNode.class)
    public static final class SetRowNamesAttributeNodeGen extends SetRowNamesAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @Child private RemoveFixedAttributeNode resetRowNamesRemoveRowNamesAttrNode_;
        @Child private SetRowNamesInVectorData setRowNamesInVectorCache;
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetRowNamesAttributeNodeGen() {
        }

        @Override
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            // Unlike the names and dimnames setters, the reset case here tests for a vector rather
            // than any container.
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractVector) {
                RAbstractVector arg0_ = (RAbstractVector) arg0;
                if (arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    resetRowNames(arg0_, arg1_, resetRowNamesRemoveRowNamesAttrNode_);
                    return;
                }
            }
            if ((state & 0b10) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                if (arg1 instanceof RAbstractVector) {
                    RAbstractVector arg1_ = (RAbstractVector) arg1;
                    SetRowNamesInVectorData s5_ = setRowNamesInVectorCache;
                    if (s5_ != null) {
                        setRowNamesInVector(arg0_, arg1_, s5_.attrNullProfile_, s5_.setFixedPropertyNode_, s5_.updateRefCountNode_);
                        return;
                    }
                }
            }
            if ((state & 0b100) != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                SetAttrInAttributableData s8_ = setAttrInAttributableCache;
                if (s8_ != null && defaultImplGuard(arg1)) {
                    setAttrInAttributable(arg0_, arg1, s8_.attrNullProfile_, s8_.setFixedPropertyNode_, s8_.updateRefCountNode_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        this.resetRowNamesRemoveRowNamesAttrNode_ = super.insert(RemoveFixedAttributeNode.createRowNames());
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        resetRowNames(arg0_, arg1_, resetRowNamesRemoveRowNamesAttrNode_);
                        return;
                    }
                }
                // Any RAbstractVector value qualifies, so an RNull value on a vector was already
                // taken by the first case.
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if (arg1 instanceof RAbstractVector) {
                        RAbstractVector arg1_ = (RAbstractVector) arg1;
                        SetRowNamesInVectorData s5_ = super.insert(new SetRowNamesInVectorData());
                        s5_.attrNullProfile_ = BranchProfile.create();
                        s5_.setFixedPropertyNode_ = s5_.insertAccessor(SetFixedPropertyNode.createRowNames());
                        s5_.updateRefCountNode_ = s5_.insertAccessor(ShareObjectNode.create());
                        this.setRowNamesInVectorCache = s5_;
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setRowNamesInVector(arg0_, arg1_, s5_.attrNullProfile_, s5_.setFixedPropertyNode_, s5_.updateRefCountNode_);
                        return;
                    }
                }
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (defaultImplGuard(arg1)) {
                        SetAttrInAttributableData s8_ = super.insert(new SetAttrInAttributableData());
                        s8_.attrNullProfile_ = BranchProfile.create();
                        s8_.setFixedPropertyNode_ = s8_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s8_.updateRefCountNode_ = s8_.insertAccessor(ShareObjectNode.create());
                        this.setAttrInAttributableCache = s8_;
                        state = state | 0b100;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s8_.attrNullProfile_, s8_.setFixedPropertyNode_, s8_.updateRefCountNode_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.SetRowNamesAttributeNode create() {
            return new SetRowNamesAttributeNodeGen();
        }

        /**
         * Holder for the vector-value case with the row-names property setter and a share node.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetRowNamesAttributeNode.class)
        private static final class SetRowNamesInVectorData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetRowNamesInVectorData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(SpecialAttributesFunctions.SetRowNamesAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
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

    /**
     * Row names getter: containers are split by isScalarOrSequence into getScalarVectorRowNames,
     * which needs no cache, and getVectorRowNames, which reads the property; other attributables
     * read by attribute name.
     */
    @GeneratedBy(SpecialAttributesFunctions.GetRowNamesAttributeNode.class)
    public static final class GetRowNamesAttributeNodeGen extends GetRowNamesAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @CompilationFinal private BranchProfile getVectorRowNamesAttrNullProfile_;
        @Child private GetFixedPropertyNode getVectorRowNamesGetFixedPropertyNode_;
        @CompilationFinal private BranchProfile getAttrFromAttributableAttrNullProfile_;
        @Child private GetFixedPropertyNode getAttrFromAttributableGetFixedPropertyNode_;

        private GetRowNamesAttributeNodeGen() {
        }

        @Override
        public java.lang.Object execute(RAttributable arg0) {
            int state = stateBits;
            if ((state & 0b11) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                // Guard recomputed per call; both container cases share the type test above.
                if ((state & 0b1) != 0 && (GetRowNamesAttributeNode.isScalarOrSequence(arg0_))) {
                    return getScalarVectorRowNames(arg0_);
                }
                if ((state & 0b10) != 0 && !(GetRowNamesAttributeNode.isScalarOrSequence(arg0_))) {
                    return getVectorRowNames(arg0_, getVectorRowNamesAttrNullProfile_, getVectorRowNamesGetFixedPropertyNode_);
                }
            }
            if ((state & 0b100) != 0) {
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private java.lang.Object executeAndSpecialize(RAttributable arg0) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if ((GetRowNamesAttributeNode.isScalarOrSequence(arg0_))) {
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getScalarVectorRowNames(arg0_);
                    } else if (!(GetRowNamesAttributeNode.isScalarOrSequence(arg0_))) {
                        this.getVectorRowNamesAttrNullProfile_ = BranchProfile.create();
                        this.getVectorRowNamesGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.createRowNames());
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return getVectorRowNames(arg0_, getVectorRowNamesAttrNullProfile_, getVectorRowNamesGetFixedPropertyNode_);
                    }
                }
                this.getAttrFromAttributableAttrNullProfile_ = BranchProfile.create();
                this.getAttrFromAttributableGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.create(getAttributeName()));
                state = state | 0b100;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.GetRowNamesAttributeNode create() {
            return new GetRowNamesAttributeNodeGen();
        }

        public static SpecialAttributesFunctions.GetRowNamesAttributeNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same order as executeAndSpecialize with uncached profile and property node; a container
         * always returns from the first if-else pair.
         */
        @GeneratedBy(SpecialAttributesFunctions.GetRowNamesAttributeNode.class)
        private static final class Uncached extends GetRowNamesAttributeNode {

            @Override
            @TruffleBoundary
            public java.lang.Object execute(RAttributable arg0) {
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    if ((GetRowNamesAttributeNode.isScalarOrSequence(arg0_))) {
                        return getScalarVectorRowNames(arg0_);
                    } else if (!(GetRowNamesAttributeNode.isScalarOrSequence(arg0_))) {
                        return getVectorRowNames(arg0_, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached());
                    }
                }
                return getAttrFromAttributable(arg0, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached());
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * Class setter with four cases: RNull and RStringVector values on a vector go to
     * handleVectorNullClass and handleVector, each with its own holder; RNull on a non-vector
     * attributable goes to handleAttributable with a remove node; other values use the default.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetClassAttributeNode.class)
    public static final class SetClassAttributeNodeGen extends SetClassAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @Child private HandleVectorNullClassData handleVectorNullClassCache;
        @Child private HandleVectorData handleVectorCache;
        @Child private RemoveFixedAttributeNode handleAttributableRemoveClassNode_;
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetClassAttributeNodeGen() {
        }

        @Override
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            // Both vector cases share one type test; each also checks its own bit and value type.
            if ((state & 0b11) != 0 && arg0 instanceof RAbstractVector) {
                RAbstractVector arg0_ = (RAbstractVector) arg0;
                if ((state & 0b1) != 0 && arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    HandleVectorNullClassData s4_ = handleVectorNullClassCache;
                    if (s4_ != null) {
                        handleVectorNullClass(arg0_, arg1_, s4_.removeClassAttrNode_, s4_.initAttrProfile_, s4_.nullAttrProfile_, s4_.nullClassProfile_, s4_.setFixedPropertyNode_, s4_.notNullClassProfile_, s4_.updateRefCountNode_);
                        return;
                    }
                }
                if ((state & 0b10) != 0 && arg1 instanceof RStringVector) {
                    RStringVector arg1_ = (RStringVector) arg1;
                    HandleVectorData s6_ = handleVectorCache;
                    if (s6_ != null) {
                        handleVector(arg0_, arg1_, s6_.removeClassAttrNode_, s6_.initAttrProfile_, s6_.nullAttrProfile_, s6_.nullClassProfile_, s6_.setFixedPropertyNode_, s6_.notNullClassProfile_, s6_.updateRefCountNode_);
                        return;
                    }
                }
            }
            // Type test shared by the non-vector RNull case and the default; the isRAbstractVector
            // check keeps the RNull case apart from vectors.
            if ((state & 0b1100) != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                if ((state & 0b100) != 0 && arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    if (!(RBaseNode.isRAbstractVector(arg0_))) {
                        handleAttributable(arg0_, arg1_, handleAttributableRemoveClassNode_);
                        return;
                    }
                }
                if ((state & 0b1000) != 0) {
                    SetAttrInAttributableData s8_ = setAttrInAttributableCache;
                    if (s8_ != null && defaultImplGuard(arg1)) {
                        setAttrInAttributable(arg0_, arg1, s8_.attrNullProfile_, s8_.setFixedPropertyNode_, s8_.updateRefCountNode_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        HandleVectorNullClassData s4_ = super.insert(new HandleVectorNullClassData());
                        s4_.removeClassAttrNode_ = s4_.insertAccessor(RemoveFixedAttributeNode.createClass());
                        s4_.initAttrProfile_ = ConditionProfile.createBinaryProfile();
                        s4_.nullAttrProfile_ = BranchProfile.create();
                        s4_.nullClassProfile_ = ConditionProfile.createBinaryProfile();
                        s4_.setFixedPropertyNode_ = s4_.insertAccessor(SetFixedPropertyNode.createClass());
                        s4_.notNullClassProfile_ = ConditionProfile.createBinaryProfile();
                        s4_.updateRefCountNode_ = s4_.insertAccessor(ShareObjectNode.create());
                        this.handleVectorNullClassCache = s4_;
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        handleVectorNullClass(arg0_, arg1_, s4_.removeClassAttrNode_, s4_.initAttrProfile_, s4_.nullAttrProfile_, s4_.nullClassProfile_, s4_.setFixedPropertyNode_, s4_.notNullClassProfile_, s4_.updateRefCountNode_);
                        return;
                    } else if (arg1 instanceof RStringVector) {
                        RStringVector arg1_ = (RStringVector) arg1;
                        HandleVectorData s6_ = super.insert(new HandleVectorData());
                        s6_.removeClassAttrNode_ = s6_.insertAccessor(RemoveFixedAttributeNode.createClass());
                        s6_.initAttrProfile_ = ConditionProfile.createBinaryProfile();
                        s6_.nullAttrProfile_ = BranchProfile.create();
                        s6_.nullClassProfile_ = ConditionProfile.createBinaryProfile();
                        s6_.setFixedPropertyNode_ = s6_.insertAccessor(SetFixedPropertyNode.createClass());
                        s6_.notNullClassProfile_ = ConditionProfile.createBinaryProfile();
                        s6_.updateRefCountNode_ = s6_.insertAccessor(ShareObjectNode.create());
                        this.handleVectorCache = s6_;
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        handleVector(arg0_, arg1_, s6_.removeClassAttrNode_, s6_.initAttrProfile_, s6_.nullAttrProfile_, s6_.nullClassProfile_, s6_.setFixedPropertyNode_, s6_.notNullClassProfile_, s6_.updateRefCountNode_);
                        return;
                    }
                }
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        if (!(RBaseNode.isRAbstractVector(arg0_))) {
                            this.handleAttributableRemoveClassNode_ = super.insert(RemoveFixedAttributeNode.createClass());
                            state = state | 0b100;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            handleAttributable(arg0_, arg1_, handleAttributableRemoveClassNode_);
                            return;
                        }
                    }
                    // Reached by a non-RNull value on a non-vector attributable, or by a vector
                    // value that is neither RNull nor a string vector.
                    if (defaultImplGuard(arg1)) {
                        SetAttrInAttributableData s8_ = super.insert(new SetAttrInAttributableData());
                        s8_.attrNullProfile_ = BranchProfile.create();
                        s8_.setFixedPropertyNode_ = s8_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s8_.updateRefCountNode_ = s8_.insertAccessor(ShareObjectNode.create());
                        this.setAttrInAttributableCache = s8_;
                        state = state | 0b1000;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s8_.attrNullProfile_, s8_.setFixedPropertyNode_, s8_.updateRefCountNode_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.SetClassAttributeNode create() {
            return new SetClassAttributeNodeGen();
        }

        /**
         * Same fields as HandleVectorData; kept separate so the RNull and string-vector cases
         * profile their branches independently.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetClassAttributeNode.class)
        private static final class HandleVectorNullClassData extends Node {

            @Child RemoveFixedAttributeNode removeClassAttrNode_;
            @CompilationFinal ConditionProfile initAttrProfile_;
            @CompilationFinal BranchProfile nullAttrProfile_;
            @CompilationFinal ConditionProfile nullClassProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @CompilationFinal ConditionProfile notNullClassProfile_;
            @Child ShareObjectNode updateRefCountNode_;

            HandleVectorNullClassData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(SpecialAttributesFunctions.SetClassAttributeNode.class)
        private static final class HandleVectorData extends Node {

            @Child RemoveFixedAttributeNode removeClassAttrNode_;
            @CompilationFinal ConditionProfile initAttrProfile_;
            @CompilationFinal BranchProfile nullAttrProfile_;
            @CompilationFinal ConditionProfile nullClassProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @CompilationFinal ConditionProfile notNullClassProfile_;
            @Child ShareObjectNode updateRefCountNode_;

            HandleVectorData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(SpecialAttributesFunctions.SetClassAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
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

    /**
     * Class getter with one unguarded case that reads the attribute named by getAttributeName; the
     * node is MONOMORPHIC after its first call.
     */
    @GeneratedBy(SpecialAttributesFunctions.GetClassAttributeNode.class)
    public static final class GetClassAttributeNodeGen extends GetClassAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @CompilationFinal private BranchProfile attrNullProfile_;
        @Child private GetFixedPropertyNode getFixedPropertyNode_;

        private GetClassAttributeNodeGen() {
        }

        @Override
        public java.lang.Object execute(RAttributable arg0) {
            int state = stateBits;
            // The profile and property node are stored before the bit, so a non-zero state means
            // both exist.
            if (state != 0) {
                return getAttrFromAttributable(arg0, attrNullProfile_, getFixedPropertyNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private java.lang.Object executeAndSpecialize(RAttributable arg0) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                this.attrNullProfile_ = BranchProfile.create();
                this.getFixedPropertyNode_ = super.insert(GetFixedPropertyNode.create(getAttributeName()));
                state = state | 0b1;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(arg0, attrNullProfile_, getFixedPropertyNode_);
            } finally {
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
            }
            return NodeCost.MONOMORPHIC;
        }

        public static SpecialAttributesFunctions.GetClassAttributeNode create() {
            return new GetClassAttributeNodeGen();
        }

        public static SpecialAttributesFunctions.GetClassAttributeNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Reads the attribute with an uncached profile and property node; it keeps no state.
         */
        @GeneratedBy(SpecialAttributesFunctions.GetClassAttributeNode.class)
        private static final class Uncached extends GetClassAttributeNode {

            @Override
            @TruffleBoundary
            public java.lang.Object execute(RAttributable arg0) {
                return getAttrFromAttributable(arg0, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached());
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * No specializations: execute calls extractClassAttr directly, so there is no state word and
     * the cost is always MONOMORPHIC.
     */
    @GeneratedBy(SpecialAttributesFunctions.ExtractClassAttributeNode.class)
    public static final class ExtractClassAttributeNodeGen extends ExtractClassAttributeNode {

        private ExtractClassAttributeNodeGen() {
        }

        @Override
        public RStringVector execute(RAttributable arg0) {
            return extractClassAttr(arg0);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static SpecialAttributesFunctions.ExtractClassAttributeNode create() {
            return new ExtractClassAttributeNodeGen();
        }
    }

    /**
     * Tsp setter: RNull on a vector removes the property, an RDoubleVector on any attributable is
     * stored by setTspInVector, and other values use the default when defaultImplGuard allows.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetTspAttributeNode.class)
    public static final class SetTspAttributeNodeGen extends SetTspAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @Child private RemoveFixedAttributeNode resetTspRemoveTspAttrNode_;
        @Child private SetTspInVectorData setTspInVectorCache;
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetTspAttributeNodeGen() {
        }

        @Override
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractVector) {
                RAbstractVector arg0_ = (RAbstractVector) arg0;
                if (arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    resetTsp(arg0_, arg1_, resetTspRemoveTspAttrNode_);
                    return;
                }
            }
            // Both later cases need only RAttributable; the double-vector case is tried before the
            // default.
            if ((state & 0b110) != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                if ((state & 0b10) != 0 && arg1 instanceof RDoubleVector) {
                    RDoubleVector arg1_ = (RDoubleVector) arg1;
                    SetTspInVectorData s4_ = setTspInVectorCache;
                    if (s4_ != null) {
                        setTspInVector(arg0_, arg1_, s4_.attrNullProfile_, s4_.setFixedPropertyNode_, s4_.updateRefCountNode_);
                        return;
                    }
                }
                if ((state & 0b100) != 0) {
                    SetAttrInAttributableData s5_ = setAttrInAttributableCache;
                    if (s5_ != null && defaultImplGuard(arg1)) {
                        setAttrInAttributable(arg0_, arg1, s5_.attrNullProfile_, s5_.setFixedPropertyNode_, s5_.updateRefCountNode_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        this.resetTspRemoveTspAttrNode_ = super.insert(RemoveFixedAttributeNode.createTsp());
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        resetTsp(arg0_, arg1_, resetTspRemoveTspAttrNode_);
                        return;
                    }
                }
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (arg1 instanceof RDoubleVector) {
                        RDoubleVector arg1_ = (RDoubleVector) arg1;
                        SetTspInVectorData s4_ = super.insert(new SetTspInVectorData());
                        s4_.attrNullProfile_ = BranchProfile.create();
                        s4_.setFixedPropertyNode_ = s4_.insertAccessor(SetFixedPropertyNode.createTsp());
                        s4_.updateRefCountNode_ = s4_.insertAccessor(ShareObjectNode.create());
                        this.setTspInVectorCache = s4_;
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setTspInVector(arg0_, arg1_, s4_.attrNullProfile_, s4_.setFixedPropertyNode_, s4_.updateRefCountNode_);
                        return;
                    }
                    // Tested only after the RDoubleVector test fails, so during specialization a
                    // double vector never reaches the default.
                    if (defaultImplGuard(arg1)) {
                        SetAttrInAttributableData s5_ = super.insert(new SetAttrInAttributableData());
                        s5_.attrNullProfile_ = BranchProfile.create();
                        s5_.setFixedPropertyNode_ = s5_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s5_.updateRefCountNode_ = s5_.insertAccessor(ShareObjectNode.create());
                        this.setAttrInAttributableCache = s5_;
                        state = state | 0b100;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s5_.attrNullProfile_, s5_.setFixedPropertyNode_, s5_.updateRefCountNode_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.SetTspAttributeNode create() {
            return new SetTspAttributeNodeGen();
        }

        /**
         * Holder for the double-vector case with the tsp property setter and a share node.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetTspAttributeNode.class)
        private static final class SetTspInVectorData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetTspInVectorData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(SpecialAttributesFunctions.SetTspAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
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

    /**
     * Tsp getter: any container runs getVectorTsp with a property reader and a condition profile
     * for a missing value; other attributables read by attribute name. No uncached instance is
     * provided here.
     */
    @GeneratedBy(SpecialAttributesFunctions.GetTspAttributeNode.class)
    public static final class GetTspAttributeNodeGen extends GetTspAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @Child private GetVectorTspData getVectorTspCache;
        @CompilationFinal private BranchProfile getAttrFromAttributableAttrNullProfile_;
        @Child private GetFixedPropertyNode getAttrFromAttributableGetFixedPropertyNode_;

        private GetTspAttributeNodeGen() {
        }

        @Override
        public java.lang.Object execute(RAttributable arg0) {
            int state = stateBits;
            // The holder null test covers a state read before the holder became visible.
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                GetVectorTspData s3_ = getVectorTspCache;
                if (s3_ != null) {
                    return getVectorTsp(arg0_, s3_.attrNullProfile_, s3_.getFixedPropertyNode_, s3_.nullTspProfile_);
                }
            }
            if ((state & 0b10) != 0) {
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private java.lang.Object executeAndSpecialize(RAttributable arg0) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    GetVectorTspData s3_ = super.insert(new GetVectorTspData());
                    s3_.attrNullProfile_ = BranchProfile.create();
                    s3_.getFixedPropertyNode_ = s3_.insertAccessor(GetFixedPropertyNode.createTsp());
                    s3_.nullTspProfile_ = ConditionProfile.createBinaryProfile();
                    this.getVectorTspCache = s3_;
                    state = state | 0b1;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getVectorTsp(arg0_, s3_.attrNullProfile_, s3_.getFixedPropertyNode_, s3_.nullTspProfile_);
                }
                this.getAttrFromAttributableAttrNullProfile_ = BranchProfile.create();
                this.getAttrFromAttributableGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.create(getAttributeName()));
                state = state | 0b10;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.GetTspAttributeNode create() {
            return new GetTspAttributeNodeGen();
        }

        /**
         * Holder for the container case: a profile for a missing attribute store, the tsp property
         * reader and a profile for a null result.
         */
        @GeneratedBy(SpecialAttributesFunctions.GetTspAttributeNode.class)
        private static final class GetVectorTspData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child GetFixedPropertyNode getFixedPropertyNode_;
            @CompilationFinal ConditionProfile nullTspProfile_;

            GetVectorTspData() {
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

    /**
     * Comment setter: RNull on a vector removes the property, any RAbstractVector value on an
     * attributable is stored by setCommentInVector, and other values use the default when
     * defaultImplGuard allows.
     */
    @GeneratedBy(SpecialAttributesFunctions.SetCommentAttributeNode.class)
    public static final class SetCommentAttributeNodeGen extends SetCommentAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @Child private RemoveFixedAttributeNode resetCommentRemoveCommentAttrNode_;
        @Child private SetCommentInVectorData setCommentInVectorCache;
        @Child private SetAttrInAttributableData setAttrInAttributableCache;

        private SetCommentAttributeNodeGen() {
        }

        @Override
        protected void execute(Object arg0, Object arg1) {
            int state = stateBits;
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractVector) {
                RAbstractVector arg0_ = (RAbstractVector) arg0;
                if (arg1 instanceof RNull) {
                    RNull arg1_ = (RNull) arg1;
                    resetComment(arg0_, arg1_, resetCommentRemoveCommentAttrNode_);
                    return;
                }
            }
            // Both later cases need only RAttributable; the vector-value case is tried before the
            // default.
            if ((state & 0b110) != 0 && arg0 instanceof RAttributable) {
                RAttributable arg0_ = (RAttributable) arg0;
                if ((state & 0b10) != 0 && arg1 instanceof RAbstractVector) {
                    RAbstractVector arg1_ = (RAbstractVector) arg1;
                    SetCommentInVectorData s4_ = setCommentInVectorCache;
                    if (s4_ != null) {
                        setCommentInVector(arg0_, arg1_, s4_.attrNullProfile_, s4_.setFixedPropertyNode_, s4_.updateRefCountNode_);
                        return;
                    }
                }
                if ((state & 0b100) != 0) {
                    SetAttrInAttributableData s5_ = setAttrInAttributableCache;
                    if (s5_ != null && defaultImplGuard(arg1)) {
                        setAttrInAttributable(arg0_, arg1, s5_.attrNullProfile_, s5_.setFixedPropertyNode_, s5_.updateRefCountNode_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1);
        }

        private void executeAndSpecialize(Object arg0, Object arg1) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractVector) {
                    RAbstractVector arg0_ = (RAbstractVector) arg0;
                    if (arg1 instanceof RNull) {
                        RNull arg1_ = (RNull) arg1;
                        this.resetCommentRemoveCommentAttrNode_ = super.insert(RemoveFixedAttributeNode.createComment());
                        state = state | 0b1;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        resetComment(arg0_, arg1_, resetCommentRemoveCommentAttrNode_);
                        return;
                    }
                }
                if (arg0 instanceof RAttributable) {
                    RAttributable arg0_ = (RAttributable) arg0;
                    if (arg1 instanceof RAbstractVector) {
                        RAbstractVector arg1_ = (RAbstractVector) arg1;
                        SetCommentInVectorData s4_ = super.insert(new SetCommentInVectorData());
                        s4_.attrNullProfile_ = BranchProfile.create();
                        s4_.setFixedPropertyNode_ = s4_.insertAccessor(SetFixedPropertyNode.createComment());
                        s4_.updateRefCountNode_ = s4_.insertAccessor(ShareObjectNode.create());
                        this.setCommentInVectorCache = s4_;
                        state = state | 0b10;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setCommentInVector(arg0_, arg1_, s4_.attrNullProfile_, s4_.setFixedPropertyNode_, s4_.updateRefCountNode_);
                        return;
                    }
                    // Only values that are not RAbstractVector reach this test during
                    // specialization.
                    if (defaultImplGuard(arg1)) {
                        SetAttrInAttributableData s5_ = super.insert(new SetAttrInAttributableData());
                        s5_.attrNullProfile_ = BranchProfile.create();
                        s5_.setFixedPropertyNode_ = s5_.insertAccessor(SetFixedPropertyNode.create(getAttributeName()));
                        s5_.updateRefCountNode_ = s5_.insertAccessor(ShareObjectNode.create());
                        this.setAttrInAttributableCache = s5_;
                        state = state | 0b100;
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        setAttrInAttributable(arg0_, arg1, s5_.attrNullProfile_, s5_.setFixedPropertyNode_, s5_.updateRefCountNode_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.SetCommentAttributeNode create() {
            return new SetCommentAttributeNodeGen();
        }

        /**
         * Holder for the vector-value case with the comment property setter and a share node.
         */
        @GeneratedBy(SpecialAttributesFunctions.SetCommentAttributeNode.class)
        private static final class SetCommentInVectorData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetCommentInVectorData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(SpecialAttributesFunctions.SetCommentAttributeNode.class)
        private static final class SetAttrInAttributableData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child SetFixedPropertyNode setFixedPropertyNode_;
            @Child ShareObjectNode updateRefCountNode_;

            SetAttrInAttributableData() {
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

    /**
     * Comment getter: any container runs getComment with a property reader and a profile for a
     * missing comment; other attributables read by attribute name. As with the tsp getter, no
     * uncached instance is offered.
     */
    @GeneratedBy(SpecialAttributesFunctions.GetCommentAttributeNode.class)
    public static final class GetCommentAttributeNodeGen extends GetCommentAttributeNode {

        @CompilationFinal private volatile int stateBits;

        @Child private GetCommentData getCommentCache;
        @CompilationFinal private BranchProfile getAttrFromAttributableAttrNullProfile_;
        @Child private GetFixedPropertyNode getAttrFromAttributableGetFixedPropertyNode_;

        private GetCommentAttributeNodeGen() {
        }

        @Override
        public java.lang.Object execute(RAttributable arg0) {
            int state = stateBits;
            // Containers are tested first; an unguarded second case catches everything else.
            if ((state & 0b1) != 0 && arg0 instanceof RAbstractContainer) {
                RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                GetCommentData s3_ = getCommentCache;
                if (s3_ != null) {
                    return getComment(arg0_, s3_.attrNullProfile_, s3_.getFixedPropertyNode_, s3_.nullCommentProfile_);
                }
            }
            if ((state & 0b10) != 0) {
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private java.lang.Object executeAndSpecialize(RAttributable arg0) {
            final Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int oldState_ = 0;
            try {
                int state = stateBits;
                oldState_ = state;
                if (arg0 instanceof RAbstractContainer) {
                    RAbstractContainer arg0_ = (RAbstractContainer) arg0;
                    GetCommentData s3_ = super.insert(new GetCommentData());
                    s3_.attrNullProfile_ = BranchProfile.create();
                    s3_.getFixedPropertyNode_ = s3_.insertAccessor(GetFixedPropertyNode.createComment());
                    s3_.nullCommentProfile_ = ConditionProfile.createBinaryProfile();
                    this.getCommentCache = s3_;
                    state = state | 0b1;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return getComment(arg0_, s3_.attrNullProfile_, s3_.getFixedPropertyNode_, s3_.nullCommentProfile_);
                }
                this.getAttrFromAttributableAttrNullProfile_ = BranchProfile.create();
                this.getAttrFromAttributableGetFixedPropertyNode_ = super.insert(GetFixedPropertyNode.create(getAttributeName()));
                state = state | 0b10;
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(arg0, getAttrFromAttributableAttrNullProfile_, getAttrFromAttributableGetFixedPropertyNode_);
            } finally {
                if (oldState_ != 0) {
                    checkForPolymorphicSpecialize(oldState_);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState_) {
            int state = this.stateBits;
            if ((oldState_ ^ state) != 0) {
                reportPolymorphicSpecialize();
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static SpecialAttributesFunctions.GetCommentAttributeNode create() {
            return new GetCommentAttributeNodeGen();
        }

        /**
         * Holder for the container case: a profile for a missing attribute store, the comment
         * property reader and a profile for a null result.
         */
        @GeneratedBy(SpecialAttributesFunctions.GetCommentAttributeNode.class)
        private static final class GetCommentData extends Node {

            @CompilationFinal BranchProfile attrNullProfile_;
            @Child GetFixedPropertyNode getFixedPropertyNode_;
            @CompilationFinal ConditionProfile nullCommentProfile_;

            GetCommentData() {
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
}
