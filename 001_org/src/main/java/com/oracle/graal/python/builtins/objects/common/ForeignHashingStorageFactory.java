/*
 * Supplies the runnable forms of the get, clear, pop, remove, put and length operations on a
 * ForeignHashingStorage, each in two kinds: an inlined one whose state and cached child nodes live
 * in fields of the caller's node, and one shared uncached instance for slow-path callers. Each
 * inlined execute checks bit 0 of its state and reads its cached children. If the bit is clear or
 * any child reads null, it deoptimizes and runs executeAndSpecialize, which creates the children,
 * stores each behind a store-store fence and only then sets bit 0. Both kinds end in the same
 * static operation on the matching ForeignHashingStorage node class, so they differ only in which
 * helper instances are passed. PopNode builds on inlined GetNode and RemoveNode instances that
 * keep their state in bit ranges of its own state field.
 */
package com.oracle.graal.python.builtins.objects.common;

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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Groups one factory class per storage operation plus the interop library factory they all share;
 * it keeps no other state.
 */
@GeneratedBy(ForeignHashingStorage.class)
public final class ForeignHashingStorageFactory {
    /**
     * Factory for the key-lookup node. inline binds an instance to fields the caller reserves, and
     * getUncached returns one stateless instance shared by all callers.
     */
    @GeneratedBy(ForeignHashingStorage.GetNode.class)
    public static final class GetNodeGen {
        /**
         * Built once when the class is initialized. It has no fields, so a single instance can
         * serve every caller at the same time.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * The RequiredFields list tells the caller what to reserve: a 2-bit state (bit 0 for this
         * node, bit 1 for the lazy raise node) and four node references, in the order interop
         * library, GIL node, foreign-to-Python converter, raise-node slot. The returned object is
         * only a view onto those fields, so it must always be executed with the node that owns
         * them.
         */
        @NeverDefault
        public static ForeignHashingStorage.GetNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined(inlineTarget);
        }

        /**
         * Intended for callers without a cached node, such as code behind a TruffleBoundary; every
         * call goes through the uncached helpers.
         */
        @NeverDefault
        public static ForeignHashingStorage.GetNode getUncached() {
            return UNCACHED;
        }

