/*
 * Implements the ForeignSequenceStorage read, unconverted-read, write, remove and clear nodes,
 * each in two forms. The inlined form keeps its state bits and cached helper nodes in fields of a
 * host node. The uncached singleton fetches uncached helpers on every call. On its first
 * execution, an inlined node leaves compiled code, inserts an InteropLibrary dispatched up to the
 * call-site inline cache depth plus a GilNode (or a PForeignToPTypeNode for reads), sets state bit
 * 0, and then delegates to the matching static method on ForeignSequenceStorage. ReadNode builds
 * on ReadNoConversionNode, and ClearNode builds on RemoveNode, by handing part of their own state
 * and reference fields to the inner node.
 */
package com.oracle.graal.python.runtime.sequence.storage;

import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.interop.PForeignToPTypeNode;
import com.oracle.graal.python.runtime.GilNode;
import com.oracle.graal.python.runtime.PythonOptions;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ForeignSequenceStorage.class)
public final class ForeignSequenceStorageFactory {

    /**
     * Resolved once and shared by the unconverted-read, write and remove nodes: inlined forms ask
     * it for a dispatched library, uncached forms ask it for the uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Factory for ReadNode: an inlined form that caches a PForeignToPTypeNode next to an inlined
     * ReadNoConversionNode, and a stateless uncached form.
     */
    @GeneratedBy(ForeignSequenceStorage.ReadNode.class)
    public static final class ReadNodeGen {

        /**
         * One instance serves every uncached caller, because the uncached form holds no state and
         * looks up its helpers on each call.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Returns the shared singleton, so callers never get null and never get a new instance.
         */
        @NeverDefault
        public static ForeignSequenceStorage.ReadNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must supply a 3-bit state field and four Node references, in this order: state
         * at index 0, three references for the inner unconverted-read node, and the
         * PForeignToPTypeNode reference at index 4.
         */
        @NeverDefault
        public static ForeignSequenceStorage.ReadNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Holds no cached data of its own; every value lives in the inlining target's fields,
         * reached through the field handles below, so one instance can serve many host nodes.
         */
        @GeneratedBy(ForeignSequenceStorage.ReadNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignSequenceStorage.ReadNode implements UnadoptableNode {

            /**
             * Bit 0 marks this node as specialized; bits 1 and 2 belong to the inner
             * ReadNoConversionNode.
             */
            private final InlineSupport.StateField stateField;
            /**
             * Only passed on to the inner node, which reads them back as its InteropLibrary,
             * GilNode and raise-node slots; this class itself never reads them.
             */
            private final InlineSupport.ReferenceField<Node> readNoConversionNodeRef1;
            private final InlineSupport.ReferenceField<Node> readNoConversionNodeRef2;
            private final InlineSupport.ReferenceField<Node> readNoConversionNodeRef3;
            /**
             * Stays null in the host until the first execution stores the conversion node.
             */
            private final InlineSupport.ReferenceField<PForeignToPTypeNode> toPythonNodeRef;

            /**
             * Built once in the constructor over the shared fields, so its own specialization
             * state is kept in the host and not in this object.
             */
            private final ForeignSequenceStorage.ReadNoConversionNode readNoConversionNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ForeignSequenceStorage.ReadNode.class);
                // Claims 3 bits starting at offset 0 of the host's state field.
                this.stateField = target.getState(0, 3);
                this.readNoConversionNodeRef1 = target.getReference(1, Node.class);
                this.readNoConversionNodeRef2 = target.getReference(2, Node.class);
                this.readNoConversionNodeRef3 = target.getReference(3, Node.class);
                this.toPythonNodeRef = target.getReference(4, PForeignToPTypeNode.class);
                // The inner node sees a 2-bit view starting at bit 1. Its own bit 0 is the host's
                // value 2, and its raise-node bit is the host's value 4, so a fully specialized
                // host can show state 7.
                this.readNoConversionNode_ = ReadNoConversionNodeGen.inline(InlineSupport.InlineTarget.create(ForeignSequenceStorage.ReadNoConversionNode.class, stateField.subUpdater(1, 2), readNoConversionNodeRef1, readNoConversionNodeRef2, readNoConversionNodeRef3));
            }

