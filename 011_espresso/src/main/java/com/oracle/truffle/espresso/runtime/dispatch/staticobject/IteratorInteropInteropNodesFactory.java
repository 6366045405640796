/*
 * Provides cached and uncached nodes for three iterator operations on StaticObject receivers:
 * fetching the next element, testing for one, and testing whether the object is an iterator. A
 * cached node starts with state 0, so its first execute falls into executeAndSpecialize. For the
 * next and hasNext nodes, that method adopts a LookupAndInvokeKnownMethodNode child, and then
 * every node sets bit 0 so later calls take the fast path. The next and hasNext nodes pass the
 * matching java.util.Iterator Method from getMeta(), together with the child, to a static helper
 * on the parent class. Any non-StaticObject argument ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.StopIterationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Only groups the nested node classes. Every constructor is private, so callers get instances
 * through each class's create or getUncached.
 */
@GeneratedBy(IteratorInteropInteropNodes.class)
public final class IteratorInteropInteropNodesFactory {

    /**
     * Cached node for fetching the next element. It specializes once on StaticObject and reuses
     * one lookup-and-invoke child on every later call.
     */
    @GeneratedBy(IteratorInteropInteropNodes.GetIteratorNextElementNode.class)
    static final class GetIteratorNextElementNodeGen extends IteratorInteropInteropNodes.GetIteratorNextElementNode {

        /**
         * Bit 0 records that the StaticObject case is set up. CompilationFinal lets compiled code
         * fold the value as a constant, so any change must follow the invalidation done before
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Adopted child created on the first specialization. It is null until then, which is why
         * the fast path tests it in addition to the state bit.
         */
        @Node.Child private LookupAndInvokeKnownMethodNode lookupAndInvoke;

        private GetIteratorNextElementNodeGen() {
        }

        @Override
        public Object execute(Object object) throws UnsupportedMessageException, StopIterationException {
            // Reads the state once into a local, so the checks below work on one value.
            int stateVal0 = this.state;
            if (stateVal0 != 0 /* is-state_0 */ ) {
                if (object instanceof StaticObject) {
                    StaticObject object1 = (StaticObject) object;
                    LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = this.lookupAndInvoke;
                    if (lookupAndInvokeNode__ != null) {
                        // The Method is looked up from getMeta() on every call rather than kept in
                        // a field; only the invoking child is cached.
                        Method next = getMeta().java_util_Iterator_next;
                        return IteratorInteropInteropNodes.GetIteratorNextElementNode.getIteratorNextElement(object1, next, lookupAndInvokeNode__);
                    }
                }
            }
            // Reached on the first call (state 0), for a non-StaticObject argument, or while the
            // child is still null. Compiled code is invalidated before the slow path changes
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object);
        }

