/*
 * Registers and implements the InteropLibrary export that lets a gdCloseCall object be executed
 * through Truffle interop. A static initializer registers InteropLibraryExports, which hands out
 * either a Cached library that specializes on its first execute or an Uncached one that keeps no
 * node state. Both forward execute to the receiver's own execute, passing the argument array, an R
 * context reference, two class profiles, two branch profiles and an upcall exception handler node.
 * In the Cached library these helpers are built once under the node lock and then read back
 * through stateBits and executeCache on later calls.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(gdCloseCall.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
final class gdCloseCallGen {

    // Resolved once and used only inside the accepts assertions, to check that a receiver does not
    // also declare dynamic dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is loaded, so InteropLibrary can find this export for any
        // gdCloseCall receiver.
        LibraryExport.register(gdCloseCall.class, new gdCloseCallGen.InteropLibraryExports());
    }

    private gdCloseCallGen() {
    }

    // Factory for both library variants; the delegate passed to either create method is only
    // type-checked by assertion, not stored.
    @GeneratedBy(gdCloseCall.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, gdCloseCall.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof gdCloseCall;
            InteropLibrary uncached = new gdCloseCallGen.InteropLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof gdCloseCall;
            return new gdCloseCallGen.InteropLibraryExports.Cached();
        }

        /**
         * Specializing library: it starts with stateBits 0 and no executeCache, and the first
         * execute fills both in.
         */
        @GeneratedBy(gdCloseCall.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0x1 records that executeCache and contextReference_ are set up; it is the only
             * bit used, so any nonzero value means specialized.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextReference_;
            /**
             * Holds the profiles and the handler node reused by every execute after the first; as
             * a child node it places the handler in this library's node tree.
             */
            @Node.Child private gdCloseCallGen.InteropLibraryExports.Cached.ExecuteData executeCache;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof gdCloseCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the exact receiver type is accepted.
                return arg0 instanceof gdCloseCall;
            }

            @Override
            public boolean isExecutable(Object arg0_) {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                gdCloseCall receiver_ = (gdCloseCall) arg0_;
                return receiver_.isExecutable();
            }

            @Override
            public Object execute(Object arg0_, Object... arg1_) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                gdCloseCall receiver_ = (gdCloseCall) arg0_;
                // Fast path: the state bit must be set and the cache, re-read into a local, must
                // be non-null before its helpers are used; otherwise control falls through to
                // specialization.
                if ((this.stateBits & 0x1) != 0 /* is-active execute(Object[], TruffleLanguage.ContextReference<RContext>, ValueProfile, ValueProfile, BranchProfile, BranchProfile, HandleUpCallExceptionNode) */) {
                    ExecuteData s1_ = this.executeCache;
                    if (s1_ != null) {
                        TruffleLanguage.ContextReference<RContext> contextReference_1 = this.contextReference_;
                        TruffleLanguage.ContextReference<RContext> ctxRef2_ = contextReference_1;
                        return receiver_.execute(arg1_, ctxRef2_, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                    }
                }
                // Reaching this point means the library is not yet specialized, so compiled code
                // is invalidated and the new specialization is picked up on recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arg1_);
            }

            private Object executeAndSpecialize(gdCloseCall receiver_, Object[] arg1_) {
                // Specialization runs under the library's lock so concurrent first calls do not
                // interleave writes to the cache fields.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    TruffleLanguage.ContextReference<RContext> ctxRef2_ = null;
                    // insert adopts the new ExecuteData as a child of this library before it is
                    // published in executeCache.
                    ExecuteData s1_ = super.insert(new gdCloseCallGen.InteropLibraryExports.Cached.ExecuteData());
                    TruffleLanguage.ContextReference<RContext> contextReference_1 = this.contextReference_;
                    // The context reference is looked up only once and kept for any later
                    // specialization.
                    if (contextReference_1 == null) {
                        this.contextReference_ = contextReference_1 = lookupContextReference(TruffleRLanguage.class);
                    }
                    ctxRef2_ = contextReference_1;
                    s1_.upCallProfile = ValueProfile.createClassProfile();
                    s1_.ctxProfile = ValueProfile.createClassProfile();
                    s1_.controlFlowExBranch = BranchProfile.create();
                    s1_.errorExBranch = BranchProfile.create();
                    UpCallsRFFI.HandleUpCallExceptionNode node__ = receiver_.upCallsImpl.createHandleUpCallExceptionNode();
                    // The handler is adopted into the tree only when it is a Node; otherwise it is
                    // just stored as a reference.
                    if (node__ instanceof Node) {
                        s1_.insertAccessor((Node) node__);
                    }
                    s1_.handleExceptionNode = (node__);
                    // The cache is written before the volatile state bit, so a reader that sees
                    // bit 0x1 also finds the data.
                    this.executeCache = s1_;
                    state = state | 0x1;
                    this.stateBits = state;
                    // The lock is released before the upcall, so the call itself never runs while
                    // holding it; clearing hasLock keeps the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.execute(arg1_, ctxRef2_, s1_.upCallProfile, s1_.ctxProfile, s1_.controlFlowExBranch, s1_.errorExBranch, s1_.handleExceptionNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.stateBits;
                // With a single state bit the library is either untouched (0) or in its one
                // specialized form.
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Groups the per-library helpers so that one child reference and one null check cover
             * all of them; it reports cost NONE so it is not counted as a separate node.
             */
            @GeneratedBy(gdCloseCall.class)
            private static final class ExecuteData extends Node {

                 @CompilerDirectives.CompilationFinal ValueProfile upCallProfile;

                 @CompilerDirectives.CompilationFinal ValueProfile ctxProfile;

                 @CompilerDirectives.CompilationFinal BranchProfile controlFlowExBranch;

                 @CompilerDirectives.CompilationFinal BranchProfile errorExBranch;

                 @Node.Child UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

                ExecuteData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert so the enclosing library can adopt the
                    // handler node under this data node.
                    return super.insert(node);
                }
            }
        }

        /**
         * Used where no node state can be kept: it is not adoptable, reports MEGAMORPHIC, and runs
         * each message behind a TruffleBoundary.
         */
        @GeneratedBy(gdCloseCall.class)
        private static final class Uncached extends InteropLibrary {

            private final TruffleLanguage.ContextReference<RContext> contextReference_;

            Uncached() {
                // Looked up once at construction, because this library has no specialization step
                // in which to do it lazily.
                this.contextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof gdCloseCall) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof gdCloseCall;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object arg0_) {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                gdCloseCall receiver_ = (gdCloseCall) arg0_;
                return receiver_.isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0_, Object... arg1_) {
                assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
                gdCloseCall receiver_ = (gdCloseCall) arg0_;
                // Each call receives the shared uncached profiles and the uncached exception
                // handler instead of per-site instances, so nothing accumulates between calls.
                return receiver_.execute(arg1_, contextReference_, ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), receiver_.upCallsImpl.getUncachedHandleUpCallExceptionNode());
            }
        }
    }
}
