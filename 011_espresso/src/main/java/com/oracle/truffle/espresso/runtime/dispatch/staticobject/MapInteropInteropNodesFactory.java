/*
 * Builds the cached and uncached nodes behind ten map-style interop messages on StaticObject
 * receivers: the has-entries check, four per-key capability checks, size, read, write, remove and
 * the entries iterator. Each cached node starts inactive. Its first execution runs in the
 * interpreter, rejects any receiver that is not a StaticObject with an
 * UnsupportedSpecializationException, creates and adopts the helper child nodes it needs, sets one
 * state bit, and then calls a static method of the matching abstract node in
 * MapInteropInteropNodes. Later executions take a fast path that reads the state and children and
 * calls that same method directly. Each node also has one shared uncached instance that checks the
 * receiver on every call and passes uncached helper nodes in place of children.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownKeyException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.GetHashEntriesIteratorNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.GetHashSizeNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.HasHashEntriesNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.IsHashEntryInsertableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.IsHashEntryModifiableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.IsHashEntryReadableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.IsHashEntryRemovableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.ReadHashValueNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.RemoveHashEntryNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.MapInteropInteropNodes.WriteHashEntryNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Keeps no state of its own besides the resolved library factory. Each nested class pairs a cached
 * node, reached through create, with a stateless Uncached twin, reached through getUncached, and
 * both forward to the same static method of the abstract node.
 */
@GeneratedBy(MapInteropInteropNodes.class)
public final class MapInteropInteropNodesFactory {

    /**
     * Resolved once when the class is initialized and shared by every node here. Only
     * GetHashEntriesIteratorNodeGen uses it: it creates a dispatched library with a limit of one
     * on its slow path and asks for the uncached library in its Uncached twin.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Cached node for the has-entries check. Unlike its siblings it needs no helper children, so
     * activating it only sets the state bit, and the receiver's class is the only input inspected
     * here.
     */
    @GeneratedBy(MapInteropInteropNodes.HasHashEntriesNode.class)
    static final class HasHashEntriesNodeGen extends HasHashEntriesNode {

        /**
         * Single shared uncached instance. It has no fields, so every caller of getUncached can
         * use it at the same time without interference.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 marks the one specialization as active, and zero means the node has never run.
         * Because the field is CompilationFinal, compiled code folds it to a constant. It is
         * written only in executeAndSpecialize, which the fast path reaches only after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Private, so instances come only from create.
         */
        private HasHashEntriesNodeGen() {
        }

        @Override
        public boolean execute(Object object) {
            // Read into a local once, so the guard below works on a single value even if another
            // thread specializes the node meanwhile.
            int state = this.state;
            // The fast path needs both an active node and a StaticObject receiver. Trace: the
            // first call sees state 0 and goes to the slow path, which sets state to 1. A second
            // call with a StaticObject returns here directly. A call with any other receiver, say
            // a String, fails the instanceof, falls through to the slow path and throws there.
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                return HasHashEntriesNode.hasHashEntries(staticObject);
            } else {
                // Invalidates any compiled code that contains this node, so after the state change
                // the node is compiled again with the new constant. In the interpreter this call
                // has no effect.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(object);
            }
        }

