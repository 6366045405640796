/*
 * Provides cached and uncached nodes that forward List remove, add, set and get on a guest
 * StaticObject list to doCached in ListInterop. Each call passes the matching java.util.List
 * Method from getMeta() and a LookupAndInvokeKnownMethodNode. Each cached node has a single case:
 * state bit 0 plus a non-null child select the fast path, and the first call builds and adopts the
 * child, then sets state to exactly 0b1. Because execute already takes a StaticObject list, these
 * nodes make no argument type check and have no UnsupportedSpecializationException path. The
 * uncached singletons call doCached with the uncached lookup node behind a TruffleBoundary.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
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
 * Only a namespace for the four node pairs. Callers obtain nodes through each nested class's
 * create or getUncached.
 */
@GeneratedBy(ListInterop.class)
public final class ListInteropFactory {

    @GeneratedBy(ListInterop.ListRemove.class)
    static final class ListRemoveNodeGen extends ListInterop.ListRemove {

        /**
         * Holds 0 before the first call and 1 afterwards. CompilationFinal lets compiled code fold
         * the check, which is why the slow path invalidates first.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Lookup-and-invoke child shared by every later call; null until the first execute.
         */
        @Node.Child private LookupAndInvokeKnownMethodNode lookupAndInvoke;

        private ListRemoveNodeGen() {
        }

        @Override
        protected void execute(StaticObject list, int index) {
            int stateVal0 = this.state;
            // Masks bit 0 to test whether the doCached case is active.
            if ((stateVal0 & 0b1) != 0 /* is-active_ doCached(StaticObject, int, Method, LookupAndInvokeKnownMethodNode) */ ) {
                LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = this.lookupAndInvoke;
                // The fast path needs both the bit and a non-null child; otherwise control drops
                // to the slow path below.
                if (lookupAndInvokeNode__ != null) {
                    // The remove Method is read from getMeta() on each call and is never cached in
                    // a field.
                    Method removeMethod = getMeta().java_util_List_remove;
                    doCached(list, index, removeMethod, lookupAndInvokeNode__);
                    return;
                }
            }
            // Invalidates any compiled code that assumed state 0, before the slow path rewrites
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(list, index);
        }

        /**
         * Creates and adopts a new child, publishes it after a store-store fence, sets state to
         * 0b1 and then performs the remove. Example: a first execute(list, 2) sees state 0, ends
         * up here and leaves state at 1, so a second execute(list, 0) returns from the fast path.
         */
        private void executeAndSpecialize(StaticObject list, int index) {
            Method removeMethod = null;
            // Initialized to null and assigned at once; the value comes from getMeta() exactly as
            // on the fast path.
            removeMethod = getMeta().java_util_List_remove;
            // insert makes the new node a child of this node before it is stored in the field.
            LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = (LookupAndInvokeKnownMethodNode) this.insert((LookupAndInvokeKnownMethodNodeGen.create()));
            Objects.requireNonNull(lookupAndInvokeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the child's construction visible before the field write, so readers that find
            // a non-null child see it fully built.
            VarHandle.storeStoreFence();
            this.lookupAndInvoke = lookupAndInvokeNode__;
            // Plain assignment rather than OR: with a single case there are no other bits to keep.
            this.state = 0b1 /* set-active_ doCached(StaticObject, int, Method, LookupAndInvokeKnownMethodNode) */ ;
            doCached(list, index, removeMethod, lookupAndInvokeNode__);
        }

        @NeverDefault
        public static ListInterop.ListRemove create() {
            return new ListRemoveNodeGen();
        }

        @NeverDefault
        public static ListInterop.ListRemove getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ListInterop.ListRemove.class)
        @DenyReplace
        private static final class Uncached extends ListInterop.ListRemove implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected void execute(StaticObject list, int index) {
                doCached(list, index, getMeta().java_util_List_remove, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

        }
    }

    @GeneratedBy(ListInterop.ListAdd.class)
    static final class ListAddNodeGen extends ListInterop.ListAdd {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private LookupAndInvokeKnownMethodNode lookupAndInvoke;

        private ListAddNodeGen() {
        }

