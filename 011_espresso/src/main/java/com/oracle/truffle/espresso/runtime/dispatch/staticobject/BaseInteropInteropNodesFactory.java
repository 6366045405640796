/*
 * Answers interop queries (identity, null and string checks, string conversion, meta-object and
 * meta-parent queries, identity hash, language, display string) for StaticObject receivers by
 * forwarding each one to a static method of the matching node type. Every node class keeps a
 * single state bit in state_0_. The first call with a StaticObject takes the slow path, which sets
 * the bit, builds any cached child node or BranchProfile, and answers that same call. Later calls
 * go straight to the static method. A receiver that is not a StaticObject, null included, ends in
 * UnsupportedSpecializationException. Each class also has one shared uncached instance that
 * repeats the type check on every call and passes uncached helpers, for callers that have no
 * adopted node tree.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNode;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.AsStringNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.GetLanguageNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.GetMetaObjectNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.GetMetaParentsNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.GetMetaQualifiedNameNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.GetMetaSimpleNameNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.HasLanguageNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.HasMetaObjectNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.HasMetaParentsNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.IdentityHashCodeNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.IsIdenticalOrUndefinedNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.IsMetaInstanceNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.IsMetaObjectNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.IsNullNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.IsStringNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.BaseInteropInteropNodes.ToDisplayStringNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds only nested node classes. Callers reach each one through its static create() for a fresh
 * cached node, or getUncached() for the shared stateless one.
 */
@GeneratedBy(BaseInteropInteropNodes.class)
public final class BaseInteropInteropNodesFactory {

    /**
     * Two-argument node that caches a child node. Only the first argument is type-checked; other
     * is passed on unchanged to the static method along with the child.
     */
    @GeneratedBy(BaseInteropInteropNodes.IsIdenticalOrUndefinedNode.class)
    static final class IsIdenticalOrUndefinedNodeGen extends IsIdenticalOrUndefinedNode {

        @CompilationFinal private int state_0_;
        /**
         * Helper node handed to the static method on every cached call. It stays null until
         * executeAndSpecialize inserts it, and it is replaced each time the slow path runs.
         */
        @Node.Child private BaseInterop.IsIdenticalOrUndefinedImplNode node;

        /**
         * Private, so instances come only from create().
         */
        private IsIdenticalOrUndefinedNodeGen() {
        }

        /**
         * Fast path. State and child are each read once into locals, so the checks and the call
         * see one snapshot. Example: after a first StaticObject call, state_0_ is 1, so 1 & 1 is
         * non-zero, the child is non-null, and the static method runs directly.
         */
        @Override
        public TriState execute(Object value, Object other) {
            int state_0 = state_0_;
            BaseInterop.IsIdenticalOrUndefinedImplNode node_shared = this.node;
            // Any one of three misses sends control to the slow path: the bit is clear, the child
            // field still reads null, or the receiver is not a StaticObject. The null test covers
            // a reader that sees the bit before it sees the child field, because the fence below
            // orders only the child's construction before the field store.
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || node_shared == null
                            || !(value instanceof StaticObject)) {
                // Compiled code may have folded the @CompilationFinal fields as constants.
                // Execution therefore drops to the interpreter and that code is invalidated before
                // the slow path rewrites those fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, other);
            }
            // This cast cannot fail, because the instanceof check above has passed.
            StaticObject ref = (StaticObject) value;
            return IsIdenticalOrUndefinedNode.isIdenticalOrUndefined(ref, other, node_shared);
        }