        /**
         * Slow path, run only in the interpreter. It checks the receiver, marks the specialization
         * active and then computes the answer exactly as the fast path would. The first call
         * therefore already returns a real result rather than only preparing the node.
         */
        private boolean executeAndSpecialize(Object object) {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                // A non-StaticObject receiver is rejected before state is touched. A node that was
                // inactive stays inactive, so its next call takes the slow path again.
                throw newUnsupportedSpecializationException(this, object);
            }
            // The OR keeps any bits already set. With a single specialization the value goes from
            // 0 to 1 and then stays 1, since nothing in this class clears it.
            this.state = state = state | 0b1 /* add-active */;
            return HasHashEntriesNode.hasHashEntries(staticObject);
        }

        /**
         * TruffleBoundary keeps the construction of the exception out of compiled code. The null
         * argument reports no child nodes, and the receiver is passed as the value that no
         * specialization accepted. The method is static so the Uncached twin can call it too.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object) {
            return new UnsupportedSpecializationException(node, null, object);
        }

        /**
         * Returns a fresh, inactive node. NeverDefault declares that this factory never yields
         * null, so a cache filled from it needs no default-value check.
         */
        @NeverDefault
        public static HasHashEntriesNode create() {
            return new HasHashEntriesNodeGen();
        }

        /**
         * Returns the shared UNCACHED instance every time and never creates a new one.
         */
        @NeverDefault
        public static HasHashEntriesNode getUncached() {
            return UNCACHED;
        }

        /**
         * DenyReplace forbids replacing this node in a tree, and UnadoptableNode keeps it from
         * being adopted by a parent. Together they let one instance be shared by unrelated
         * callers.
         */
        @GeneratedBy(HasHashEntriesNode.class)
        @DenyReplace
        private static final class Uncached extends HasHashEntriesNode implements UnadoptableNode {

            /**
             * Behind a TruffleBoundary, so compiled code calls this method instead of inlining it.
             * Having no state, it repeats the receiver check on every call rather than remembering
             * an earlier one.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object object) {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    return HasHashEntriesNode.hasHashEntries(staticObject);
                } else {
                    throw HasHashEntriesNodeGen.newUnsupportedSpecializationException(this, object);
                }
            }
        }
    }

    /**
     * Cached node for the readable-entry check. On activation it creates an InvokeEspressoNode and
     * an InteropUnwrapNode as children and passes them, with the receiver and key, to
     * isHashEntryReadable. Only the receiver is type-checked here; the key is forwarded as given.
     */
    @GeneratedBy(MapInteropInteropNodes.IsHashEntryReadableNode.class)
    static final class IsHashEntryReadableNodeGen extends IsHashEntryReadableNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 is set only after both children are published and is never cleared afterwards.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Null until the first specialization inserts it. From then on the fast path reuses this
         * one instance on every call.
         */
        @Node.Child private InvokeEspressoNode invoke;
        /**
         * Also null until the first specialization. It is published after invoke and before state.
         */
        @Node.Child private InteropUnwrapNode unwrap;

        private IsHashEntryReadableNodeGen() {
        }

        @Override
        public boolean execute(Object object, Object key) {
            int state = this.state;
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                // The children are checked even when state is set. A thread that sees the state
                // bit before it sees a child field falls through to the slow path instead of
                // passing null to isHashEntryReadable.
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                    if (unwrap_ != null) {
                        return IsHashEntryReadableNode.isHashEntryReadable(staticObject, key, invoke_, unwrap_);
                    }
                }
            }
            // Reached for an inactive node, for a non-StaticObject receiver, or when a child is
            // not yet visible. executeAndSpecialize handles all three cases.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, key);
        }

        private boolean executeAndSpecialize(Object object, Object key) {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                throw newUnsupportedSpecializationException(this, object, key);
            }
            // insert adopts the new child under this node and sets its parent, so the child is
            // part of the tree before it executes.
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            // Stops with a NullPointerException carrying this message if the factory ever returns
            // null. Storing a null child instead would leave the fast path rejecting every call.
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the stores that built and adopted the child before the store that publishes
            // it. A thread that reads the field on the fast path then sees a fully initialized
            // node.
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // Written only after both children are stored. In the usual order, a reader that sees
            // bit 1 also finds both children.
            this.state = state = state | 0b1 /* add-active */;
            // Uses the local copies just created rather than reading the fields again.
            return IsHashEntryReadableNode.isHashEntryReadable(staticObject, key, invoke_, unwrap_);
        }

        /**
         * Records two values, the receiver and the key, so the exception shows both arguments of
         * the failed call.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object, Object key) {
            return new UnsupportedSpecializationException(node, null, object, key);
        }

        @NeverDefault
        public static IsHashEntryReadableNode create() {
            return new IsHashEntryReadableNodeGen();
        }

        @NeverDefault
        public static IsHashEntryReadableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached twin that holds no children. On every call it passes the uncached
         * InvokeEspressoNode and InteropUnwrapNode instead.
         */
        @GeneratedBy(IsHashEntryReadableNode.class)
        @DenyReplace
        private static final class Uncached extends IsHashEntryReadableNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object object, Object key) {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    return IsHashEntryReadableNode.isHashEntryReadable(staticObject, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw IsHashEntryReadableNodeGen.newUnsupportedSpecializationException(this, object, key);
                }
            }
        }
    }

    /**
     * Cached node for the modifiable-entry check. It activates in the same order as the readable
     * check, first invoke, then unwrap, then state, and forwards the receiver and key to
     * isHashEntryModifiable.
     */
    @GeneratedBy(MapInteropInteropNodes.IsHashEntryModifiableNode.class)
    static final class IsHashEntryModifiableNodeGen extends IsHashEntryModifiableNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Zero until the first StaticObject receiver is handled, and bit 0b1 afterwards.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InvokeEspressoNode invoke;
        @Node.Child private InteropUnwrapNode unwrap;

        private IsHashEntryModifiableNodeGen() {
        }

        @Override
        public boolean execute(Object object, Object key) {
            int state = this.state;
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                // Both children must be visible before the fast path may call
                // isHashEntryModifiable; otherwise the call falls through to specialization.
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                    if (unwrap_ != null) {
                        return IsHashEntryModifiableNode.isHashEntryModifiable(staticObject, key, invoke_, unwrap_);
                    }
                }
            }
            // Invalidates compiled code before executeAndSpecialize writes any child or state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, key);
        }

        private boolean executeAndSpecialize(Object object, Object key) {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                throw newUnsupportedSpecializationException(this, object, key);
            }
            // Each activation creates its own InvokeEspressoNode. Nothing is shared with the
            // sibling nodes in this class.
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // A fence precedes the publication of each child field, here and in every other
            // executeAndSpecialize method of this class.
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // Set last, after invoke and unwrap are stored.
            this.state = state = state | 0b1 /* add-active */;
            return IsHashEntryModifiableNode.isHashEntryModifiable(staticObject, key, invoke_, unwrap_);
        }

        /**
         * Helper for the two-argument failure, used by both this node and its Uncached twin.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object, Object key) {
            return new UnsupportedSpecializationException(node, null, object, key);
        }

        @NeverDefault
        public static IsHashEntryModifiableNode create() {
            return new IsHashEntryModifiableNodeGen();
        }

        @NeverDefault
        public static IsHashEntryModifiableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached path for the modifiable check. Uncached helpers stand in for the children, so
         * the same static method works without a tree.
         */
        @GeneratedBy(IsHashEntryModifiableNode.class)
        @DenyReplace
        private static final class Uncached extends IsHashEntryModifiableNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object object, Object key) {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    return IsHashEntryModifiableNode.isHashEntryModifiable(staticObject, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw IsHashEntryModifiableNodeGen.newUnsupportedSpecializationException(this, object, key);
                }
            }
        }
    }

    /**
     * Cached node for the removable-entry check. It has the same two children and state bit as the
     * other per-key checks and delegates to isHashEntryRemovable.
     */
    @GeneratedBy(MapInteropInteropNodes.IsHashEntryRemovableNode.class)
    static final class IsHashEntryRemovableNodeGen extends IsHashEntryRemovableNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InvokeEspressoNode invoke;
        @Node.Child private InteropUnwrapNode unwrap;

        private IsHashEntryRemovableNodeGen() {
        }

        @Override
        public boolean execute(Object object, Object key) {
            int state = this.state;
            // Guard order is state, then the receiver's class, then invoke and unwrap in the order
            // they were published.
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                    if (unwrap_ != null) {
                        return IsHashEntryRemovableNode.isHashEntryRemovable(staticObject, key, invoke_, unwrap_);
                    }
                }
            }
            // Every miss, whatever its cause, invalidates compiled code before entering the slow
            // path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, key);
        }

        private boolean executeAndSpecialize(Object object, Object key) {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                throw newUnsupportedSpecializationException(this, object, key);
            }
            // Created and adopted before it is ever used, so isHashEntryRemovable always receives
            // a child that already has a parent.
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // Activation is complete only after this store; until then each call goes through the
            // slow path.
            this.state = state = state | 0b1 /* add-active */;
            return IsHashEntryRemovableNode.isHashEntryRemovable(staticObject, key, invoke_, unwrap_);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object, Object key) {
            return new UnsupportedSpecializationException(node, null, object, key);
        }

        @NeverDefault
        public static IsHashEntryRemovableNode create() {
            return new IsHashEntryRemovableNodeGen();
        }

        @NeverDefault
        public static IsHashEntryRemovableNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(IsHashEntryRemovableNode.class)
        @DenyReplace
        private static final class Uncached extends IsHashEntryRemovableNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object object, Object key) {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    // Same delegate as the cached path, called here with uncached helpers that
                    // need no adoption.
                    return IsHashEntryRemovableNode.isHashEntryRemovable(staticObject, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw IsHashEntryRemovableNodeGen.newUnsupportedSpecializationException(this, object, key);
                }
            }
        }
    }

    /**
     * Cached node for the insertable-entry check, built like the other per-key checks. It forwards
     * the receiver, key and both children to isHashEntryInsertable.
     */
    @GeneratedBy(MapInteropInteropNodes.IsHashEntryInsertableNode.class)
    static final class IsHashEntryInsertableNodeGen extends IsHashEntryInsertableNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InvokeEspressoNode invoke;
        @Node.Child private InteropUnwrapNode unwrap;

        private IsHashEntryInsertableNodeGen() {
        }

        @Override
        public boolean execute(Object object, Object key) {
            int state = this.state;
            // A non-StaticObject receiver fails here even on an active node, and then reaches the
            // throwing branch of executeAndSpecialize.
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                    if (unwrap_ != null) {
                        return IsHashEntryInsertableNode.isHashEntryInsertable(staticObject, key, invoke_, unwrap_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, key);
        }

        private boolean executeAndSpecialize(Object object, Object key) {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                throw newUnsupportedSpecializationException(this, object, key);
            }
            // A fresh invoke child for this node only, adopted through insert.
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // Set after both children, so the fast path guard can rely on them in the usual order.
            this.state = state = state | 0b1 /* add-active */;
            return IsHashEntryInsertableNode.isHashEntryInsertable(staticObject, key, invoke_, unwrap_);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object, Object key) {
            return new UnsupportedSpecializationException(node, null, object, key);
        }

        @NeverDefault
        public static IsHashEntryInsertableNode create() {
            return new IsHashEntryInsertableNodeGen();
        }

        @NeverDefault
        public static IsHashEntryInsertableNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(IsHashEntryInsertableNode.class)
        @DenyReplace
        private static final class Uncached extends IsHashEntryInsertableNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object object, Object key) {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    // Uncached variant. It checks the receiver on each call and keeps no result
                    // between calls.
                    return IsHashEntryInsertableNode.isHashEntryInsertable(staticObject, key, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw IsHashEntryInsertableNodeGen.newUnsupportedSpecializationException(this, object, key);
                }
            }
        }
    }

    /**
     * Cached node for the size query. It takes only the receiver, returns a long, and lets
     * UnsupportedMessageException from getHashSize pass through unchanged on both paths.
     */
    @GeneratedBy(MapInteropInteropNodes.GetHashSizeNode.class)
    static final class GetHashSizeNodeGen extends GetHashSizeNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InvokeEspressoNode invoke;
        @Node.Child private InteropUnwrapNode unwrap;

        private GetHashSizeNodeGen() {
        }

        @Override
        public long execute(Object object) throws UnsupportedMessageException {
            int state = this.state;
            // With no key argument, the guard concerns only the state, the receiver's class and
            // the two children.
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                    if (unwrap_ != null) {
                        return GetHashSizeNode.getHashSize(staticObject, invoke_, unwrap_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object);
        }

        /**
         * Declares the same exception as execute, because the first call computes the size here
         * and must report a failure the same way later calls do.
         */
        private long executeAndSpecialize(Object object) throws UnsupportedMessageException {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                // Only the receiver is recorded, matching the one-argument signature of this
                // message.
                throw newUnsupportedSpecializationException(this, object);
            }
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            this.state = state = state | 0b1 /* add-active */;
            // The first size is computed with the children just inserted. If getHashSize throws,
            // state is already set, so later calls still take the fast path.
            return GetHashSizeNode.getHashSize(staticObject, invoke_, unwrap_);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object) {
            return new UnsupportedSpecializationException(node, null, object);
        }

        @NeverDefault
        public static GetHashSizeNode create() {
            return new GetHashSizeNodeGen();
        }

        @NeverDefault
        public static GetHashSizeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(GetHashSizeNode.class)
        @DenyReplace
        private static final class Uncached extends GetHashSizeNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public long execute(Object object) throws UnsupportedMessageException {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    // Uncached size query. Any UnsupportedMessageException from getHashSize
                    // reaches the caller directly.
                    return GetHashSizeNode.getHashSize(staticObject, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw GetHashSizeNodeGen.newUnsupportedSpecializationException(this, object);
                }
            }
        }
    }

    /**
     * Cached node for reading a value by key. It keeps two separate InvokeEspressoNode children,
     * invoke and contains, plus an unwrap child, and passes all three with the receiver and key to
     * readHashValue. UnsupportedMessageException and UnknownKeyException from that call propagate
     * to the caller.
     */
    @GeneratedBy(MapInteropInteropNodes.ReadHashValueNode.class)
    static final class ReadHashValueNodeGen extends ReadHashValueNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InvokeEspressoNode invoke;
        /**
         * A second InvokeEspressoNode, distinct from invoke, so each of the two roles
         * readHashValue assigns has its own node instance.
         */
        @Node.Child private InvokeEspressoNode contains;
        @Node.Child private InteropUnwrapNode unwrap;

        private ReadHashValueNodeGen() {
        }

        @Override
        public Object execute(Object object, Object key) throws UnsupportedMessageException, UnknownKeyException {
            int state = this.state;
            // Three nested null checks follow the order of publication: invoke, then contains,
            // then unwrap.
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode contains_ = this.contains;
                    if (contains_ != null) {
                        com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                        if (unwrap_ != null) {
                            return ReadHashValueNode.readHashValue(staticObject, key, invoke_, contains_, unwrap_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, key);
        }

        private Object executeAndSpecialize(Object object, Object key) throws UnsupportedMessageException, UnknownKeyException {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                throw newUnsupportedSpecializationException(this, object, key);
            }
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            // Built by the same factory as invoke but as a separate instance. Reusing invoke here
            // would make both roles share one node.
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode contains_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(contains_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.contains = contains_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // Set only after all three children are stored.
            this.state = state = state | 0b1 /* add-active */;
            return ReadHashValueNode.readHashValue(staticObject, key, invoke_, contains_, unwrap_);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object, Object key) {
            return new UnsupportedSpecializationException(node, null, object, key);
        }

        @NeverDefault
        public static ReadHashValueNode create() {
            return new ReadHashValueNodeGen();
        }

        @NeverDefault
        public static ReadHashValueNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ReadHashValueNode.class)
        @DenyReplace
        private static final class Uncached extends ReadHashValueNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object object, Object key) throws UnsupportedMessageException, UnknownKeyException {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    // The one uncached InvokeEspressoNode is passed for both invoke and contains,
                    // since the uncached path has no per-site children.
                    return ReadHashValueNode.readHashValue(staticObject, key, InvokeEspressoNodeGen.getUncached(), InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw ReadHashValueNodeGen.newUnsupportedSpecializationException(this, object, key);
                }
            }
        }
    }

    /**
     * Cached node for writing a key-value entry. It returns nothing and forwards the receiver, key
     * and value, with its invoke and unwrap children, to writeHashEntry.
     */
    @GeneratedBy(MapInteropInteropNodes.WriteHashEntryNode.class)
    static final class WriteHashEntryNodeGen extends WriteHashEntryNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InvokeEspressoNode invoke;
        @Node.Child private InteropUnwrapNode unwrap;

        private WriteHashEntryNodeGen() {
        }

        @Override
        public void execute(Object object, Object key, Object value) throws UnsupportedMessageException, UnknownKeyException, UnsupportedTypeException {
            int state = this.state;
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                    if (unwrap_ != null) {
                        // The return right after this call keeps a fast-path write from also
                        // running the slow path. Each execute therefore attempts the write once,
                        // on whichever path it takes.
                        WriteHashEntryNode.writeHashEntry(staticObject, key, value, invoke_, unwrap_);
                        return;
                    }
                }
            }
            // On this path executeAndSpecialize performs the write itself after activating the
            // node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, key, value);
        }

        private void executeAndSpecialize(Object object, Object key, Object value) throws UnknownKeyException, UnsupportedMessageException {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                // Records three values, the receiver, key and value, so the failed call can be
                // reported in full.
                throw newUnsupportedSpecializationException(this, object, key, value);
            }
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // The write happens only after activation. A receiver rejected above causes no write
            // and no state change.
            this.state = state = state | 0b1 /* add-active */;
            WriteHashEntryNode.writeHashEntry(staticObject, key, value, invoke_, unwrap_);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object, Object key, Object value) {
            return new UnsupportedSpecializationException(node, null, object, key, value);
        }

        @NeverDefault
        public static WriteHashEntryNode create() {
            return new WriteHashEntryNodeGen();
        }

        @NeverDefault
        public static WriteHashEntryNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(WriteHashEntryNode.class)
        @DenyReplace
        private static final class Uncached extends WriteHashEntryNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object object, Object key, Object value) throws UnsupportedMessageException, UnknownKeyException, UnsupportedTypeException {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    // Uncached write. Exceptions from writeHashEntry propagate as they are thrown.
                    WriteHashEntryNode.writeHashEntry(staticObject, key, value, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw WriteHashEntryNodeGen.newUnsupportedSpecializationException(this, object, key, value);
                }
            }
        }
    }

    /**
     * Cached node for removing an entry by key. Like the read node, it keeps invoke and contains
     * as two distinct InvokeEspressoNode children plus unwrap, and passes them with the receiver
     * and key to removeHashEntry.
     */
    @GeneratedBy(MapInteropInteropNodes.RemoveHashEntryNode.class)
    static final class RemoveHashEntryNodeGen extends RemoveHashEntryNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InvokeEspressoNode invoke;
        /**
         * Separate from invoke, so removeHashEntry gets two independent nodes for its two
         * InvokeEspressoNode parameters.
         */
        @Node.Child private InvokeEspressoNode contains;
        @Node.Child private InteropUnwrapNode unwrap;

        private RemoveHashEntryNodeGen() {
        }

        @Override
        public void execute(Object object, Object key) throws UnsupportedMessageException, UnknownKeyException {
            int state = this.state;
            // The fast path applies only after all three children have become visible, following
            // the state and receiver checks.
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                if (invoke_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode contains_ = this.contains;
                    if (contains_ != null) {
                        com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                        if (unwrap_ != null) {
                            // The return after the removal keeps this path from falling through to
                            // the slow path, so the removal is attempted only once per execute.
                            RemoveHashEntryNode.removeHashEntry(staticObject, key, invoke_, contains_, unwrap_);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, key);
        }

        private void executeAndSpecialize(Object object, Object key) throws UnknownKeyException, UnsupportedMessageException {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                throw newUnsupportedSpecializationException(this, object, key);
            }
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            // A second fresh InvokeEspressoNode, published between invoke and unwrap.
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode contains_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(contains_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.contains = contains_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // Activation ends here, and the first removal below uses the children just created.
            this.state = state = state | 0b1 /* add-active */;
            RemoveHashEntryNode.removeHashEntry(staticObject, key, invoke_, contains_, unwrap_);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object, Object key) {
            return new UnsupportedSpecializationException(node, null, object, key);
        }

        @NeverDefault
        public static RemoveHashEntryNode create() {
            return new RemoveHashEntryNodeGen();
        }

        @NeverDefault
        public static RemoveHashEntryNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(RemoveHashEntryNode.class)
        @DenyReplace
        private static final class Uncached extends RemoveHashEntryNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object object, Object key) throws UnsupportedMessageException, UnknownKeyException {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    // As in the read node, the single uncached InvokeEspressoNode fills both the
                    // invoke and contains parameters.
                    RemoveHashEntryNode.removeHashEntry(staticObject, key, InvokeEspressoNodeGen.getUncached(), InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw RemoveHashEntryNodeGen.newUnsupportedSpecializationException(this, object, key);
                }
            }
        }
    }

    /**
     * Cached node that produces the entries iterator. Besides invoke and unwrap it holds an
     * InteropLibrary child named setLibrary, and passes all three with the receiver to
     * getHashEntriesIterator.
     */
    @GeneratedBy(MapInteropInteropNodes.GetHashEntriesIteratorNode.class)
    static final class GetHashEntriesIteratorNodeGen extends GetHashEntriesIteratorNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Dispatched library created with a limit of one. It caches the first receiver type it is
         * used with and dispatches further types without caching.
         */
        @Node.Child private InteropLibrary setLibrary;
        @Node.Child private InvokeEspressoNode invoke;
        @Node.Child private InteropUnwrapNode unwrap;

        private GetHashEntriesIteratorNodeGen() {
        }

        @Override
        public Object execute(Object object) throws UnsupportedMessageException {
            int state = this.state;
            // The library child is checked first because it is published first, before invoke and
            // unwrap.
            if (state != 0 /* is-active */ && object instanceof StaticObject) {
                StaticObject staticObject = (StaticObject) object;
                InteropLibrary setLibrary_ = this.setLibrary;
                if (setLibrary_ != null) {
                    com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.invoke;
                    if (invoke_ != null) {
                        com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.unwrap;
                        if (unwrap_ != null) {
                            return GetHashEntriesIteratorNode.getHashEntriesIterator(staticObject, setLibrary_, invoke_, unwrap_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object);
        }

        private Object executeAndSpecialize(Object object) throws UnsupportedMessageException {
            int state = this.state;
            StaticObject staticObject;
            if (object instanceof StaticObject) {
                staticObject = (StaticObject) object;
            } else {
                throw newUnsupportedSpecializationException(this, object);
            }
            // createDispatched(1) builds the library node, and insert adopts it like the other
            // children so it belongs to this tree.
            InteropLibrary setLibrary_ = this.insert(INTEROP_LIBRARY_.createDispatched(1));
            Objects.requireNonNull(setLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.setLibrary = setLibrary_;
            com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode invoke_ = this.insert(InvokeEspressoNodeGen.create());
            Objects.requireNonNull(invoke_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.invoke = invoke_;
            com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode unwrap_ = this.insert(InteropUnwrapNodeGen.create());
            Objects.requireNonNull(unwrap_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.unwrap = unwrap_;
            // Set after setLibrary, invoke and unwrap, stored in that order.
            this.state = state = state | 0b1 /* add-active */;
            return GetHashEntriesIteratorNode.getHashEntriesIterator(staticObject, setLibrary_, invoke_, unwrap_);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object object) {
            return new UnsupportedSpecializationException(node, null, object);
        }

        @NeverDefault
        public static GetHashEntriesIteratorNode create() {
            return new GetHashEntriesIteratorNodeGen();
        }

        @NeverDefault
        public static GetHashEntriesIteratorNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(GetHashEntriesIteratorNode.class)
        @DenyReplace
        private static final class Uncached extends GetHashEntriesIteratorNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object object) throws UnsupportedMessageException {
                if (object instanceof StaticObject) {
                    StaticObject staticObject = (StaticObject) object;
                    // The uncached twin asks the shared factory for the uncached InteropLibrary
                    // instead of a dispatched one, alongside the other uncached helpers.
                    return GetHashEntriesIteratorNode.getHashEntriesIterator(staticObject, INTEROP_LIBRARY_.getUncached(), InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else {
                    throw GetHashEntriesIteratorNodeGen.newUnsupportedSpecializationException(this, object);
                }
            }
        }
    }
}