        @Override
        protected void execute(StaticObject list, Object element) {
            int stateVal0 = this.state;
            // Same bit-0 test as the remove node. No type check is made on list or element.
            if ((stateVal0 & 0b1) != 0 /* is-active_ doCached(StaticObject, Object, Method, LookupAndInvokeKnownMethodNode) */ ) {
                LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = this.lookupAndInvoke;
                if (lookupAndInvokeNode__ != null) {
                    Method addMethod = getMeta().java_util_List_add;
                    doCached(list, element, addMethod, lookupAndInvokeNode__);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(list, element);
        }

        private void executeAndSpecialize(StaticObject list, Object element) {
            Method addMethod = null;
            // The add Method is looked up again here rather than reused from the fast path.
            addMethod = getMeta().java_util_List_add;
            LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = (LookupAndInvokeKnownMethodNode) this.insert((LookupAndInvokeKnownMethodNodeGen.create()));
            Objects.requireNonNull(lookupAndInvokeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Fence placed before the field write, for the same publication reason as in the
            // remove node.
            VarHandle.storeStoreFence();
            this.lookupAndInvoke = lookupAndInvokeNode__;
            // Sets state only after the child field is written, so a fast path that sees the bit
            // has a child to use.
            this.state = 0b1 /* set-active_ doCached(StaticObject, Object, Method, LookupAndInvokeKnownMethodNode) */ ;
            doCached(list, element, addMethod, lookupAndInvokeNode__);
        }

        @NeverDefault
        public static ListInterop.ListAdd create() {
            return new ListAddNodeGen();
        }

        @NeverDefault
        public static ListInterop.ListAdd getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ListInterop.ListAdd.class)
        @DenyReplace
        private static final class Uncached extends ListInterop.ListAdd implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected void execute(StaticObject list, Object element) {
                doCached(list, element, getMeta().java_util_List_add, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

        }
    }

    @GeneratedBy(ListInterop.ListSet.class)
    static final class ListSetNodeGen extends ListInterop.ListSet {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private LookupAndInvokeKnownMethodNode lookupAndInvoke;

        private ListSetNodeGen() {
        }

        @Override
        protected void execute(StaticObject list, int index, Object value) {
            int stateVal0 = this.state;
            // The active bit and a non-null child together select the fast path; state is never
            // reset afterwards.
            if ((stateVal0 & 0b1) != 0 /* is-active_ doCached(StaticObject, int, Object, Method, LookupAndInvokeKnownMethodNode) */ ) {
                LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = this.lookupAndInvoke;
                if (lookupAndInvokeNode__ != null) {
                    Method setMethod = getMeta().java_util_List_set;
                    doCached(list, index, value, setMethod, lookupAndInvokeNode__);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(list, index, value);
        }

        private void executeAndSpecialize(StaticObject list, int index, Object value) {
            Method setMethod = null;
            // The set Method comes from getMeta() on every path, including the uncached one.
            setMethod = getMeta().java_util_List_set;
            LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = (LookupAndInvokeKnownMethodNode) this.insert((LookupAndInvokeKnownMethodNodeGen.create()));
            Objects.requireNonNull(lookupAndInvokeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.lookupAndInvoke = lookupAndInvokeNode__;
            // A single case means state goes straight from 0 to 1.
            this.state = 0b1 /* set-active_ doCached(StaticObject, int, Object, Method, LookupAndInvokeKnownMethodNode) */ ;
            doCached(list, index, value, setMethod, lookupAndInvokeNode__);
        }

        @NeverDefault
        public static ListInterop.ListSet create() {
            return new ListSetNodeGen();
        }

        @NeverDefault
        public static ListInterop.ListSet getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ListInterop.ListSet.class)
        @DenyReplace
        private static final class Uncached extends ListInterop.ListSet implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected void execute(StaticObject list, int index, Object value) {
                doCached(list, index, value, getMeta().java_util_List_set, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

        }
    }

    @GeneratedBy(ListInterop.ListGet.class)
    static final class ListGetNodeGen extends ListInterop.ListGet {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private LookupAndInvokeKnownMethodNode lookupAndInvoke;

        private ListGetNodeGen() {
        }

        @Override
        protected Object execute(StaticObject list, int index) {
            int stateVal0 = this.state;
            // Takes the fast path once the doCached case is active and its child exists.
            if ((stateVal0 & 0b1) != 0 /* is-active_ doCached(StaticObject, int, Method, LookupAndInvokeKnownMethodNode) */ ) {
                LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = this.lookupAndInvoke;
                if (lookupAndInvokeNode__ != null) {
                    Method getMethod = getMeta().java_util_List_get;
                    return doCached(list, index, getMethod, lookupAndInvokeNode__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The slow path also returns the fetched element, so the first call still yields its
            // result.
            return executeAndSpecialize(list, index);
        }

        private Object executeAndSpecialize(StaticObject list, int index) {
            Method getMethod = null;
            getMethod = getMeta().java_util_List_get;
            LookupAndInvokeKnownMethodNode lookupAndInvokeNode__ = (LookupAndInvokeKnownMethodNode) this.insert((LookupAndInvokeKnownMethodNodeGen.create()));
            Objects.requireNonNull(lookupAndInvokeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.lookupAndInvoke = lookupAndInvokeNode__;
            this.state = 0b1 /* set-active_ doCached(StaticObject, int, Method, LookupAndInvokeKnownMethodNode) */ ;
            // The first call both finishes the setup and returns the element from doCached.
            return doCached(list, index, getMethod, lookupAndInvokeNode__);
        }

        @NeverDefault
        public static ListInterop.ListGet create() {
            return new ListGetNodeGen();
        }

        @NeverDefault
        public static ListInterop.ListGet getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ListInterop.ListGet.class)
        @DenyReplace
        private static final class Uncached extends ListInterop.ListGet implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected Object execute(StaticObject list, int index) {
                // Returns whatever doCached yields for this index.
                return doCached(list, index, getMeta().java_util_List_get, LookupAndInvokeKnownMethodNodeGen.getUncached());
            }

        }
    }
}