        /**
         * Slow path. For a StaticObject it creates and adopts the child, publishes it, sets bit 0
         * and performs the call. For any other argument it leaves state unchanged and throws.
         * Example: a first call with a StaticObject moves state from 0 to 1, and the next
         * StaticObject call returns straight from execute.
         */
        private Object executeAndSpecialize(Object object) throws StopIterationException {
            int state = this.state;
            Method next = null;
            if (object instanceof StaticObject) {
                StaticObject object1 = (StaticObject) object;
                next = getMeta().java_util_Iterator_next;
                // insert adopts the new node as a child of this node, so it becomes part of this
                // node's tree.
                LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = (LookupAndInvokeKnownMethodNode) this.insert((LookupAndInvokeKnownMethodNodeGen.create()));
                Objects.requireNonNull(lookupAndInvokeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the stores that built the child visible before the reference to it is
                // written below, so a thread that reads the field does not see a half-built node.
                VarHandle.storeStoreFence();
                this.lookupAndInvoke = lookupAndInvokeNode__;
                // Bit 0 is set only after the child is in place. The local copy is updated as well
                // but is not read again.
                this.state = state = state | 0b1 /* add-state_0 */;
                return IteratorInteropInteropNodes.GetIteratorNextElementNode.getIteratorNextElement(object1, next, lookupAndInvokeNode__);
            }
            // Non-StaticObject receivers have no specialization. The exception carries this node
            // and the rejected value.
            throw new UnsupportedSpecializationException(this, null, object);
        }

        /**
         * Builds the same exception as the slow path, but behind a TruffleBoundary. Only the
         * uncached execute uses it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object object) {
            return new UnsupportedSpecializationException(thisNode, null, object);
        }

        @NeverDefault
        public static IteratorInteropInteropNodes.GetIteratorNextElementNode create() {
            return new GetIteratorNextElementNodeGen();
        }

        @NeverDefault
        public static IteratorInteropInteropNodes.GetIteratorNextElementNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(IteratorInteropInteropNodes.GetIteratorNextElementNode.class)
        @DenyReplace
        private static final class Uncached extends IteratorInteropInteropNodes.GetIteratorNextElementNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Object object) throws UnsupportedMessageException, StopIterationException {
                if (object instanceof StaticObject) {
                    StaticObject object1 = (StaticObject) object;
                    return IteratorInteropInteropNodes.GetIteratorNextElementNode.getIteratorNextElement(object1, getMeta().java_util_Iterator_next, LookupAndInvokeKnownMethodNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException(this, object);
            }

        }
    }

    @GeneratedBy(IteratorInteropInteropNodes.HasIteratorNextElementNode.class)
    static final class HasIteratorNextElementNodeGen extends IteratorInteropInteropNodes.HasIteratorNextElementNode {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private LookupAndInvokeKnownMethodNode lookupAndInvoke;

        private HasIteratorNextElementNodeGen() {
        }

        @Override
        public boolean execute(Object object) throws UnsupportedMessageException {
            int stateVal0 = this.state;
            // The fast path needs bit 0 set, a StaticObject argument and a non-null child. Failing
            // any of these leads to invalidation and the slow path.
            if (stateVal0 != 0 /* is-state_0 */ ) {
                if (object instanceof StaticObject) {
                    StaticObject object1 = (StaticObject) object;
                    LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = this.lookupAndInvoke;
                    if (lookupAndInvokeNode__ != null) {
                        Method hasNext = getMeta().java_util_Iterator_hasNext;
                        return IteratorInteropInteropNodes.HasIteratorNextElementNode.hasIteratorNextElement(object1, hasNext, lookupAndInvokeNode__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object);
        }

        private boolean executeAndSpecialize(Object object) {
            int state = this.state;
            Method hasNext = null;
            if (object instanceof StaticObject) {
                StaticObject object1 = (StaticObject) object;
                // The hasNext Method is resolved from getMeta() on this path just as on the fast
                // path; nothing about it is stored.
                hasNext = getMeta().java_util_Iterator_hasNext;
                LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = (LookupAndInvokeKnownMethodNode) this.insert((LookupAndInvokeKnownMethodNodeGen.create()));
                Objects.requireNonNull(lookupAndInvokeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction before its publication, as in the next-element
                // node.
                VarHandle.storeStoreFence();
                this.lookupAndInvoke = lookupAndInvokeNode__;
                // After this, StaticObject calls stay on the fast path; other argument types still
                // reach the throw below.
                this.state = state = state | 0b1 /* add-state_0 */;
                return IteratorInteropInteropNodes.HasIteratorNextElementNode.hasIteratorNextElement(object1, hasNext, lookupAndInvokeNode__);
            }
            throw new UnsupportedSpecializationException(this, null, object);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object object) {
            return new UnsupportedSpecializationException(thisNode, null, object);
        }

        @NeverDefault
        public static IteratorInteropInteropNodes.HasIteratorNextElementNode create() {
            return new HasIteratorNextElementNodeGen();
        }

        @NeverDefault
        public static IteratorInteropInteropNodes.HasIteratorNextElementNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(IteratorInteropInteropNodes.HasIteratorNextElementNode.class)
        @DenyReplace
        private static final class Uncached extends IteratorInteropInteropNodes.HasIteratorNextElementNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean execute(Object object) throws UnsupportedMessageException {
                if (object instanceof StaticObject) {
                    StaticObject object1 = (StaticObject) object;
                    return IteratorInteropInteropNodes.HasIteratorNextElementNode.hasIteratorNextElement(object1, getMeta().java_util_Iterator_hasNext, LookupAndInvokeKnownMethodNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException(this, object);
            }

        }
    }

    @GeneratedBy(IteratorInteropInteropNodes.IsIteratorNode.class)
    static final class IsIteratorNodeGen extends IteratorInteropInteropNodes.IsIteratorNode {

        @CompilerDirectives.CompilationFinal private int state;

        private IsIteratorNodeGen() {
        }

        @Override
        public boolean execute(Object object) {
            int stateVal0 = this.state;
            // Bit 0 alone is enough here, since there is no child field to check.
            if (stateVal0 != 0 /* is-state_0 */ ) {
                if (object instanceof StaticObject) {
                    StaticObject object1 = (StaticObject) object;
                    return IteratorInteropInteropNodes.IsIteratorNode.isIterator(object1);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object);
        }

        private boolean executeAndSpecialize(Object object) {
            int state = this.state;
            if (object instanceof StaticObject) {
                StaticObject object1 = (StaticObject) object;
                // With no child to publish, no fence is needed; setting bit 0 is the only change
                // before delegating.
                this.state = state = state | 0b1 /* add-state_0 */;
                return IteratorInteropInteropNodes.IsIteratorNode.isIterator(object1);
            }
            // Any argument that is not a StaticObject is rejected here on every call, because
            // state never records such a case.
            throw new UnsupportedSpecializationException(this, null, object);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object object) {
            return new UnsupportedSpecializationException(thisNode, null, object);
        }

        @NeverDefault
        public static IteratorInteropInteropNodes.IsIteratorNode create() {
            return new IsIteratorNodeGen();
        }

        @NeverDefault
        public static IteratorInteropInteropNodes.IsIteratorNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(IteratorInteropInteropNodes.IsIteratorNode.class)
        @DenyReplace
        private static final class Uncached extends IteratorInteropInteropNodes.IsIteratorNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean execute(Object object) {
                if (object instanceof StaticObject) {
                    StaticObject object1 = (StaticObject) object;
                    return IteratorInteropInteropNodes.IsIteratorNode.isIterator(object1);
                }
                throw newUnsupportedSpecializationException(this, object);
            }

        }
    }
}