            @Override
            public Object execute(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                // Fast path: uses the cached conversion node only when bit 0 is set, and checks
                // the reference as well, since the host may show the bit before the reference
                // under a racing write.
                int state_0 = stateField.get(inliningTarget);
                if ((state_0 & 1) != 0) {
                    PForeignToPTypeNode toPythonNode__ = this.toPythonNodeRef.get(inliningTarget);
                    if (toPythonNode__ != null) {
                        // Checks, with assertions on, that the inlining target really owns the
                        // fields this node and its inner node were built with.
                        assert InlineSupport.validate(inliningTarget, stateField, readNoConversionNodeRef1, readNoConversionNodeRef2, readNoConversionNodeRef3);
                        return ForeignSequenceStorage.ReadNode.read(inliningTarget, sequence, index, this.readNoConversionNode_, toPythonNode__);
                    }
                }
                // Any miss leaves compiled code and drops it, so the specializing path runs only
                // in the interpreter and later compilations can see the new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, sequence, index);
            }

            /**
             * Runs once per host in the normal case: stores a fresh conversion node, marks bit 0,
             * then reads with it, so the first call already returns a converted value.
             */
            private Object executeAndSpecialize(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                int state_0 = stateField.get(inliningTarget);
                // insert adopts the new node under the inlining target, so it gets a parent and a
                // place in the host's tree.
                PForeignToPTypeNode toPythonNode__ = inliningTarget.insert(PForeignToPTypeNode.create());
                Objects.requireNonNull(toPythonNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the node's construction visible before its reference is published, so a
                // thread that sees the reference never sees a half-built node.
                VarHandle.storeStoreFence();
                this.toPythonNodeRef.set(inliningTarget, toPythonNode__);
                // The bit is set only after the reference is stored, so the fast path that tests
                // the bit finds a usable node.
                state_0 = state_0 | 1;
                stateField.set(inliningTarget, state_0);
                assert InlineSupport.validate(inliningTarget, stateField, readNoConversionNodeRef1, readNoConversionNodeRef2, readNoConversionNodeRef3);
                return ForeignSequenceStorage.ReadNode.read(inliningTarget, sequence, index, this.readNoConversionNode_, toPythonNode__);
            }

        }

