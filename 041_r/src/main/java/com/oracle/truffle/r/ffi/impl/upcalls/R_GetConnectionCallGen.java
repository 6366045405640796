/*
 * Makes R_GetConnectionCall objects usable through Truffle's InteropLibrary, so callers can ask
 * isExecutable and call execute on them. A static initializer registers an export that returns one
 * of two library implementations. Cached is a node: on its first execute it builds, under the tree
 * lock, a holder of child nodes and profiles, and it reuses that holder on later calls. Uncached
 * passes shared uncached helpers on every call. Both forward to the receiver's isExecutable, and
 * to its execute with the helpers appended as extra arguments.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_GetConnectionCall.class)
final class R_GetConnectionCallGen {

    /**
     * Resolved once when the class loads and used only inside the accepts assertions. There it
     * checks that a receiver of this type does not also declare dynamic dispatch, which the
     * assertion message calls an invalid export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded and ties the Cached and Uncached implementations below to
        // R_GetConnectionCall receivers for InteropLibrary lookups.
        LibraryExport.register(R_GetConnectionCall.class, new InteropLibraryExports());
    }

    private R_GetConnectionCallGen() {
    }

    /**
     * Both create methods use the receiver only in a type assertion, so every request gets an
     * instance that is independent of the receiver.
     */
    @GeneratedBy(R_GetConnectionCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, R_GetConnectionCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof R_GetConnectionCall;
            // A fresh Uncached per request; its only state is the context reference it looks up in
            // its own field initializer.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof R_GetConnectionCall;
            // Each cached request gets a new node whose state starts at zero, so its first execute
            // always takes the specializing path.
            return new Cached();
        }

        @GeneratedBy(R_GetConnectionCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Holds zero until the execute cache is built and 0b1 afterwards; no other bit is
             * used. Compiled code may treat it as a constant, which is why the specializing path
             * first invalidates that code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Stays null until the first specialization looks it up; later specializations reuse
             * it.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Filled under the lock with every helper the receiver's execute needs.
             */
            @Child private ExecuteData execute_cache;

            Cached() {
            }

            /**
             * Matches by class alone, so any R_GetConnectionCall instance is accepted.
             */
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_GetConnectionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_GetConnectionCall;
            }

            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries are meant to run as adopted children of a node tree, which this
                // assertion checks.
                assert assertAdopted();
                return ((R_GetConnectionCall) receiver).isExecutable();
            }

            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                R_GetConnectionCall arg0Value = (R_GetConnectionCall) arg0Value_;
                int state = state_;
                // state_ is volatile and is written after execute_cache, so a thread that reads a
                // nonzero state also sees the filled cache.
                if (state != 0) {
                    ExecuteData s1_ = execute_cache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef__ = truffleRLanguageContextReference__;
                        return arg0Value.execute(arg1Value, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                        s1_.handleExceptionNode_);
                    }
                }
                // Drops compiled code that assumed the uninitialized state, so the next
                // compilation sees the filled cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            private Object executeAndSpecialize(R_GetConnectionCall arg0Value, Object[] arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                // getLock returns the node-tree lock, which serializes concurrent specializations
                // within that tree.
                lock.lock();
                try {
                    int state = state_;
                    TruffleLanguage.ContextReference<RContext> ctxRef__ = null;
                    // insert adopts the holder as a child of this node, and with it every node the
                    // holder will contain.
                    ExecuteData s1_ = super.insert(new ExecuteData());
                    // Node.insert is protected, so the holder's insertAccessor is used to adopt
                    // children into the holder from outside.
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.toNativeWrapperNode_ = s1_.insertAccessor(FFIToNativeMirrorNode.create());
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The reference is looked up only while the field is still null.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef__ = truffleRLanguageContextReference__1;
                    // Class profiles record the first concrete class seen for the upcall
                    // implementation and for the FFI state.
                    s1_.upCallProfile_ = ValueProfile.createClassProfile();
                    s1_.ctxProfile_ = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch_ = BranchProfile.create();
                    s1_.errorExBranch_ = BranchProfile.create();
                    // Obtained from the receiver's own upCallsImpl. The declared type is an
                    // interface, so the node is adopted only if it is a Node, but it is stored
                    // either way.
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode___ = arg0Value.upCallsImpl.createHandleUpCallExceptionNode();
                    if (handleExceptionNode___ instanceof Node) {
                        s1_.insertAccessor((Node) handleExceptionNode___);
                    }
                    s1_.handleExceptionNode_ = handleExceptionNode___;
                    // The cache is stored before the state bit is set; the fast path in execute
                    // depends on this order.
                    execute_cache = s1_;
                    state_ = state = state | 0b1;
                    // The lock covers only building the cache and is released before the receiver
                    // runs. Clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.execute(arg1Value, s1_.materializeNode_, s1_.toNativeWrapperNode_, ctxRef__, s1_.upCallProfile_, s1_.ctxProfile_, s1_.controlFlowExBranch_, s1_.errorExBranch_,
                                    s1_.handleExceptionNode_);
                } finally {
                    // The lock is still held here only when building the cache threw before the
                    // explicit unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Returns UNINITIALIZED before the first execute and MONOMORPHIC afterwards, because
             * there is only one specialization.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @GeneratedBy(R_GetConnectionCall.class)
            private static final class ExecuteData extends Node {

                @Child FFIMaterializeNode materializeNode_;
                @Child FFIToNativeMirrorNode toNativeWrapperNode_;
                /**
                 * Profiles are not nodes, so they are kept as compilation-final fields rather than
                 * as children.
                 */
                @CompilerDirectives.CompilationFinal ValueProfile upCallProfile_;
                @CompilerDirectives.CompilationFinal ValueProfile ctxProfile_;
                @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch_;
                @CompilerDirectives.CompilationFinal BranchProfile errorExBranch_;
                @Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode_;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Needed because Node.insert is protected; the enclosing library calls it on
                    // this holder.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(R_GetConnectionCall.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is created and shared by every call made through
             * it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof R_GetConnectionCall) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof R_GetConnectionCall;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached instances are never adopted into a tree, so they can serve any call
                // site without a parent node.
                return false;
            }

            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because this implementation keeps no per-site state and
                // handles every receiver alike.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((R_GetConnectionCall) receiver).isExecutable();
            }

            /**
             * The Truffle boundary keeps this path out of compiled code. Each call passes the
             * uncached materialize and mirror nodes, uncached profiles, and the exception node
             * from getUncachedHandleUpCallExceptionNode, in the same argument order the cached
             * path uses.
             */
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0Value_, Object... arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                R_GetConnectionCall arg0Value = (R_GetConnectionCall) arg0Value_;
                return arg0Value.execute(arg1Value, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), truffleRLanguageContextReference_,
                                ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), arg0Value.upCallsImpl
                                                .getUncachedHandleUpCallExceptionNode());
            }

        }
    }
}
