/*
 * Converts a Python value to its integer index for PyNumberIndexNode in two forms: a stateless
 * Uncached singleton, and an Inlined variant that keeps its state and cached helper nodes in
 * fields of a host node given by an InlineTarget. Both forms test the item in the same order: Java
 * Integer, Java Long, PInt, and otherwise a lookup and call of the Index special method slot. The
 * Inlined form records the paths it has taken in a 6-bit state word. Its execute method tries only
 * the recorded paths and otherwise falls back to executeAndSpecialize, which sets bits, allocates
 * per-path data nodes and shares three helper nodes between the two call-based paths. The narrower
 * doCallIndexInt path is dropped for good once it throws UnexpectedResultException or once
 * doCallIndex is installed.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.modules.WarningsModuleBuiltins;
import com.oracle.graal.python.builtins.objects.ints.PInt;
import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.call.special.CallUnaryMethodNode;
import com.oracle.graal.python.nodes.call.special.LookupSpecialMethodSlotNode;
import com.oracle.graal.python.nodes.classes.IsSubtypeNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyNumberIndexNode.class)
public final class PyNumberIndexNodeGen {

    /**
     * Updater for the int state word inside CallIndexIntData; the Inlined constructor splits it
     * into slices for the inlined class lookup (bits 0-15) and the raise node (bit 16).
     */
    private static final InlineSupport.StateField CALL_INDEX_INT_PY_NUMBER_INDEX_NODE_CALL_INDEX_INT_STATE_0_UPDATER = InlineSupport.StateField.create(CallIndexIntData.lookup_(), "callIndexInt_state_0_");
    /**
     * Updater for CallIndexData's first state word: bits 0-15 serve the argument class lookup, bit
     * 16 the raise node and bits 17-21 the exact int check.
     */
    private static final InlineSupport.StateField CALL_INDEX_PY_NUMBER_INDEX_NODE_CALL_INDEX_STATE_0_UPDATER = InlineSupport.StateField.create(CallIndexData.lookup_(), "callIndex_state_0_");
    /**
     * Updater for CallIndexData's second state word, whose low 16 bits hold the state of the
     * inlined GetClassNode named resultClassNode.
     */
    private static final InlineSupport.StateField CALL_INDEX_PY_NUMBER_INDEX_NODE_CALL_INDEX_STATE_1_UPDATER = InlineSupport.StateField.create(CallIndexData.lookup_(), "callIndex_state_1_");

    @GeneratedBy(PyNumberIndexNode.class)
    @DenyReplace
    private static final class CallIndexIntData extends Node implements SpecializationDataNode {

        CallIndexIntData() {
        }

        /**
         * Returns a lookup created inside this class, so that StateField and ReferenceField can
         * reach its private fields by name; the field name strings used in Inlined must match the
         * declarations below.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

        /**
         * Holds the inlined state of two sub-nodes: 16 bits for the class lookup and 1 bit for the
         * raise node.
         */
        @CompilationFinal @UnsafeAccessedField private int callIndexInt_state_0_;
        /**
         * These two node slots back the inlined GetClassNode used by doCallIndexInt.
         */
        @Child @UnsafeAccessedField private Node callIndexInt_getClassNode__field1_;
        @Child @UnsafeAccessedField private Node callIndexInt_getClassNode__field2_;
        /**
         * This single node slot backs the inlined lazy raise node.
         */
        @Child @UnsafeAccessedField private Node callIndexInt_raiseNode__field1_;
    }

    @GeneratedBy(PyNumberIndexNode.class)
    @DenyReplace
    private static final class CallIndexData extends Node implements SpecializationDataNode {

        CallIndexData() {
        }

        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

        /**
         * Bits 0-16 serve the argument class lookup and the raise node; bits 17-21 serve the
         * inlined exact int check.
         */
        @CompilationFinal @UnsafeAccessedField private int callIndex_state_0_;
        /**
         * Only bits 0-15 are used, by the result class lookup.
         */
        @CompilationFinal @UnsafeAccessedField private int callIndex_state_1_;
        /**
         * These node slots back the class lookup applied to the argument item.
         */
        @Child @UnsafeAccessedField private Node callIndex_getClassNode__field1_;
        @Child @UnsafeAccessedField private Node callIndex_getClassNode__field2_;
        @Child @UnsafeAccessedField private Node callIndex_raiseNode__field1_;
        /**
         * These node slots back the GetClassNode named resultClassNode, which is separate from the
         * one applied to the argument.
         */
        @Child @UnsafeAccessedField private Node callIndex_resultClassNode__field1_;
        @Child @UnsafeAccessedField private Node callIndex_resultClassNode__field2_;
        /**
         * These three children are assigned in executeAndSpecialize before this data node is
         * published, so a reader that sees the published node also sees them set.
         */
        @Child IsSubtypeNode resultSubtype_;
        @Child WarningsModuleBuiltins.WarnNode warnNode_;
        @Child PythonObjectFactory factory_;
    }

    @GeneratedBy(PyNumberIndexNode.class)
    @DenyReplace
    private static final class Uncached extends PyNumberIndexNode implements UnadoptableNode {

        @Override
        public Object execute(Frame frame,Node inliningTarget, Object item) {
            // If this is reached from compiled code it deoptimizes, so the uncached path runs only
            // in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The test order matches the Inlined node: Integer, then Long, then PInt, then the
            // special method call.
            if ((item instanceof Integer)) {
                int intItem = (int) item;
                return PyNumberIndexNode.doInt(intItem);
            }
            if ((item instanceof Long)) {
                long longItem = (long) item;
                return PyNumberIndexNode.doLong(longItem);
            }
            if (item instanceof PInt) {
                PInt pintItem = (PInt) item;
                return PyNumberIndexNode.doPInt(pintItem);
            }
            // Every helper comes from its getUncached factory, and inliningTarget is passed where
            // the Inlined node passes its CallIndexData. GetClassNode and IsSubtypeNode each
            // appear twice: once for the argument checks and once for the result checks.
            return PyNumberIndexNode.doCallIndex((VirtualFrame) frame, inliningTarget, item, GetClassNode.getUncached(), LookupSpecialMethodSlotNode.getUncached(SpecialMethodSlot.Index), CallUnaryMethodNode.getUncached(), IsSubtypeNode.getUncached(), PRaiseNode.Lazy.getUncached(), GetClassNode.getUncached(), IsSubtypeNode.getUncached(), PyLongCheckExactNode.getUncached(), WarningsModuleBuiltins.WarnNode.getUncached(), PythonObjectFactory.getUncached());
        }

    }

    @GeneratedBy(PyNumberIndexNode.class)
    @DenyReplace
    private static final class Inlined extends PyNumberIndexNode implements UnadoptableNode {

        /**
         * Six bits: 0 doInt, 1 doLong, 2 doPInt, 3 doCallIndexInt, 4 exclusion of doCallIndexInt,
         * 5 doCallIndex.
         */
        private final InlineSupport.StateField state_0_;
        /**
         * Reference slots 1-3 hold nodes shared by both call-based paths, so switching from
         * doCallIndexInt to doCallIndex reuses the same lookup, call and subtype nodes.
         */
        private final InlineSupport.ReferenceField<LookupSpecialMethodSlotNode> lookupIndex;
        private final InlineSupport.ReferenceField<CallUnaryMethodNode> callIndex;
        private final InlineSupport.ReferenceField<IsSubtypeNode> isSubtype;
        /**
         * Slots 4 and 5 hold the per-path data nodes; a path is ready only when its state bit is
         * set and its slot is non-null.
         */
        private final InlineSupport.ReferenceField<CallIndexIntData> callIndexInt_cache;
        private final InlineSupport.ReferenceField<CallIndexData> callIndex_cache;
        /**
         * These inlined sub-nodes keep their state and children in the data node's fields, not in
         * this object. That is why the data node is handed to the do methods as s1_ or s2_.
         */
        private final GetClassNode callIndexInt_getClassNode_;
        private final PRaiseNode.Lazy callIndexInt_raiseNode_;
        private final GetClassNode callIndex_getClassNode_;
        private final PRaiseNode.Lazy callIndex_raiseNode_;
        private final GetClassNode callIndex_resultClassNode_;
        private final PyLongCheckExactNode callIndex_isInt_;

        /**
         * Claims the host fields in the order fixed by the RequiredField list on inline: a 6-bit
         * state, then five node references at indices 1 to 5.
         */
        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(PyNumberIndexNode.class);
            // Takes 6 state bits from index 0, matching the bits = 6 requirement on inline.
            this.state_0_ = target.getState(0, 6);
            this.lookupIndex = target.getReference(1, LookupSpecialMethodSlotNode.class);
            this.callIndex = target.getReference(2, CallUnaryMethodNode.class);
            this.isSubtype = target.getReference(3, IsSubtypeNode.class);
            this.callIndexInt_cache = target.getReference(4, CallIndexIntData.class);
            this.callIndex_cache = target.getReference(5, CallIndexData.class);
            // Each inlined sub-node gets its own slice of a data node's state int through
            // subUpdater(offset, length). Here the class lookup takes offset 0 with 16 bits and
            // the raise node takes offset 16 with 1 bit, so the two slices never overlap.
            this.callIndexInt_getClassNode_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, PyNumberIndexNodeGen.CALL_INDEX_INT_PY_NUMBER_INDEX_NODE_CALL_INDEX_INT_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(CallIndexIntData.lookup_(), "callIndexInt_getClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(CallIndexIntData.lookup_(), "callIndexInt_getClassNode__field2_", Node.class)));
            this.callIndexInt_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, PyNumberIndexNodeGen.CALL_INDEX_INT_PY_NUMBER_INDEX_NODE_CALL_INDEX_INT_STATE_0_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(CallIndexIntData.lookup_(), "callIndexInt_raiseNode__field1_", Node.class)));
            this.callIndex_getClassNode_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, PyNumberIndexNodeGen.CALL_INDEX_PY_NUMBER_INDEX_NODE_CALL_INDEX_STATE_0_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(CallIndexData.lookup_(), "callIndex_getClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(CallIndexData.lookup_(), "callIndex_getClassNode__field2_", Node.class)));
            this.callIndex_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, PyNumberIndexNodeGen.CALL_INDEX_PY_NUMBER_INDEX_NODE_CALL_INDEX_STATE_0_UPDATER.subUpdater(16, 1), InlineSupport.ReferenceField.create(CallIndexData.lookup_(), "callIndex_raiseNode__field1_", Node.class)));
            // The result class lookup gets the whole low 16 bits of the second word, because the
            // first word already uses bits 0-16 for the argument's class lookup and raise node.
            this.callIndex_resultClassNode_ = GetClassNodeGen.inline(InlineTarget.create(GetClassNode.class, PyNumberIndexNodeGen.CALL_INDEX_PY_NUMBER_INDEX_NODE_CALL_INDEX_STATE_1_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(CallIndexData.lookup_(), "callIndex_resultClassNode__field1_", Node.class), InlineSupport.ReferenceField.create(CallIndexData.lookup_(), "callIndex_resultClassNode__field2_", Node.class)));
            // The exact int check has no node fields, only bits 17-21 of the first CallIndexData
            // state word.
            this.callIndex_isInt_ = PyLongCheckExactNodeGen.inline(InlineTarget.create(PyLongCheckExactNode.class, PyNumberIndexNodeGen.CALL_INDEX_PY_NUMBER_INDEX_NODE_CALL_INDEX_STATE_0_UPDATER.subUpdater(17, 5)));
        }

        @Override
        public Object execute(Frame frame,Node inliningTarget, Object item) {
            int state_0 = state_0_.get(inliningTarget);
            // The mask 0b101111 covers every active-path bit and leaves out bit 4, which only
            // records an exclusion and selects no path by itself.
            if ((state_0 & 0b00101111) != 0 /* is-state_0 doInt(int) || doLong(long) || doPInt(PInt) || doCallIndexInt(VirtualFrame, CallIndexIntData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy) || doCallIndex(VirtualFrame, CallIndexData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy, GetClassNode, IsSubtypeNode, PyLongCheckExactNode, WarningsModuleBuiltins.WarnNode, PythonObjectFactory) */) {
                // Each primitive path is guarded both by its bit and by the item's Java type. For
                // example, with state 0b1 and a Long item, every test fails, so the call goes to
                // specialization, which adds bit 1.
                if ((state_0 & 0b1) != 0 /* is-state_0 doInt(int) */ && (item instanceof Integer)) {
                    int intItem = (int) item;
                    return PyNumberIndexNode.doInt(intItem);
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 doLong(long) */ && (item instanceof Long)) {
                    long longItem = (long) item;
                    return PyNumberIndexNode.doLong(longItem);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 doPInt(PInt) */ && item instanceof PInt) {
                    PInt pintItem = (PInt) item;
                    return PyNumberIndexNode.doPInt(pintItem);
                }
                // The call-based paths have no type guard here, so once bit 3 or bit 5 is set they
                // take any item that did not match an enabled primitive path above.
                if ((state_0 & 0b101000) != 0 /* is-state_0 doCallIndexInt(VirtualFrame, CallIndexIntData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy) || doCallIndex(VirtualFrame, CallIndexData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy, GetClassNode, IsSubtypeNode, PyLongCheckExactNode, WarningsModuleBuiltins.WarnNode, PythonObjectFactory) */) {
                    if ((state_0 & 0b1000) != 0 /* is-state_0 doCallIndexInt(VirtualFrame, CallIndexIntData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy) */) {
                        // The cache and the shared nodes are each re-read and null-checked before
                        // use; a null falls through to the slow path.
                        CallIndexIntData s1_ = callIndexInt_cache.get(inliningTarget);
                        if (s1_ != null) {
                            {
                                LookupSpecialMethodSlotNode lookupIndexNode_ = this.lookupIndex.get(inliningTarget);
                                if (lookupIndexNode_ != null) {
                                    CallUnaryMethodNode callIndexNode__ = this.callIndex.get(inliningTarget);
                                    if (callIndexNode__ != null) {
                                        IsSubtypeNode isSubtypeNode_ = this.isSubtype.get(inliningTarget);
                                        if (isSubtypeNode_ != null) {
                                            try {
                                                // The data node s1_ is passed as the inlining target
                                                // for the class lookup and raise node whose fields
                                                // it holds.
                                                return PyNumberIndexNode.doCallIndexInt((VirtualFrame) frame, s1_, item, this.callIndexInt_getClassNode_, lookupIndexNode_, callIndexNode__, isSubtypeNode_, this.callIndexInt_raiseNode_);
                                            } catch (UnexpectedResultException ex) {
                                                // The value carried by the exception is still the
                                                // answer for this call; the handler also turns the
                                                // path off so it is not tried again.
                                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                                state_0 = state_0 & 0xfffffff7 /* remove-state_0 doCallIndexInt(VirtualFrame, CallIndexIntData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy) */;
                                                // Bit 4 stops executeAndSpecialize from reinstalling
                                                // doCallIndexInt, so later non-primitive items go to
                                                // doCallIndex instead.
                                                state_0 = state_0 | 0b10000 /* add-state_0 exclude doCallIndexInt */;
                                                this.state_0_.set(inliningTarget, state_0);
                                                // Clearing the slot detaches the data node from this
                                                // host, while the shared nodes in slots 1-3 stay
                                                // available for doCallIndex.
                                                this.callIndexInt_cache.set(inliningTarget, null);
                                                return ex.getResult();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when doCallIndexInt was not taken, either because its bit is
                    // clear or because its cache or a shared node was null.
                    if ((state_0 & 0b100000) != 0 /* is-state_0 doCallIndex(VirtualFrame, CallIndexData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy, GetClassNode, IsSubtypeNode, PyLongCheckExactNode, WarningsModuleBuiltins.WarnNode, PythonObjectFactory) */) {
                        CallIndexData s2_ = callIndex_cache.get(inliningTarget);
                        if (s2_ != null) {
                            {
                                LookupSpecialMethodSlotNode lookupIndexNode__1 = this.lookupIndex.get(inliningTarget);
                                if (lookupIndexNode__1 != null) {
                                    CallUnaryMethodNode callIndexNode__1 = this.callIndex.get(inliningTarget);
                                    if (callIndexNode__1 != null) {
                                        IsSubtypeNode isSubtypeNode__1 = this.isSubtype.get(inliningTarget);
                                        if (isSubtypeNode__1 != null) {
                                            // The path-specific children resultSubtype_, warnNode_
                                            // and factory_ come from the data node, while the
                                            // shared lookup, call and subtype nodes come from
                                            // slots 1-3.
                                            return PyNumberIndexNode.doCallIndex((VirtualFrame) frame, s2_, item, this.callIndex_getClassNode_, lookupIndexNode__1, callIndexNode__1, isSubtypeNode__1, this.callIndex_raiseNode_, this.callIndex_resultClassNode_, s2_.resultSubtype_, this.callIndex_isInt_, s2_.warnNode_, s2_.factory_);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Compiled code is invalidated before the state changes, so compiled code never keeps
            // running with an outdated state word.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frame, inliningTarget, item);
        }

        /**
         * Slow path, reached only when the fast path found nothing usable. It picks the first path
         * that fits the item, records its bit, allocates any data node that path needs and runs
         * it.
         */
        private Object executeAndSpecialize(Frame frame,Node inliningTarget, Object item) {
            int state_0 = state_0_.get(inliningTarget);
            // The primitive paths need no cached nodes, so only their state bit is added.
            if ((item instanceof Integer)) {
                int intItem = (int) item;
                this.state_0_.set(inliningTarget, state_0 = state_0 | 0b1 /* add-state_0 doInt(int) */);
                return PyNumberIndexNode.doInt(intItem);
            }
            if ((item instanceof Long)) {
                long longItem = (long) item;
                this.state_0_.set(inliningTarget, state_0 = state_0 | 0b10 /* add-state_0 doLong(long) */);
                return PyNumberIndexNode.doLong(longItem);
            }
            if (item instanceof PInt) {
                PInt pintItem = (PInt) item;
                this.state_0_.set(inliningTarget, state_0 = state_0 | 0b100 /* add-state_0 doPInt(PInt) */);
                return PyNumberIndexNode.doPInt(pintItem);
            }
            // doCallIndexInt is tried first unless doCallIndex is already installed (bit 5) or
            // doCallIndexInt was excluded (bit 4). For example, with state 0b10000 this block is
            // skipped and the item goes straight to doCallIndex.
            if ((state_0 & 0b100000) == 0 /* is-not-state_0 doCallIndex(VirtualFrame, CallIndexData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy, GetClassNode, IsSubtypeNode, PyLongCheckExactNode, WarningsModuleBuiltins.WarnNode, PythonObjectFactory) */ && (state_0 & 0b10000) == 0 /* is-not-state_0 exclude doCallIndexInt */) {
                {
                    // The data node is inserted under the host node, so that its children are
                    // adopted into the host's tree.
                    CallIndexIntData s1_ = ((CallIndexIntData) inliningTarget.insert(new CallIndexIntData()));
                    LookupSpecialMethodSlotNode lookupIndexShared = this.lookupIndex.get(inliningTarget);
                    // The shared helper in slot 1 is reused if another path already created it;
                    // otherwise a new one is created as a child of the new data node.
                    LookupSpecialMethodSlotNode lookupIndexNode_ = lookupIndexShared != null ? lookupIndexShared : (LookupSpecialMethodSlotNode) s1_.insert((LookupSpecialMethodSlotNode.create(SpecialMethodSlot.Index)));
                    // A null node is rejected because null in a shared slot means "not yet
                    // initialized" and could not be told apart from an empty slot.
                    if (lookupIndexNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    // The helper is published only if the slot is still empty, so a node that is
                    // already shared is never replaced.
                    if (this.lookupIndex.get(inliningTarget) == null) {
                        this.lookupIndex.set(inliningTarget, lookupIndexNode_);
                    }
                    CallUnaryMethodNode callIndexShared = this.callIndex.get(inliningTarget);
                    CallUnaryMethodNode callIndexNode__ = callIndexShared != null ? callIndexShared : (CallUnaryMethodNode) s1_.insert((CallUnaryMethodNode.create()));
                    if (callIndexNode__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    if (this.callIndex.get(inliningTarget) == null) {
                        this.callIndex.set(inliningTarget, callIndexNode__);
                    }
                    IsSubtypeNode isSubtypeShared = this.isSubtype.get(inliningTarget);
                    IsSubtypeNode isSubtypeNode_ = isSubtypeShared != null ? isSubtypeShared : (IsSubtypeNode) s1_.insert((IsSubtypeNode.create()));
                    if (isSubtypeNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    if (this.isSubtype.get(inliningTarget) == null) {
                        this.isSubtype.set(inliningTarget, isSubtypeNode_);
                    }
                    // The store fence orders all the writes above before the cache becomes
                    // visible, so a thread that reads the cache reference also sees its children
                    // set up.
                    VarHandle.storeStoreFence();
                    // The cache is set before the state bit; the fast path checks the bit and then
                    // also requires a non-null cache.
                    this.callIndexInt_cache.set(inliningTarget, s1_);
                    this.state_0_.set(inliningTarget, state_0 = state_0 | 0b1000 /* add-state_0 doCallIndexInt(VirtualFrame, CallIndexIntData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy) */);
                    try {
                        return PyNumberIndexNode.doCallIndexInt((VirtualFrame) frame, s1_, item, this.callIndexInt_getClassNode_, lookupIndexNode_, callIndexNode__, isSubtypeNode_, this.callIndexInt_raiseNode_);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // The state is read again because the call may have run other code that
                        // updated this host's state; the exclusion is then applied to the current
                        // value.
                        state_0 = state_0_.get(inliningTarget);
                        state_0 = state_0 & 0xfffffff7 /* remove-state_0 doCallIndexInt(VirtualFrame, CallIndexIntData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy) */;
                        state_0 = state_0 | 0b10000 /* add-state_0 exclude doCallIndexInt */;
                        this.state_0_.set(inliningTarget, state_0);
                        this.callIndexInt_cache.set(inliningTarget, null);
                        return ex.getResult();
                    }
                }
            }
            {
                // General path, also taken whenever doCallIndexInt is blocked. It builds a
                // CallIndexData with the same shared-node handling as above, plus three nodes of
                // its own.
                CallIndexData s2_ = ((CallIndexData) inliningTarget.insert(new CallIndexData()));
                LookupSpecialMethodSlotNode lookupIndexShared__1 = this.lookupIndex.get(inliningTarget);
                LookupSpecialMethodSlotNode lookupIndexNode__1 = lookupIndexShared__1 != null ? lookupIndexShared__1 : (LookupSpecialMethodSlotNode) s2_.insert((LookupSpecialMethodSlotNode.create(SpecialMethodSlot.Index)));
                if (lookupIndexNode__1 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
                if (this.lookupIndex.get(inliningTarget) == null) {
                    this.lookupIndex.set(inliningTarget, lookupIndexNode__1);
                }
                CallUnaryMethodNode callIndexShared__1 = this.callIndex.get(inliningTarget);
                CallUnaryMethodNode callIndexNode__1 = callIndexShared__1 != null ? callIndexShared__1 : (CallUnaryMethodNode) s2_.insert((CallUnaryMethodNode.create()));
                if (callIndexNode__1 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
                if (this.callIndex.get(inliningTarget) == null) {
                    this.callIndex.set(inliningTarget, callIndexNode__1);
                }
                IsSubtypeNode isSubtypeShared__1 = this.isSubtype.get(inliningTarget);
                IsSubtypeNode isSubtypeNode__1 = isSubtypeShared__1 != null ? isSubtypeShared__1 : (IsSubtypeNode) s2_.insert((IsSubtypeNode.create()));
                if (isSubtypeNode__1 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
                if (this.isSubtype.get(inliningTarget) == null) {
                    this.isSubtype.set(inliningTarget, isSubtypeNode__1);
                }
                // These three children belong to this path alone and are never stored in shared
                // slots; requireNonNull makes a null initializer result fail at once.
                IsSubtypeNode resultSubtype__ = s2_.insert((IsSubtypeNode.create()));
                Objects.requireNonNull(resultSubtype__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.resultSubtype_ = resultSubtype__;
                WarningsModuleBuiltins.WarnNode warnNode__ = s2_.insert((WarningsModuleBuiltins.WarnNode.create()));
                Objects.requireNonNull(warnNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.warnNode_ = warnNode__;
                PythonObjectFactory factory__ = s2_.insert((PythonObjectFactory.create()));
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.factory_ = factory__;
                // This fence is needed before publishing for the same visibility reason as with
                // the doCallIndexInt data.
                VarHandle.storeStoreFence();
                this.callIndex_cache.set(inliningTarget, s2_);
                // Installing doCallIndex replaces doCallIndexInt: its cache is dropped and bit 3
                // is cleared. For example, state 0b001001 becomes 0b100001.
                this.callIndexInt_cache.set(inliningTarget, null);
                state_0 = state_0 & 0xfffffff7 /* remove-state_0 doCallIndexInt(VirtualFrame, CallIndexIntData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy) */;
                this.state_0_.set(inliningTarget, state_0 = state_0 | 0b100000 /* add-state_0 doCallIndex(VirtualFrame, CallIndexData, Object, GetClassNode, LookupSpecialMethodSlotNode, CallUnaryMethodNode, IsSubtypeNode, Lazy, GetClassNode, IsSubtypeNode, PyLongCheckExactNode, WarningsModuleBuiltins.WarnNode, PythonObjectFactory) */);
                // Runs the general path for this first item with the nodes just set up.
                return PyNumberIndexNode.doCallIndex((VirtualFrame) frame, s2_, item, this.callIndex_getClassNode_, lookupIndexNode__1, callIndexNode__1, isSubtypeNode__1, this.callIndex_raiseNode_, this.callIndex_resultClassNode_, resultSubtype__, this.callIndex_isInt_, warnNode__, factory__);
            }
        }

    }

    @NeverDefault
    public static PyNumberIndexNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static PyNumberIndexNode inline(@RequiredField(bits = 6, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * Created once when the class is initialized and returned by every getUncached call.
     */
    private static final Uncached UNCACHED = new Uncached();

}