        /**
         * Used where no node tree is specialized; each call takes uncached conversion and
         * unconverted-read nodes and keeps nothing between calls.
         */
        @GeneratedBy(ForeignSequenceStorage.ReadNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignSequenceStorage.ReadNode implements UnadoptableNode {

            /**
             * The boundary keeps this generic path out of partial evaluation, so uncached lookups
             * are never compiled into the caller.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                PForeignToPTypeNode toPythonNode__ = PForeignToPTypeNode.getUncached();
                return ForeignSequenceStorage.ReadNode.read(inliningTarget, sequence, index, ReadNoConversionNodeGen.getUncached(), toPythonNode__);
            }

        }
    }

    /**
     * Factory for ReadNoConversionNode: reads an element through interop under a GilNode with a
     * lazily created raise node, and passes the element on without the Python conversion step.
     */
    @GeneratedBy(ForeignSequenceStorage.ReadNoConversionNode.class)
    public static final class ReadNoConversionNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static ForeignSequenceStorage.ReadNoConversionNode getUncached() {
            return UNCACHED;
        }

        /**
         * Needs 2 state bits and three Node references: InteropLibrary at index 1, GilNode at
         * index 2, and the lazy raise node's slot at index 3.
         */
        @NeverDefault
        public static ForeignSequenceStorage.ReadNoConversionNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(ForeignSequenceStorage.ReadNoConversionNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignSequenceStorage.ReadNoConversionNode implements UnadoptableNode {

            /**
             * Bit 0 marks this node as specialized; bit 1 is handed to the lazy raise node.
             */
            private final InlineSupport.StateField stateField;
            /**
             * Both helpers stay null until the first execution; the fast path needs both to be
             * non-null together with bit 0.
             */
            private final InlineSupport.ReferenceField<InteropLibrary> interopRef;
            private final InlineSupport.ReferenceField<GilNode> gilRef;
            /**
             * Filled only by the lazy raise node, and only if it is ever asked to raise, so reads
             * that never fail pay nothing for it.
             */
            private final InlineSupport.ReferenceField<Node> raiseNodeRef;

            /**
             * Passed to read instead of a ready-made raise node, so the raise node is created only
             * on the error path.
             */
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ForeignSequenceStorage.ReadNoConversionNode.class);
                this.stateField = target.getState(0, 2);
                this.interopRef = target.getReference(1, InteropLibrary.class);
                this.gilRef = target.getReference(2, GilNode.class);
                this.raiseNodeRef = target.getReference(3, Node.class);
                // Gives the lazy raise node a 1-bit view at offset 1, which keeps it from ever
                // touching bit 0.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, stateField.subUpdater(1, 1), raiseNodeRef));
            }

            @Override
            public Object execute(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                int state_0 = stateField.get(inliningTarget);
                // Checks the bit first, then both references; if any is missing the call falls
                // through to respecializing.
                if ((state_0 & 1) != 0) {
                    InteropLibrary interopLibrary__ = this.interopRef.get(inliningTarget);
                    if (interopLibrary__ != null) {
                        GilNode gilNode__ = this.gilRef.get(inliningTarget);
                        if (gilNode__ != null) {
                            assert InlineSupport.validate(inliningTarget, stateField, raiseNodeRef);
                            return ForeignSequenceStorage.ReadNoConversionNode.read(inliningTarget, sequence, index, interopLibrary__, gilNode__, this.raiseNode_);
                        }
                    }
                }
                // Also reached after a racing half-published state, which leads to respecializing;
                // the new nodes then replace what was stored.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, sequence, index);
            }

            private Object executeAndSpecialize(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                int state_0 = stateField.get(inliningTarget);
                InteropLibrary interopLibrary__;
                GilNode gilNode__;
                // A dispatched library handles receivers of different types, caching up to the
                // configured call-site depth before it goes generic.
                interopLibrary__ = inliningTarget.insert(INTEROP_LIBRARY.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                // Guards the rule that a cached value is never the default, because a null here
                // would be read as not yet initialized.
                Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.interopRef.set(inliningTarget, interopLibrary__);
                // The GilNode is inserted after the library, each behind its own fence, so each
                // reference is published only once its node is fully built.
                gilNode__ = inliningTarget.insert(GilNode.create());
                Objects.requireNonNull(gilNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gilRef.set(inliningTarget, gilNode__);
                // Marks the specialization done only after both references are stored.
                state_0 = state_0 | 1;
                stateField.set(inliningTarget, state_0);
                assert InlineSupport.validate(inliningTarget, stateField, raiseNodeRef);
                // The first call reads with the newly stored helpers, so it returns the same
                // result as later fast-path calls.
                return ForeignSequenceStorage.ReadNoConversionNode.read(inliningTarget, sequence, index, interopLibrary__, gilNode__, this.raiseNode_);
            }

        }

        /**
         * Stateless fallback: each call fetches the uncached interop library, GIL node and lazy
         * raise node and keeps none of them.
         */
        @GeneratedBy(ForeignSequenceStorage.ReadNoConversionNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignSequenceStorage.ReadNoConversionNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                // getUncached gives a library that works for any receiver, trading speed for
                // having no cache.
                InteropLibrary interopLibrary__ = INTEROP_LIBRARY.getUncached();
                GilNode gilNode__ = GilNode.getUncached();
                PRaiseNode.Lazy raiseNode_ = PRaiseNode.Lazy.getUncached();
                return ForeignSequenceStorage.ReadNoConversionNode.read(inliningTarget, sequence, index, interopLibrary__, gilNode__, raiseNode_);
            }

        }
    }

    /**
     * Factory for WriteNode: stores a value into the foreign sequence through interop under a
     * GilNode, with a lazily created raise node for failures.
     */
    @GeneratedBy(ForeignSequenceStorage.WriteNode.class)
    public static final class WriteNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static ForeignSequenceStorage.WriteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Same layout as the unconverted-read node: 2 state bits, then InteropLibrary, GilNode and
         * raise-node references at indexes 1 to 3.
         */
        @NeverDefault
        public static ForeignSequenceStorage.WriteNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(ForeignSequenceStorage.WriteNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignSequenceStorage.WriteNode implements UnadoptableNode {

            /**
             * Bit 0 marks this node as specialized; bit 1 is handed to the lazy raise node.
             */
            private final InlineSupport.StateField stateField;
            private final InlineSupport.ReferenceField<InteropLibrary> interopRef;
            private final InlineSupport.ReferenceField<GilNode> gilRef;
            private final InlineSupport.ReferenceField<Node> raiseNodeRef;

            /**
             * Handed to write for the error path, so a raise node is created only when a write
             * actually fails.
             */
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ForeignSequenceStorage.WriteNode.class);
                // Claims 2 bits starting at offset 0 of the host's state field.
                this.stateField = target.getState(0, 2);
                this.interopRef = target.getReference(1, InteropLibrary.class);
                this.gilRef = target.getReference(2, GilNode.class);
                this.raiseNodeRef = target.getReference(3, Node.class);
                // A 1-bit view at offset 1 keeps the raise node's initialization separate from
                // this node's bit 0.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, stateField.subUpdater(1, 1), raiseNodeRef));
            }

            @Override
            public void execute(Node inliningTarget, ForeignSequenceStorage sequence, int index, Object value) {
                int state_0 = stateField.get(inliningTarget);
                // Fast path: bit 0 plus both non-null references; otherwise the call
                // respecializes.
                if ((state_0 & 1) != 0) {
                    InteropLibrary interopLibrary__ = this.interopRef.get(inliningTarget);
                    if (interopLibrary__ != null) {
                        GilNode gilNode__ = this.gilRef.get(inliningTarget);
                        if (gilNode__ != null) {
                            assert InlineSupport.validate(inliningTarget, stateField, raiseNodeRef);
                            // Returns right after the store; the result and any error come from
                            // write itself.
                            ForeignSequenceStorage.WriteNode.write(inliningTarget, sequence, index, value, interopLibrary__, gilNode__, this.raiseNode_);
                            return;
                        }
                    }
                }
                // Missing state sends the call to the interpreter, where the helpers are created
                // and the write is carried out.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(inliningTarget, sequence, index, value);
                return;
            }

            /**
             * Stores the dispatched library and then the GilNode, each after a fence, sets bit 0,
             * and performs the first write with those helpers.
             */
            private void executeAndSpecialize(Node inliningTarget, ForeignSequenceStorage sequence, int index, Object value) {
                int state_0 = stateField.get(inliningTarget);
                InteropLibrary interopLibrary__;
                GilNode gilNode__;
                // The dispatched library is sized by the call-site inline cache depth option, as
                // in the read path.
                interopLibrary__ = inliningTarget.insert(INTEROP_LIBRARY.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.interopRef.set(inliningTarget, interopLibrary__);
                gilNode__ = inliningTarget.insert(GilNode.create());
                Objects.requireNonNull(gilNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gilRef.set(inliningTarget, gilNode__);
                // Setting the bit last means the fast path never tests a state where a helper
                // reference is still null.
                state_0 = state_0 | 1;
                stateField.set(inliningTarget, state_0);
                assert InlineSupport.validate(inliningTarget, stateField, raiseNodeRef);
                ForeignSequenceStorage.WriteNode.write(inliningTarget, sequence, index, value, interopLibrary__, gilNode__, this.raiseNode_);
                return;
            }

        }

        /**
         * Uncached WriteNode: fetches uncached helpers on each call, so the shared singleton can
         * serve every caller.
         */
        @GeneratedBy(ForeignSequenceStorage.WriteNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignSequenceStorage.WriteNode implements UnadoptableNode {

            /**
             * The boundary keeps interpreter-only uncached lookups from being compiled into
             * callers.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(Node inliningTarget, ForeignSequenceStorage sequence, int index, Object value) {
                InteropLibrary interopLibrary__ = INTEROP_LIBRARY.getUncached();
                GilNode gilNode__ = GilNode.getUncached();
                PRaiseNode.Lazy raiseNode_ = PRaiseNode.Lazy.getUncached();
                ForeignSequenceStorage.WriteNode.write(inliningTarget, sequence, index, value, interopLibrary__, gilNode__, raiseNode_);
                return;
            }

        }
    }

    /**
     * Factory for RemoveNode: deletes the element at an index through interop under a GilNode, and
     * ClearNode reuses it.
     */
    @GeneratedBy(ForeignSequenceStorage.RemoveNode.class)
    public static final class RemoveNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static ForeignSequenceStorage.RemoveNode getUncached() {
            return UNCACHED;
        }

        /**
         * Needs 2 state bits and three references, which ClearNode supplies straight from its own
         * inline target.
         */
        @NeverDefault
        public static ForeignSequenceStorage.RemoveNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(ForeignSequenceStorage.RemoveNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignSequenceStorage.RemoveNode implements UnadoptableNode {

            /**
             * Bit 0 marks this node as specialized; bit 1 is handed to the lazy raise node.
             */
            private final InlineSupport.StateField stateField;
            private final InlineSupport.ReferenceField<InteropLibrary> interopRef;
            private final InlineSupport.ReferenceField<GilNode> gilRef;
            private final InlineSupport.ReferenceField<Node> raiseNodeRef;

            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ForeignSequenceStorage.RemoveNode.class);
                // Claims 2 bits starting at offset 0 of the state it is given; inside ClearNode
                // that is ClearNode's whole state.
                this.stateField = target.getState(0, 2);
                this.interopRef = target.getReference(1, InteropLibrary.class);
                this.gilRef = target.getReference(2, GilNode.class);
                this.raiseNodeRef = target.getReference(3, Node.class);
                // The raise node again takes bit 1 through a 1-bit view at offset 1.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, stateField.subUpdater(1, 1), raiseNodeRef));
            }

            @Override
            public void execute(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                int state_0 = stateField.get(inliningTarget);
                // Fast path: the bit and both references must be present before remove runs with
                // the cached helpers.
                if ((state_0 & 1) != 0) {
                    InteropLibrary interopLibrary__ = this.interopRef.get(inliningTarget);
                    if (interopLibrary__ != null) {
                        GilNode gilNode__ = this.gilRef.get(inliningTarget);
                        if (gilNode__ != null) {
                            assert InlineSupport.validate(inliningTarget, stateField, raiseNodeRef);
                            // Returns right after remove; failures are reported inside remove
                            // through the lazy raise node.
                            ForeignSequenceStorage.RemoveNode.remove(inliningTarget, sequence, index, interopLibrary__, gilNode__, this.raiseNode_);
                            return;
                        }
                    }
                }
                // Drops compiled code on a miss so the helpers can be created and stored.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(inliningTarget, sequence, index);
                return;
            }

            /**
             * Same order as the other interop nodes: library, fence, store; GilNode, fence, store;
             * set bit 0; then perform the removal.
             */
            private void executeAndSpecialize(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                int state_0 = stateField.get(inliningTarget);
                InteropLibrary interopLibrary__;
                GilNode gilNode__;
                // The dispatched library is bounded by the call-site inline cache depth.
                interopLibrary__ = inliningTarget.insert(INTEROP_LIBRARY.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                Objects.requireNonNull(interopLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.interopRef.set(inliningTarget, interopLibrary__);
                gilNode__ = inliningTarget.insert(GilNode.create());
                Objects.requireNonNull(gilNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gilRef.set(inliningTarget, gilNode__);
                // Only after this does the fast path accept the cached helpers.
                state_0 = state_0 | 1;
                stateField.set(inliningTarget, state_0);
                assert InlineSupport.validate(inliningTarget, stateField, raiseNodeRef);
                ForeignSequenceStorage.RemoveNode.remove(inliningTarget, sequence, index, interopLibrary__, gilNode__, this.raiseNode_);
                return;
            }

        }

        /**
         * Uncached RemoveNode: fetches fresh uncached helpers on each call and keeps no state.
         */
        @GeneratedBy(ForeignSequenceStorage.RemoveNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignSequenceStorage.RemoveNode implements UnadoptableNode {

            /**
             * Kept behind a boundary so partial evaluation does not pull the generic interop
             * lookups into compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(Node inliningTarget, ForeignSequenceStorage sequence, int index) {
                InteropLibrary interopLibrary__ = INTEROP_LIBRARY.getUncached();
                GilNode gilNode__ = GilNode.getUncached();
                PRaiseNode.Lazy raiseNode_ = PRaiseNode.Lazy.getUncached();
                ForeignSequenceStorage.RemoveNode.remove(inliningTarget, sequence, index, interopLibrary__, gilNode__, raiseNode_);
                return;
            }

        }
    }

    /**
     * Factory for ClearNode, which uses no helper of its own beyond a RemoveNode passed to
     * ClearNode.clear.
     */
    @GeneratedBy(ForeignSequenceStorage.ClearNode.class)
    public static final class ClearNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static ForeignSequenceStorage.ClearNode getUncached() {
            return UNCACHED;
        }

        /**
         * The 2 bits and three references are exactly what an inlined RemoveNode needs, because
         * all of them are handed on to it.
         */
        @NeverDefault
        public static ForeignSequenceStorage.ClearNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(ForeignSequenceStorage.ClearNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignSequenceStorage.ClearNode implements UnadoptableNode {

            /**
             * This node keeps no bit of its own; the whole field is RemoveNode's.
             */
            private final InlineSupport.StateField stateField;
            /**
             * Used only to build and validate the inner RemoveNode: interop library, GilNode and
             * raise-node slots, in that order.
             */
            private final InlineSupport.ReferenceField<Node> removeNodeRef1;
            private final InlineSupport.ReferenceField<Node> removeNodeRef2;
            private final InlineSupport.ReferenceField<Node> removeNodeRef3;

            /**
             * Built once over the host's fields, so its cached helpers persist across clear calls
             * on the same host.
             */
            private final ForeignSequenceStorage.RemoveNode removeNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ForeignSequenceStorage.ClearNode.class);
                this.stateField = target.getState(0, 2);
                this.removeNodeRef1 = target.getReference(1, Node.class);
                this.removeNodeRef2 = target.getReference(2, Node.class);
                this.removeNodeRef3 = target.getReference(3, Node.class);
                // subUpdater(0, 2) hands over the full 2-bit state, so RemoveNode's bit 0 and
                // raise-node bit 1 are the host's bits 0 and 1.
                this.removeNode_ = RemoveNodeGen.inline(InlineSupport.InlineTarget.create(ForeignSequenceStorage.RemoveNode.class, stateField.subUpdater(0, 2), removeNodeRef1, removeNodeRef2, removeNodeRef3));
            }

            @Override
            public void execute(Node inliningTarget, ForeignSequenceStorage sequence) {
                // Checks, with assertions on, that the host owns the state and references the
                // inner RemoveNode was built over.
                assert InlineSupport.validate(inliningTarget, stateField, removeNodeRef1, removeNodeRef2, removeNodeRef3);
                ForeignSequenceStorage.ClearNode.clear(inliningTarget, sequence, this.removeNode_);
                return;
            }

        }

        @GeneratedBy(ForeignSequenceStorage.ClearNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignSequenceStorage.ClearNode implements UnadoptableNode {

            /**
             * Uncached ClearNode: gets the uncached RemoveNode on each call, so clearing works
             * without any adopted node tree.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(Node inliningTarget, ForeignSequenceStorage sequence) {
                // The uncached RemoveNode singleton fetches uncached interop, GIL and raise
                // helpers on each of its own calls.
                ForeignSequenceStorage.RemoveNode removeNode_ = RemoveNodeGen.getUncached();
                ForeignSequenceStorage.ClearNode.clear(inliningTarget, sequence, removeNode_);
                return;
            }

        }
    }
}