        /**
         * Slow path, run in the interpreter. For a StaticObject it creates and adopts a new child,
         * publishes it, sets bit 0 and answers the call with that child. Each run installs a fresh
         * child in place of any earlier one. Any other receiver is rejected.
         */
        private TriState executeAndSpecialize(Object value, Object other) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                // insert adopts the new node as a child of this node, giving it a parent inside
                // the tree, before the node is stored or used.
                BaseInterop.IsIdenticalOrUndefinedImplNode node_shared = (BaseInterop.IsIdenticalOrUndefinedImplNode) super.insert((BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create()));
                // The cache must never hold the default value. A null child would leave the fast
                // path's null test failing forever, so a null from create() throws
                // NullPointerException with this message at once.
                Objects.requireNonNull(node_shared,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The store-store fence makes the child's construction writes visible before the
                // reference is stored. A thread that reads a non-null field therefore never sees a
                // partly built node.
                VarHandle.storeStoreFence();
                this.node = node_shared;
                // With state 0 this gives 0 | 1 = 1. The OR would keep any other bits, but no
                // other bit is used.
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                // The result of this same call comes from the new child, so the first invocation
                // still gets a real answer.
                return IsIdenticalOrUndefinedNode.isIdenticalOrUndefined((StaticObject) value, other, node_shared);
            }
            // Reached for null or any other non-StaticObject receiver. The arguments are this
            // node, no child nodes (null), and both values as they were passed.
            throw new UnsupportedSpecializationException(this, null, value, other);
        }

        /**
         * Each call returns a new node with state 0, so each instance specializes on its own first
         * call.
         */
        @NeverDefault
        public static IsIdenticalOrUndefinedNode create() {
            return new IsIdenticalOrUndefinedNodeGen();
        }

        /**
         * Returns the same static instance on every call.
         */
        @NeverDefault
        public static IsIdenticalOrUndefinedNode getUncached() {
            return IsIdenticalOrUndefinedNodeGen.UNCACHED;
        }

        /**
         * Stateless variant. UnadoptableNode means it is never given a parent, and DenyReplace
         * forbids replacing it, so one instance can serve every caller.
         */
        @GeneratedBy(BaseInteropInteropNodes.IsIdenticalOrUndefinedNode.class)
        @DenyReplace
        private static final class Uncached extends IsIdenticalOrUndefinedNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public TriState execute(Object receiver, Object other) {
                if (receiver instanceof StaticObject) {
                    return IsIdenticalOrUndefinedNode.isIdenticalOrUndefined((StaticObject) receiver, other, BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.getUncached());
                }
                // Same rejection as the cached node: null or any non-StaticObject receiver.
                throw new UnsupportedSpecializationException(this, null, receiver, other);
            }

        }

        /**
         * Built once, when the class initializes; getUncached returns it.
         */
        private static final IsIdenticalOrUndefinedNodeGen.Uncached UNCACHED = new IsIdenticalOrUndefinedNodeGen.Uncached();

    }

    /**
     * Single-argument node with no cached data. state_0_ alone records that a StaticObject has
     * been seen.
     */
    @GeneratedBy(BaseInteropInteropNodes.IsNullNode.class)
    static final class IsNullNodeGen extends IsNullNode {

        /**
         * Bit 0 moves from 0 to 1 on the first StaticObject call and is never cleared.
         */
        @CompilationFinal private int state_0_;

        private IsNullNodeGen() {
        }

        /**
         * Fast path: taken only when bit 0 is set and the receiver is a StaticObject. The answer
         * comes straight from the static method.
         */
        @Override
        public boolean execute(Object value) {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                // The slow path will write the @CompilationFinal state, so compiled code is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return IsNullNode.isNull(ref);
        }

        /**
         * Sets the bit and delegates. There is no cache to build, so there is no fence or null
         * check before the state write.
         */
        private boolean executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return IsNullNode.isNull((StaticObject) value);
            }
            // Rejects a null or non-StaticObject receiver, whether on the first call or on any
            // later call that misses the fast path.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static IsNullNode create() {
            return new IsNullNodeGen();
        }

        @NeverDefault
        public static IsNullNode getUncached() {
            return IsNullNodeGen.UNCACHED;
        }

        /**
         * Shared stateless variant behind a boundary. It checks the receiver type on every call
         * and never records state.
         */
        @GeneratedBy(BaseInteropInteropNodes.IsNullNode.class)
        @DenyReplace
        private static final class Uncached extends IsNullNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object receiver) {
                if (receiver instanceof StaticObject) {
                    return IsNullNode.isNull((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final IsNullNodeGen.Uncached UNCACHED = new IsNullNodeGen.Uncached();

    }

    /**
     * Same shape as the null-check node: one state bit, no cached data, and delegation to the
     * static method.
     */
    @GeneratedBy(BaseInteropInteropNodes.IsStringNode.class)
    static final class IsStringNodeGen extends IsStringNode {

        /**
         * 0 before any StaticObject call and 1 afterwards; an OR is the only write.
         */
        @CompilationFinal private int state_0_;

        private IsStringNodeGen() {
        }

        /**
         * Calls the static method directly only if the bit is set and the receiver is a
         * StaticObject; otherwise it specializes.
         */
        @Override
        public boolean execute(Object value) {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return IsStringNode.isString(ref);
        }

        /**
         * Records the StaticObject case and answers this call. Nothing else is cached.
         */
        private boolean executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return IsStringNode.isString((StaticObject) value);
            }
            // Reached when the receiver is not a StaticObject, null included.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static IsStringNode create() {
            return new IsStringNodeGen();
        }

        @NeverDefault
        public static IsStringNode getUncached() {
            return IsStringNodeGen.UNCACHED;
        }

        /**
         * Stateless shared variant that repeats the type check on each call.
         */
        @GeneratedBy(BaseInteropInteropNodes.IsStringNode.class)
        @DenyReplace
        private static final class Uncached extends IsStringNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object receiver) {
                if (receiver instanceof StaticObject) {
                    return IsStringNode.isString((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final IsStringNodeGen.Uncached UNCACHED = new IsStringNodeGen.Uncached();

    }

    /**
     * Single-bit node whose static method declares UnsupportedMessageException. That exception
     * passes unchanged through the fast path, the slow path and the uncached variant.
     */
    @GeneratedBy(BaseInteropInteropNodes.AsStringNode.class)
    static final class AsStringNodeGen extends AsStringNode {

        @CompilationFinal private int state_0_;

        private AsStringNodeGen() {
        }

        /**
         * Unlike the boolean queries, the string result and any UnsupportedMessageException from
         * the static method go straight back to the caller.
         */
        @Override
        public String execute(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return AsStringNode.asString(ref);
        }

        /**
         * The state bit is set before the static method runs, so the bit stays set even if this
         * first call throws UnsupportedMessageException.
         */
        private String executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return AsStringNode.asString((StaticObject) value);
            }
            // UnsupportedSpecializationException is unchecked and separate from the declared
            // UnsupportedMessageException. The first reports a receiver of the wrong type; the
            // second comes only from the static method.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static AsStringNode create() {
            return new AsStringNodeGen();
        }

        @NeverDefault
        public static AsStringNode getUncached() {
            return AsStringNodeGen.UNCACHED;
        }

        /**
         * Shared variant that cannot be adopted or replaced. Its declared exception matches the
         * cached node's.
         */
        @GeneratedBy(BaseInteropInteropNodes.AsStringNode.class)
        @DenyReplace
        private static final class Uncached extends AsStringNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public String execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return AsStringNode.asString((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final AsStringNodeGen.Uncached UNCACHED = new AsStringNodeGen.Uncached();

    }

    /**
     * Same single-bit layout: no cached data, and the static method receives only the cast
     * receiver.
     */
    @GeneratedBy(BaseInteropInteropNodes.IsMetaObjectNode.class)
    static final class IsMetaObjectNodeGen extends IsMetaObjectNode {

        @CompilationFinal private int state_0_;

        private IsMetaObjectNodeGen() {
        }

        /**
         * The bit and the receiver type together decide the path. Example: a first call with a
         * StaticObject goes to executeAndSpecialize, and a second one runs the static method
         * directly.
         */
        @Override
        public boolean execute(Object value) {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return IsMetaObjectNode.isMetaObject(ref);
        }

        /**
         * Only the first StaticObject call normally gets here. A later call with another receiver
         * type also lands here and is rejected below.
         */
        private boolean executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return IsMetaObjectNode.isMetaObject((StaticObject) value);
            }
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static IsMetaObjectNode create() {
            return new IsMetaObjectNodeGen();
        }

        @NeverDefault
        public static IsMetaObjectNode getUncached() {
            return IsMetaObjectNodeGen.UNCACHED;
        }

        @GeneratedBy(BaseInteropInteropNodes.IsMetaObjectNode.class)
        @DenyReplace
        private static final class Uncached extends IsMetaObjectNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object receiver) {
                if (receiver instanceof StaticObject) {
                    return IsMetaObjectNode.isMetaObject((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final IsMetaObjectNodeGen.Uncached UNCACHED = new IsMetaObjectNodeGen.Uncached();

    }

    /**
     * Caches a BranchProfile and passes it to the static method on every call. The profile is
     * created on the slow path and read on each fast call.
     */
    @GeneratedBy(BaseInteropInteropNodes.GetMetaQualifiedNameNode.class)
    static final class GetMetaQualifiedNameNodeGen extends GetMetaQualifiedNameNode {

        /**
         * Bit 0 marks that the StaticObject case and its profile have been set up.
         */
        @CompilationFinal private int state_0_;
        @CompilationFinal private BranchProfile errorProfile;

        private GetMetaQualifiedNameNodeGen() {
        }

        /**
         * The state check does not cover the profile. The profile is read afterwards, and if it is
         * still null, control goes to the slow path by a second route.
         */
        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            BranchProfile errorProfile = this.errorProfile;
            if (errorProfile != null) {
                return GetMetaQualifiedNameNode.getMetaQualifiedName(ref, errorProfile);
            }
            // Reached when the bit is set but the profile field reads null. Respecializing creates
            // and publishes a profile, then answers the call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Creates a new BranchProfile on each run, publishes it behind a store-store fence, then
         * sets bit 0. A rerun replaces the earlier profile.
         */
        private Object executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                BranchProfile errorProfile = (BranchProfile.create());
                // The profile must never be the default value, because the fast path treats null
                // as "not yet set up". A null fails at once with this message.
                Objects.requireNonNull(errorProfile,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the profile's construction before the field store, so another
                // thread never sees a partly built profile.
                VarHandle.storeStoreFence();
                this.errorProfile = errorProfile;
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return GetMetaQualifiedNameNode.getMetaQualifiedName((StaticObject) value, errorProfile);
            }
            // Reached for a receiver that is not a StaticObject.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static GetMetaQualifiedNameNode create() {
            return new GetMetaQualifiedNameNodeGen();
        }

        @NeverDefault
        public static GetMetaQualifiedNameNode getUncached() {
            return GetMetaQualifiedNameNodeGen.UNCACHED;
        }

        /**
         * Shared variant. It has no fields, so it passes the uncached BranchProfile to the static
         * method.
         */
        @GeneratedBy(BaseInteropInteropNodes.GetMetaQualifiedNameNode.class)
        @DenyReplace
        private static final class Uncached extends GetMetaQualifiedNameNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return GetMetaQualifiedNameNode.getMetaQualifiedName((StaticObject) receiver, BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final GetMetaQualifiedNameNodeGen.Uncached UNCACHED = new GetMetaQualifiedNameNodeGen.Uncached();

    }

    /**
     * Same profile-caching pattern as the qualified-name node, forwarding to a different static
     * method.
     */
    @GeneratedBy(BaseInteropInteropNodes.GetMetaSimpleNameNode.class)
    static final class GetMetaSimpleNameNodeGen extends GetMetaSimpleNameNode {

        @CompilationFinal private int state_0_;
        /**
         * Null until first specialization, then passed to the static method on every fast call.
         */
        @CompilationFinal private BranchProfile errorProfile;

        private GetMetaSimpleNameNodeGen() {
        }

        /**
         * Two checks in sequence: first the state bit and receiver type, then the profile field.
         * Failing either one reaches executeAndSpecialize.
         */
        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            BranchProfile errorProfile = this.errorProfile;
            if (errorProfile != null) {
                return GetMetaSimpleNameNode.getMetaSimpleName(ref, errorProfile);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Creates a profile, fences, stores it, then sets bit 0 and answers this call with that
         * profile.
         */
        private Object executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                BranchProfile errorProfile = (BranchProfile.create());
                Objects.requireNonNull(errorProfile,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.errorProfile = errorProfile;
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return GetMetaSimpleNameNode.getMetaSimpleName((StaticObject) value, errorProfile);
            }
            // A non-StaticObject receiver is rejected without touching the state or the profile.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static GetMetaSimpleNameNode create() {
            return new GetMetaSimpleNameNodeGen();
        }

        @NeverDefault
        public static GetMetaSimpleNameNode getUncached() {
            return GetMetaSimpleNameNodeGen.UNCACHED;
        }

        /**
         * Uses the shared uncached BranchProfile in place of a cached one.
         */
        @GeneratedBy(BaseInteropInteropNodes.GetMetaSimpleNameNode.class)
        @DenyReplace
        private static final class Uncached extends GetMetaSimpleNameNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return GetMetaSimpleNameNode.getMetaSimpleName((StaticObject) receiver, BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final GetMetaSimpleNameNodeGen.Uncached UNCACHED = new GetMetaSimpleNameNodeGen.Uncached();

    }

    /**
     * Two-argument node that also caches a BranchProfile. Only the first argument's type picks the
     * path.
     */
    @GeneratedBy(BaseInteropInteropNodes.IsMetaInstanceNode.class)
    static final class IsMetaInstanceNodeGen extends IsMetaInstanceNode {

        @CompilationFinal private int state_0_;
        /**
         * Created on the slow path and reused by every fast call until a rerun replaces it.
         */
        @CompilationFinal private BranchProfile errorProfile;

        private IsMetaInstanceNodeGen() {
        }

        /**
         * other goes to the static method unchecked, whatever its type. A non-StaticObject other
         * never causes respecialization here.
         */
        @Override
        public boolean execute(Object value, Object other) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, other);
            }
            StaticObject ref = (StaticObject) value;
            BranchProfile errorProfile = this.errorProfile;
            if (errorProfile != null) {
                return IsMetaInstanceNode.isMetaInstance(ref, other, errorProfile);
            }
            // Covers a set bit paired with a profile field that still reads null.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, other);
        }

        /**
         * Same steps as the other profile-caching nodes. Both arguments are kept so that this call
         * can be answered, or reported in the exception.
         */
        private boolean executeAndSpecialize(Object value, Object other) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                BranchProfile errorProfile = (BranchProfile.create());
                Objects.requireNonNull(errorProfile,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.errorProfile = errorProfile;
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return IsMetaInstanceNode.isMetaInstance((StaticObject) value, other, errorProfile);
            }
            // Both values are recorded in the exception, in their original order.
            throw new UnsupportedSpecializationException(this, null, value, other);
        }

        @NeverDefault
        public static IsMetaInstanceNode create() {
            return new IsMetaInstanceNodeGen();
        }

        @NeverDefault
        public static IsMetaInstanceNode getUncached() {
            return IsMetaInstanceNodeGen.UNCACHED;
        }

        /**
         * The second parameter is named type here and other in the cached node, but it is passed
         * through the same way.
         */
        @GeneratedBy(BaseInteropInteropNodes.IsMetaInstanceNode.class)
        @DenyReplace
        private static final class Uncached extends IsMetaInstanceNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object receiver, Object type) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return IsMetaInstanceNode.isMetaInstance((StaticObject) receiver, type, BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, null, receiver, type);
            }

        }

        private static final IsMetaInstanceNodeGen.Uncached UNCACHED = new IsMetaInstanceNodeGen.Uncached();

    }

    /**
     * Single-bit node with no cached data that forwards to the static method for this query.
     */
    @GeneratedBy(BaseInteropInteropNodes.HasMetaObjectNode.class)
    static final class HasMetaObjectNodeGen extends HasMetaObjectNode {

        @CompilationFinal private int state_0_;

        private HasMetaObjectNodeGen() {
        }

        /**
         * The static method is reached directly only after a StaticObject call has set the bit.
         */
        @Override
        public boolean execute(Object value) {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return HasMetaObjectNode.hasMetaObject(ref);
        }

        /**
         * Sets bit 0 and answers. Nothing else is stored, so no fence is needed.
         */
        private boolean executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return HasMetaObjectNode.hasMetaObject((StaticObject) value);
            }
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static HasMetaObjectNode create() {
            return new HasMetaObjectNodeGen();
        }

        @NeverDefault
        public static HasMetaObjectNode getUncached() {
            return HasMetaObjectNodeGen.UNCACHED;
        }

        /**
         * Stateless shared form that checks the receiver type on each call.
         */
        @GeneratedBy(BaseInteropInteropNodes.HasMetaObjectNode.class)
        @DenyReplace
        private static final class Uncached extends HasMetaObjectNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object receiver) {
                if (receiver instanceof StaticObject) {
                    return HasMetaObjectNode.hasMetaObject((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final HasMetaObjectNodeGen.Uncached UNCACHED = new HasMetaObjectNodeGen.Uncached();

    }

    /**
     * Profile-caching node for meta-object lookup. Its result is the static method's Object, and
     * its failure is a declared UnsupportedMessageException.
     */
    @GeneratedBy(BaseInteropInteropNodes.GetMetaObjectNode.class)
    static final class GetMetaObjectNodeGen extends GetMetaObjectNode {

        @CompilationFinal private int state_0_;
        /**
         * Stays null until executeAndSpecialize publishes a new profile.
         */
        @CompilationFinal private BranchProfile errorProfile;

        private GetMetaObjectNodeGen() {
        }

        /**
         * A set bit alone is not enough; the profile is also checked before the fast call.
         */
        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            BranchProfile errorProfile = this.errorProfile;
            if (errorProfile != null) {
                return GetMetaObjectNode.getMetaObject(ref, errorProfile);
            }
            // Bit set but profile not yet visible: fall back to building one.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Builds and publishes a fresh profile, sets the bit, and answers the call.
         */
        private Object executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                BranchProfile errorProfile = (BranchProfile.create());
                Objects.requireNonNull(errorProfile,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.errorProfile = errorProfile;
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return GetMetaObjectNode.getMetaObject((StaticObject) value, errorProfile);
            }
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static GetMetaObjectNode create() {
            return new GetMetaObjectNodeGen();
        }

        @NeverDefault
        public static GetMetaObjectNode getUncached() {
            return GetMetaObjectNodeGen.UNCACHED;
        }

        /**
         * Passes BranchProfile.getUncached() to the static method, because this shared instance
         * keeps no state.
         */
        @GeneratedBy(BaseInteropInteropNodes.GetMetaObjectNode.class)
        @DenyReplace
        private static final class Uncached extends GetMetaObjectNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return GetMetaObjectNode.getMetaObject((StaticObject) receiver, BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final GetMetaObjectNodeGen.Uncached UNCACHED = new GetMetaObjectNodeGen.Uncached();

    }

    /**
     * Single-bit node, same layout as the other boolean queries without cached data.
     */
    @GeneratedBy(BaseInteropInteropNodes.HasMetaParentsNode.class)
    static final class HasMetaParentsNodeGen extends HasMetaParentsNode {

        @CompilationFinal private int state_0_;

        private HasMetaParentsNodeGen() {
        }

        /**
         * Fast path on bit 0 plus the StaticObject type check; anything else specializes.
         */
        @Override
        public boolean execute(Object value) {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return HasMetaParentsNode.hasMetaParents(ref);
        }

        /**
         * Records the StaticObject case and answers this call directly.
         */
        private boolean executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return HasMetaParentsNode.hasMetaParents((StaticObject) value);
            }
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static HasMetaParentsNode create() {
            return new HasMetaParentsNodeGen();
        }

        @NeverDefault
        public static HasMetaParentsNode getUncached() {
            return HasMetaParentsNodeGen.UNCACHED;
        }

        /**
         * Uncached form with the same receiver check and rejection.
         */
        @GeneratedBy(BaseInteropInteropNodes.HasMetaParentsNode.class)
        @DenyReplace
        private static final class Uncached extends HasMetaParentsNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object receiver) {
                if (receiver instanceof StaticObject) {
                    return HasMetaParentsNode.hasMetaParents((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final HasMetaParentsNodeGen.Uncached UNCACHED = new HasMetaParentsNodeGen.Uncached();

    }

    /**
     * Profile-caching node, same structure as the meta-object lookup node.
     */
    @GeneratedBy(BaseInteropInteropNodes.GetMetaParentsNode.class)
    static final class GetMetaParentsNodeGen extends GetMetaParentsNode {

        @CompilationFinal private int state_0_;
        /**
         * Published behind a store-store fence on the slow path and read by each fast call.
         */
        @CompilationFinal private BranchProfile errorProfile;

        private GetMetaParentsNodeGen() {
        }

        /**
         * Falls back to the slow path both when the state misses and when the profile field reads
         * null.
         */
        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            BranchProfile errorProfile = this.errorProfile;
            if (errorProfile != null) {
                return GetMetaParentsNode.getMetaParents(ref, errorProfile);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Each run creates and publishes a new profile before setting bit 0.
         */
        private Object executeAndSpecialize(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                BranchProfile errorProfile = (BranchProfile.create());
                Objects.requireNonNull(errorProfile,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.errorProfile = errorProfile;
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return GetMetaParentsNode.getMetaParents((StaticObject) value, errorProfile);
            }
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static GetMetaParentsNode create() {
            return new GetMetaParentsNodeGen();
        }

        @NeverDefault
        public static GetMetaParentsNode getUncached() {
            return GetMetaParentsNodeGen.UNCACHED;
        }

        /**
         * Shared stateless variant that uses the uncached BranchProfile.
         */
        @GeneratedBy(BaseInteropInteropNodes.GetMetaParentsNode.class)
        @DenyReplace
        private static final class Uncached extends GetMetaParentsNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return GetMetaParentsNode.getMetaParents((StaticObject) receiver, BranchProfile.getUncached());
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final GetMetaParentsNodeGen.Uncached UNCACHED = new GetMetaParentsNodeGen.Uncached();

    }

    /**
     * Caches an IHashCodeNode child, using the same publish pattern as the identity-check node.
     */
    @GeneratedBy(BaseInteropInteropNodes.IdentityHashCodeNode.class)
    static final class IdentityHashCodeNodeGen extends IdentityHashCodeNode {

        @CompilationFinal private int state_0_;
        /**
         * Adopted by insert on the slow path and handed to the static method. It stays null until
         * the first specialization.
         */
        @Node.Child private IHashCodeNode hashCodeNode;

        private IdentityHashCodeNodeGen() {
        }

        /**
         * Returns Object. The static method's result is boxed, and the same holds for the slow
         * path's int result.
         */
        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            IHashCodeNode hashCodeNode_shared = this.hashCodeNode;
            // Three misses lead to the slow path: bit clear, child still null, or receiver not a
            // StaticObject.
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || hashCodeNode_shared == null
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return IdentityHashCodeNode.identityHashCode(ref, hashCodeNode_shared);
        }

        /**
         * Declares no exception, although execute declares UnsupportedMessageException.
         */
        private int executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            IHashCodeNode hashCodeNode_shared = this.hashCodeNode;
            if (value instanceof StaticObject) {
                // Creates and adopts a new child each time this runs, replacing any earlier child.
                hashCodeNode_shared = (IHashCodeNode) super.insert((IHashCodeNodeGen.create()));
                Objects.requireNonNull(hashCodeNode_shared,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction before the field store, so the fast path never
                // sees a partly built node.
                VarHandle.storeStoreFence();
                this.hashCodeNode = hashCodeNode_shared;
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return IdentityHashCodeNode.identityHashCode((StaticObject) value, hashCodeNode_shared);
            }
            // Rejects null and every non-StaticObject receiver.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static IdentityHashCodeNode create() {
            return new IdentityHashCodeNodeGen();
        }

        @NeverDefault
        public static IdentityHashCodeNode getUncached() {
            return IdentityHashCodeNodeGen.UNCACHED;
        }

        /**
         * Shared variant that passes the uncached IHashCodeNode in place of a cached child.
         */
        @GeneratedBy(BaseInteropInteropNodes.IdentityHashCodeNode.class)
        @DenyReplace
        private static final class Uncached extends IdentityHashCodeNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return IdentityHashCodeNode.identityHashCode((StaticObject) receiver, IHashCodeNodeGen.getUncached());
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final IdentityHashCodeNodeGen.Uncached UNCACHED = new IdentityHashCodeNodeGen.Uncached();

    }

    /**
     * Single-bit node with no cached data; the boolean result comes straight from the static
     * method.
     */
    @GeneratedBy(BaseInteropInteropNodes.HasLanguageNode.class)
    static final class HasLanguageNodeGen extends HasLanguageNode {

        @CompilationFinal private int state_0_;

        private HasLanguageNodeGen() {
        }

        /**
         * The fast path needs bit 0 set and a StaticObject receiver.
         */
        @Override
        public boolean execute(Object value) {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return HasLanguageNode.hasLanguage(ref);
        }

        /**
         * Sets the bit and answers. There is no cache, so there is no fence.
         */
        private boolean executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return HasLanguageNode.hasLanguage((StaticObject) value);
            }
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static HasLanguageNode create() {
            return new HasLanguageNodeGen();
        }

        @NeverDefault
        public static HasLanguageNode getUncached() {
            return HasLanguageNodeGen.UNCACHED;
        }

        /**
         * Stateless shared form kept out of compiled callers by its boundary.
         */
        @GeneratedBy(BaseInteropInteropNodes.HasLanguageNode.class)
        @DenyReplace
        private static final class Uncached extends HasLanguageNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object receiver) {
                if (receiver instanceof StaticObject) {
                    return HasLanguageNode.hasLanguage((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final HasLanguageNodeGen.Uncached UNCACHED = new HasLanguageNodeGen.Uncached();

    }

    /**
     * Single-bit node. The slow path's declared result type is a Class of a TruffleLanguage
     * subtype, which execute widens to Object.
     */
    @GeneratedBy(BaseInteropInteropNodes.GetLanguageNode.class)
    static final class GetLanguageNodeGen extends GetLanguageNode {

        @CompilationFinal private int state_0_;

        private GetLanguageNodeGen() {
        }

        /**
         * execute declares UnsupportedMessageException, but neither the slow path nor the uncached
         * body declares it.
         */
        @Override
        public Object execute(Object value) throws UnsupportedMessageException {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }
            StaticObject ref = (StaticObject) value;
            return GetLanguageNode.getLanguage(ref);
        }

        /**
         * Records the StaticObject case and returns the Class from the static method for this
         * call.
         */
        private Class<? extends TruffleLanguage<?>> executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return GetLanguageNode.getLanguage((StaticObject) value);
            }
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static GetLanguageNode create() {
            return new GetLanguageNodeGen();
        }

        @NeverDefault
        public static GetLanguageNode getUncached() {
            return GetLanguageNodeGen.UNCACHED;
        }

        /**
         * Uncached form. It checks the receiver type on each call and delegates directly.
         */
        @GeneratedBy(BaseInteropInteropNodes.GetLanguageNode.class)
        @DenyReplace
        private static final class Uncached extends GetLanguageNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    return GetLanguageNode.getLanguage((StaticObject) receiver);
                }
                throw new UnsupportedSpecializationException(this, null, receiver);
            }

        }

        private static final GetLanguageNodeGen.Uncached UNCACHED = new GetLanguageNodeGen.Uncached();

    }

    /**
     * Passes a boolean flag through along with the receiver. The flag plays no part in choosing
     * the path; only the receiver's type does.
     */
    @GeneratedBy(BaseInteropInteropNodes.ToDisplayStringNode.class)
    static final class ToDisplayStringNodeGen extends ToDisplayStringNode {

        @CompilationFinal private int state_0_;

        private ToDisplayStringNodeGen() {
        }

        /**
         * The flag reaches the static method unchanged on both the fast and slow paths.
         */
        @Override
        public Object execute(Object value, boolean allowSideEffects) {
            int state_0 = state_0_;
            if ((state_0 & 0b00000000000000000000000000000001) == 0
                            || !(value instanceof StaticObject)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, allowSideEffects);
            }
            StaticObject ref = (StaticObject) value;
            return ToDisplayStringNode.toDisplayString(ref, allowSideEffects);
        }

        /**
         * Sets bit 0 and forwards both the receiver and the flag.
         */
        private Object executeAndSpecialize(Object value, boolean allowSideEffects) {
            int state_0 = state_0_;
            if (value instanceof StaticObject) {
                state_0 = state_0 | 0b00000000000000000000000000000001;
                state_0_ = state_0;
                return ToDisplayStringNode.toDisplayString((StaticObject) value, allowSideEffects);
            }
            // The flag is boxed and listed with the receiver among the exception's values.
            throw new UnsupportedSpecializationException(this, null, value, allowSideEffects);
        }

        @NeverDefault
        public static ToDisplayStringNode create() {
            return new ToDisplayStringNodeGen();
        }

        @NeverDefault
        public static ToDisplayStringNode getUncached() {
            return ToDisplayStringNodeGen.UNCACHED;
        }

        /**
         * Shared variant that forwards the flag unchanged after the receiver check.
         */
        @GeneratedBy(BaseInteropInteropNodes.ToDisplayStringNode.class)
        @DenyReplace
        private static final class Uncached extends ToDisplayStringNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, boolean allowSideEffects) {
                if (receiver instanceof StaticObject) {
                    return ToDisplayStringNode.toDisplayString((StaticObject) receiver, allowSideEffects);
                }
                throw new UnsupportedSpecializationException(this, null, receiver, allowSideEffects);
            }

        }

        /**
         * Single instance returned by every getUncached call for this node type.
         */
        private static final ToDisplayStringNodeGen.Uncached UNCACHED = new ToDisplayStringNodeGen.Uncached();

    }

}