        /**
         * Keeps no mutable data of its own: every read and write goes through the field accessors
         * and the node argument. DenyReplace and UnadoptableNode keep this view out of node
         * replacement and adoption.
         */
        @GeneratedBy(ForeignHashingStorage.GetNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignHashingStorage.GetNode implements UnadoptableNode {
            /**
             * Bit 0 records that the cached children below are initialized; bit 1 is handed to the
             * lazy raise node.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InteropLibrary> interop_;
            private final InlineSupport.ReferenceField<GilNode> gil_;
            private final InlineSupport.ReferenceField<PForeignToPTypeNode> toPythonNode_;
            /**
             * Reference slot owned by the lazy raise node, kept apart from the three cached
             * children.
             */
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;
            /**
             * Works on bit 1 of the state and on the reference slot above, so raising an error
             * never disturbs this node's own ready bit.
             */
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                // Assertion that the caller reserved the fields for this node type and not for
                // some unrelated class.
                assert inlineTarget.getTargetClass().isAssignableFrom(ForeignHashingStorage.GetNode.class);
                // Indices must follow the RequiredFields order: 0 is the 2-bit state, and 1 to 4
                // are the references in declaration order. A mismatch would bind a field to the
                // wrong child.
                this.state_0_ = inlineTarget.getState(0, 2);
                this.interop_ = inlineTarget.getReference(1, InteropLibrary.class);
                this.gil_ = inlineTarget.getReference(2, GilNode.class);
                this.toPythonNode_ = inlineTarget.getReference(3, PForeignToPTypeNode.class);
                this.raiseNode__field1_ = inlineTarget.getReference(4, Node.class);
                // subUpdater(1, 1) exposes only bit 1 of this state to the raise node, so its bit
                // 0 lands on this node's bit 1 and cannot clear the ready flag.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, this.state_0_.subUpdater(1, 1), this.raiseNode__field1_));
            }

            /**
             * Slow path, reached only after deoptimization. It creates the three cached children,
             * stores each one, marks bit 0 and then performs the lookup with the new children
             * instead of reading the fields again.
             */
            private Object executeAndSpecialize(Node node, ForeignHashingStorage storage, Object key) {
                int state_0 = this.state_0_.get(node);
                // node.insert adopts the dispatched interop library as a child of the owning node.
                // The PythonOptions limit caps how many receiver types it caches before it goes
                // generic.
                InteropLibrary interop = node.insert(ForeignHashingStorageFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                // Rejects a null from the initializer, because a null field is how execute
                // recognises a cache that is not yet initialized.
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction before its reference is published, so a thread
                // that reads the field never sees a half-built node.
                VarHandle.storeStoreFence();
                this.interop_.set(node, interop);
                GilNode gil = node.insert(GilNode.create());
                Objects.requireNonNull(gil, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gil_.set(node, gil);
                // The converter is created last, but bit 0 is set only after all three stores, so
                // the order of creation does not matter to readers.
                PForeignToPTypeNode toPythonNode = node.insert(PForeignToPTypeNode.create());
                Objects.requireNonNull(toPythonNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.toPythonNode_.set(node, toPythonNode);
                // The OR keeps bit 1, which belongs to the raise node. For example, state 0b10
                // becomes 0b11 rather than being reset to 0b01.
                state_0 = state_0 | 0b1;
                this.state_0_.set(node, state_0);
                // With assertions on, checks that the node passed in really owns the state and
                // raise-slot fields this instance was bound to.
                assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                return ForeignHashingStorage.GetNode.get(node, storage, key, interop, gil, toPythonNode, this.raiseNode_);
            }

            @Override
            public Object execute(Node node, ForeignHashingStorage storage, Object key) {
                int state_0 = this.state_0_.get(node);
                if ((state_0 & 0b1) != 0) {
                    InteropLibrary interop = this.interop_.get(node);
                    if (interop != null) {
                        GilNode gil = this.gil_.get(node);
                        if (gil != null) {
                            PForeignToPTypeNode toPythonNode = this.toPythonNode_.get(node);
                            if (toPythonNode != null) {
                                assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                                return ForeignHashingStorage.GetNode.get(node, storage, key, interop, gil, toPythonNode, this.raiseNode_);
                            }
                        }
                    }
                }
                // Invalidates compiled code that relied on the current state before the slow path
                // changes it, so the next compilation sees the new children.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, storage, key);
            }
        }

        /**
         * Every helper argument is the uncached form. The TruffleBoundary on execute keeps this
         * call out of partially evaluated code.
         */
        @GeneratedBy(ForeignHashingStorage.GetNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignHashingStorage.GetNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, ForeignHashingStorage storage, Object key) {
                return ForeignHashingStorage.GetNode.get(node, storage, key, ForeignHashingStorageFactory.INTEROP_LIBRARY_.getUncached(), GilNode.getUncached(), PForeignToPTypeNode.getUncached(), PRaiseNode.Lazy.getUncached());
            }
        }
    }

    /**
     * Resolved once and shared by every factory here, for the dispatched libraries of the inlined
     * nodes and for the uncached library alike.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Factory for the clear operation, with the same inline-plus-uncached pair as the lookup
     * factory above.
     */
    @GeneratedBy(ForeignHashingStorage.ClearNode.class)
    public static final class ClearNodeGen {
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same layout as the lookup node: 2 state bits (bit 0 ready, bit 1 raise node) and four
         * references. Here the third reference is a second interop library instead of a converter.
         */
        @NeverDefault
        public static ForeignHashingStorage.ClearNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined(inlineTarget);
        }

        @NeverDefault
        public static ForeignHashingStorage.ClearNode getUncached() {
            return UNCACHED;
        }

        /**
         * Read-only view over caller-owned fields, like the other inlined nodes here; all writes
         * go through the node argument.
         */
        @GeneratedBy(ForeignHashingStorage.ClearNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignHashingStorage.ClearNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InteropLibrary> interop_;
            private final InlineSupport.ReferenceField<GilNode> gil_;
            /**
             * A separate dispatched library from interop_, so the receiver types it caches do not
             * share one limit with those of the storage library.
             */
            private final InlineSupport.ReferenceField<InteropLibrary> iteratorInterop_;
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(ForeignHashingStorage.ClearNode.class);
                this.state_0_ = inlineTarget.getState(0, 2);
                this.interop_ = inlineTarget.getReference(1, InteropLibrary.class);
                this.gil_ = inlineTarget.getReference(2, GilNode.class);
                this.iteratorInterop_ = inlineTarget.getReference(3, InteropLibrary.class);
                this.raiseNode__field1_ = inlineTarget.getReference(4, Node.class);
                // Bit 1 and slot 4 go to the raise node, leaving bit 0 as the only flag this node
                // writes itself.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, this.state_0_.subUpdater(1, 1), this.raiseNode__field1_));
            }

            /**
             * Builds both interop libraries and the GIL node, marks them ready, then clears the
             * storage with the new children.
             */
            private void executeAndSpecialize(Node node, ForeignHashingStorage storage) {
                int state_0 = this.state_0_.get(node);
                InteropLibrary interop = node.insert(ForeignHashingStorageFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.interop_.set(node, interop);
                GilNode gil = node.insert(GilNode.create());
                Objects.requireNonNull(gil, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gil_.set(node, gil);
                // Its own dispatched instance even though it comes from the same factory, so each
                // library keeps a separate inline cache.
                InteropLibrary iteratorInterop = node.insert(ForeignHashingStorageFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                Objects.requireNonNull(iteratorInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.iteratorInterop_.set(node, iteratorInterop);
                // Set only after all three references are stored. The OR preserves the raise
                // node's bit 1.
                state_0 = state_0 | 0b1;
                this.state_0_.set(node, state_0);
                assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                ForeignHashingStorage.ClearNode.clear(node, storage, interop, gil, iteratorInterop, this.raiseNode_);
            }

            @Override
            public void execute(Node node, ForeignHashingStorage storage) {
                int state_0 = this.state_0_.get(node);
                if ((state_0 & 0b1) != 0) {
                    InteropLibrary interop = this.interop_.get(node);
                    if (interop != null) {
                        GilNode gil = this.gil_.get(node);
                        if (gil != null) {
                            InteropLibrary iteratorInterop = this.iteratorInterop_.get(node);
                            if (iteratorInterop != null) {
                                assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                                ForeignHashingStorage.ClearNode.clear(node, storage, interop, gil, iteratorInterop, this.raiseNode_);
                                // Returns at once, so the slow path is reached only on a miss.
                                return;
                            }
                        }
                    }
                }
                // Deoptimizes before the slow path writes new children into the fields that
                // compiled code read.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(node, storage);
            }
        }

        @GeneratedBy(ForeignHashingStorage.ClearNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignHashingStorage.ClearNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Node node, ForeignHashingStorage storage) {
                // Both library arguments get the same uncached library, because an uncached
                // library keeps no per-site cache that would need to stay apart.
                ForeignHashingStorage.ClearNode.clear(node, storage, ForeignHashingStorageFactory.INTEROP_LIBRARY_.getUncached(), GilNode.getUncached(), ForeignHashingStorageFactory.INTEROP_LIBRARY_.getUncached(), PRaiseNode.Lazy.getUncached());
            }
        }
    }

    /**
     * Factory for the pop operation, which combines a lookup and a removal through nested inlined
     * nodes.
     */
    @GeneratedBy(ForeignHashingStorage.PopNode.class)
    public static final class PopNodeGen {
        private static final Uncached UNCACHED = new Uncached();

        /**
         * The 5-bit state is split: bit 0 marks the converter cache, bits 1 to 2 go to the nested
         * GetNode and bits 3 to 4 to the nested RemoveNode, each needing 2 bits. The eight
         * references are four for GetNode, three for RemoveNode and one for the converter.
         */
        @NeverDefault
        public static ForeignHashingStorage.PopNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined(inlineTarget);
        }

        @NeverDefault
        public static ForeignHashingStorage.PopNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignHashingStorage.PopNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignHashingStorage.PopNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            /**
             * The four getNode fields are handed in order to the nested GetNode and are never read
             * directly by this class.
             */
            private final InlineSupport.ReferenceField<Node> getNode__field1_;
            private final InlineSupport.ReferenceField<Node> getNode__field2_;
            private final InlineSupport.ReferenceField<Node> getNode__field3_;
            private final InlineSupport.ReferenceField<Node> getNode__field4_;
            /**
             * The three removeNode fields back the nested RemoveNode the same way.
             */
            private final InlineSupport.ReferenceField<Node> removeNode__field1_;
            private final InlineSupport.ReferenceField<Node> removeNode__field2_;
            private final InlineSupport.ReferenceField<Node> removeNode__field3_;
            private final InlineSupport.ReferenceField<PForeignToPTypeNode> toPythonNode_;
            /**
             * Built once in the constructor and bound to the slot fields above; it initializes its
             * own children on its first execute.
             */
            private final ForeignHashingStorage.GetNode getNode_;
            private final ForeignHashingStorage.RemoveNode removeNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(ForeignHashingStorage.PopNode.class);
                // Reserves all 5 bits here; the nested nodes then take their slices through
                // subUpdater.
                this.state_0_ = inlineTarget.getState(0, 5);
                this.getNode__field1_ = inlineTarget.getReference(1, Node.class);
                this.getNode__field2_ = inlineTarget.getReference(2, Node.class);
                this.getNode__field3_ = inlineTarget.getReference(3, Node.class);
                this.getNode__field4_ = inlineTarget.getReference(4, Node.class);
                this.removeNode__field1_ = inlineTarget.getReference(5, Node.class);
                this.removeNode__field2_ = inlineTarget.getReference(6, Node.class);
                this.removeNode__field3_ = inlineTarget.getReference(7, Node.class);
                this.toPythonNode_ = inlineTarget.getReference(8, PForeignToPTypeNode.class);
                // subUpdater(1, 2) maps the nested node's bits 0 to 1 onto bits 1 to 2 here, so
                // its ready bit becomes bit 1 and its raise bit becomes bit 2.
                this.getNode_ = GetNodeGen.inline(InlineSupport.InlineTarget.create(ForeignHashingStorage.GetNode.class, this.state_0_.subUpdater(1, 2), this.getNode__field1_, this.getNode__field2_, this.getNode__field3_, this.getNode__field4_));
                // subUpdater(3, 2) maps the nested node's bits onto bits 3 to 4. After pop, get
                // and remove have all initialized and no error has been raised, the state is
                // 0b01011, which is 11.
                this.removeNode_ = RemoveNodeGen.inline(InlineSupport.InlineTarget.create(ForeignHashingStorage.RemoveNode.class, this.state_0_.subUpdater(3, 2), this.removeNode__field1_, this.removeNode__field2_, this.removeNode__field3_));
            }

            /**
             * Creates only the converter. The nested get and remove nodes specialize themselves on
             * their first execute inside pop.
             */
            private Object executeAndSpecialize(Node node, ForeignHashingStorage self, Object key) {
                int state_0 = this.state_0_.get(node);
                PForeignToPTypeNode toPythonNode = node.insert(PForeignToPTypeNode.create());
                Objects.requireNonNull(toPythonNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.toPythonNode_.set(node, toPythonNode);
                // The OR keeps any bits the nested nodes have already set. For example, 0b01010
                // becomes 0b01011 instead of losing their ready flags.
                state_0 = state_0 | 0b1;
                this.state_0_.set(node, state_0);
                // state_0_ appears twice because the nested GetNode and RemoveNode keep their bits
                // in this same field; the check covers every field they were bound to.
                assert InlineSupport.validate(node, this.state_0_, this.getNode__field1_, this.getNode__field2_, this.getNode__field3_, this.getNode__field4_, this.state_0_, this.removeNode__field1_, this.removeNode__field2_, this.removeNode__field3_);
                return ForeignHashingStorage.PopNode.pop(node, self, key, this.getNode_, this.removeNode_, toPythonNode);
            }

            @Override
            public Object execute(Node node, ForeignHashingStorage self, Object key) {
                int state_0 = this.state_0_.get(node);
                if ((state_0 & 0b1) != 0) {
                    PForeignToPTypeNode toPythonNode = this.toPythonNode_.get(node);
                    if (toPythonNode != null) {
                        assert InlineSupport.validate(node, this.state_0_, this.getNode__field1_, this.getNode__field2_, this.getNode__field3_, this.getNode__field4_, this.state_0_, this.removeNode__field1_, this.removeNode__field2_, this.removeNode__field3_);
                        return ForeignHashingStorage.PopNode.pop(node, self, key, this.getNode_, this.removeNode_, toPythonNode);
                    }
                }
                // Deoptimizes before the converter field is written, so compiled code never runs
                // with a stale null.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, self, key);
            }
        }

        /**
         * Uncached pop passes the shared uncached GetNode and RemoveNode singletons from the
         * factories in this class.
         */
        @GeneratedBy(ForeignHashingStorage.PopNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignHashingStorage.PopNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, ForeignHashingStorage self, Object key) {
                return ForeignHashingStorage.PopNode.pop(node, self, key, GetNodeGen.getUncached(), RemoveNodeGen.getUncached(), PForeignToPTypeNode.getUncached());
            }
        }
    }

    /**
     * Factory for the key-removal node.
     */
    @GeneratedBy(ForeignHashingStorage.RemoveNode.class)
    public static final class RemoveNodeGen {
        private static final Uncached UNCACHED = new Uncached();

        /**
         * 2 state bits (bit 0 ready, bit 1 raise node) and three references: interop library, GIL
         * node and the raise-node slot.
         */
        @NeverDefault
        public static ForeignHashingStorage.RemoveNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined(inlineTarget);
        }

        @NeverDefault
        public static ForeignHashingStorage.RemoveNode getUncached() {
            return UNCACHED;
        }

        /**
         * Like the other inlined nodes, a stateless view whose data lives in the caller's fields.
         */
        @GeneratedBy(ForeignHashingStorage.RemoveNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignHashingStorage.RemoveNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InteropLibrary> interop_;
            private final InlineSupport.ReferenceField<GilNode> gil_;
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(ForeignHashingStorage.RemoveNode.class);
                this.state_0_ = inlineTarget.getState(0, 2);
                this.interop_ = inlineTarget.getReference(1, InteropLibrary.class);
                this.gil_ = inlineTarget.getReference(2, GilNode.class);
                this.raiseNode__field1_ = inlineTarget.getReference(3, Node.class);
                // The raise node takes bit 1 and slot 3; this node writes only bit 0 itself.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, this.state_0_.subUpdater(1, 1), this.raiseNode__field1_));
            }

            /**
             * Creates the interop library and GIL node, then removes with them and returns the
             * boolean from remove unchanged.
             */
            private boolean executeAndSpecialize(Node node, ForeignHashingStorage storage, Object key) {
                int state_0 = this.state_0_.get(node);
                InteropLibrary interop = node.insert(ForeignHashingStorageFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.interop_.set(node, interop);
                GilNode gil = node.insert(GilNode.create());
                Objects.requireNonNull(gil, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gil_.set(node, gil);
                // Bit 0 is set only after both references are stored, and the OR keeps bit 1.
                state_0 = state_0 | 0b1;
                this.state_0_.set(node, state_0);
                assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                return ForeignHashingStorage.RemoveNode.remove(node, storage, key, interop, gil, this.raiseNode_);
            }

            @Override
            public boolean execute(Node node, ForeignHashingStorage storage, Object key) {
                int state_0 = this.state_0_.get(node);
                if ((state_0 & 0b1) != 0) {
                    InteropLibrary interop = this.interop_.get(node);
                    if (interop != null) {
                        GilNode gil = this.gil_.get(node);
                        if (gil != null) {
                            assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                            return ForeignHashingStorage.RemoveNode.remove(node, storage, key, interop, gil, this.raiseNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, storage, key);
            }
        }

        @GeneratedBy(ForeignHashingStorage.RemoveNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignHashingStorage.RemoveNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Node node, ForeignHashingStorage storage, Object key) {
                // Uncached removal uses the shared uncached library, GIL and raise helpers on
                // every call.
                return ForeignHashingStorage.RemoveNode.remove(node, storage, key, ForeignHashingStorageFactory.INTEROP_LIBRARY_.getUncached(), GilNode.getUncached(), PRaiseNode.Lazy.getUncached());
            }
        }
    }

    /**
     * Factory for the store operation, with the same field layout as the removal node.
     */
    @GeneratedBy(ForeignHashingStorage.PutNode.class)
    public static final class PutNodeGen {
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same reservation as the removal node: 2 state bits and three references ordered interop
         * library, GIL node, raise-node slot.
         */
        @NeverDefault
        public static ForeignHashingStorage.PutNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined(inlineTarget);
        }

        @NeverDefault
        public static ForeignHashingStorage.PutNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless view over the caller's fields; value is passed through to put unchanged.
         */
        @GeneratedBy(ForeignHashingStorage.PutNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignHashingStorage.PutNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InteropLibrary> interop_;
            private final InlineSupport.ReferenceField<GilNode> gil_;
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(ForeignHashingStorage.PutNode.class);
                this.state_0_ = inlineTarget.getState(0, 2);
                this.interop_ = inlineTarget.getReference(1, InteropLibrary.class);
                this.gil_ = inlineTarget.getReference(2, GilNode.class);
                this.raiseNode__field1_ = inlineTarget.getReference(3, Node.class);
                // Hands bit 1 and slot 3 to the raise node, keeping bit 0 for this node's ready
                // flag.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, this.state_0_.subUpdater(1, 1), this.raiseNode__field1_));
            }

            /**
             * Initializes the interop library and GIL node, then performs the first put with them.
             */
            private void executeAndSpecialize(Node node, ForeignHashingStorage storage, Object key, Object value) {
                int state_0 = this.state_0_.get(node);
                InteropLibrary interop = node.insert(ForeignHashingStorageFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.interop_.set(node, interop);
                GilNode gil = node.insert(GilNode.create());
                Objects.requireNonNull(gil, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gil_.set(node, gil);
                // The OR keeps bit 1 if the raise node has already recorded state.
                state_0 = state_0 | 0b1;
                this.state_0_.set(node, state_0);
                assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                ForeignHashingStorage.PutNode.put(node, storage, key, value, interop, gil, this.raiseNode_);
            }

            @Override
            public void execute(Node node, ForeignHashingStorage storage, Object key, Object value) {
                int state_0 = this.state_0_.get(node);
                if ((state_0 & 0b1) != 0) {
                    InteropLibrary interop = this.interop_.get(node);
                    if (interop != null) {
                        GilNode gil = this.gil_.get(node);
                        if (gil != null) {
                            assert InlineSupport.validate(node, this.state_0_, this.raiseNode__field1_);
                            ForeignHashingStorage.PutNode.put(node, storage, key, value, interop, gil, this.raiseNode_);
                            // Returns so that a successful put never falls into the slow path
                            // below.
                            return;
                        }
                    }
                }
                // Invalidates compiled code before the slow path writes the fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(node, storage, key, value);
            }
        }

        @GeneratedBy(ForeignHashingStorage.PutNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignHashingStorage.PutNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Node node, ForeignHashingStorage storage, Object key, Object value) {
                // Uncached put with uncached helpers on every call.
                ForeignHashingStorage.PutNode.put(node, storage, key, value, ForeignHashingStorageFactory.INTEROP_LIBRARY_.getUncached(), GilNode.getUncached(), PRaiseNode.Lazy.getUncached());
            }
        }
    }

    /**
     * Factory for the length node, which uses a branch profile instead of a raise node.
     */
    @GeneratedBy(ForeignHashingStorage.LengthNode.class)
    public static final class LengthNodeGen {
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only two references are reserved because the error branch profile keeps its data in
         * state bit 1 and needs no node slot.
         */
        @NeverDefault
        public static ForeignHashingStorage.LengthNode inline(
                        @InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
                                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined(inlineTarget);
        }

        @NeverDefault
        public static ForeignHashingStorage.LengthNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignHashingStorage.LengthNode.class)
        @DenyReplace
        private static final class Inlined extends ForeignHashingStorage.LengthNode implements UnadoptableNode {
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InteropLibrary> interop_;
            private final InlineSupport.ReferenceField<GilNode> gil_;
            /**
             * Inlined profile for the error branch inside length; its data lives in state bit 1.
             */
            private final InlinedBranchProfile errorProfile_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(ForeignHashingStorage.LengthNode.class);
                this.state_0_ = inlineTarget.getState(0, 2);
                this.interop_ = inlineTarget.getReference(1, InteropLibrary.class);
                this.gil_ = inlineTarget.getReference(2, GilNode.class);
                // subUpdater(1, 1) gives the profile bit 1 alone, so marking the branch never
                // touches the ready bit.
                this.errorProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(1, 1)));
            }

            /**
             * Creates the interop library and GIL node, sets bit 0 and returns the int from length
             * unchanged.
             */
            private int executeAndSpecialize(Node node, ForeignHashingStorage self) {
                int state_0 = this.state_0_.get(node);
                InteropLibrary interop = node.insert(ForeignHashingStorageFactory.INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.interop_.set(node, interop);
                GilNode gil = node.insert(GilNode.create());
                Objects.requireNonNull(gil, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.gil_.set(node, gil);
                state_0 = state_0 | 0b1;
                this.state_0_.set(node, state_0);
                // Only the state field is checked, since this node has no nested node with its own
                // reference slot.
                assert InlineSupport.validate(node, this.state_0_);
                return ForeignHashingStorage.LengthNode.length(node, self, interop, gil, this.errorProfile_);
            }

            @Override
            public int execute(Node node, ForeignHashingStorage self) {
                int state_0 = this.state_0_.get(node);
                if ((state_0 & 0b1) != 0) {
                    InteropLibrary interop = this.interop_.get(node);
                    if (interop != null) {
                        GilNode gil = this.gil_.get(node);
                        if (gil != null) {
                            assert InlineSupport.validate(node, this.state_0_);
                            return ForeignHashingStorage.LengthNode.length(node, self, interop, gil, this.errorProfile_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, self);
            }
        }

        @GeneratedBy(ForeignHashingStorage.LengthNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignHashingStorage.LengthNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Node node, ForeignHashingStorage self) {
                // The uncached branch profile takes the place of the inlined one, so the shared
                // instance stores no profile data.
                return ForeignHashingStorage.LengthNode.length(node, self, ForeignHashingStorageFactory.INTEROP_LIBRARY_.getUncached(), GilNode.getUncached(), InlinedBranchProfile.getUncached());
            }
        }
    }
}
