/*
 * Registers an InteropLibrary export for RubyRegexp when this class is initialized, and supplies
 * cached and uncached implementations of it. Both implementations cast the receiver to RubyRegexp
 * and delegate toDisplayString, hasMetaObject and getMetaObject to it. They differ only in where
 * the helper nodes for toDisplayString come from. The cached implementation creates a DispatchNode
 * and a KernelNodes.ToSNode on its first toDisplayString call, keeps them in a child node and
 * marks itself active, so later calls reuse them. The uncached implementation passes the uncached
 * instances of those nodes instead, and createCached and createUncached decide which
 * implementation a caller receives.
 */
package org.renvitia.core.regexp;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.language.ImmutableRubyObjectGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.dispatch.InternalRespondToNode;

@GeneratedBy(RubyRegexp.class)
final class RubyRegexpGen {

    static {
        // Registration happens in the static initializer, so it takes effect when this class is
        // initialized.
        LibraryExport.register(RubyRegexp.class, new InteropLibraryExports());
    }

    @GeneratedBy(RubyRegexp.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Per-call-site implementation that inherits the other interop messages from the
         * ImmutableRubyObjectGen cached export. Because it is a node, the helper nodes it creates
         * are inserted as its children and reused across calls at that site.
         */
        @GeneratedBy(RubyRegexp.class)
        private static final class Cached extends ImmutableRubyObjectGen.InteropLibraryExports.Cached {

            @Node.Child private InternalRespondToNode definedNode;
            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            /**
             * Bit 0 means toDisplayStringCache has been filled, and the field stays 0 until the
             * first toDisplayString call. Compiled code treats it as a constant, so changing it
             * requires the invalidation done before specialization.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the two helper nodes for toDisplayString. It is written once, in
             * toDisplayString_AndSpecialize, before state_0_ is set.
             */
            @Node.Child private Cached.ToDisplayStringData toDisplayStringCache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object toDisplayString(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyRegexp receiver = (RubyRegexp) arg0;
                int state_0 = state_0_;
                // The fast path needs both the active bit and a non-null cache. If either check
                // fails, control falls through to specialization.
                if (state_0 != 0 /* is-active */) {
                    Cached.ToDisplayStringData s0_ = toDisplayStringCache;
                    if (s0_ != null) {
                        return receiver.toDisplayString(arg1, s0_.dispatchNode_, s0_.kernelToSNode_);
                    }
                }
                // Invalidates compiled code that assumed the state was constant, because
                // specialization is about to change state_0_ and toDisplayStringCache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayString_AndSpecialize(receiver, arg1);
            }

            /**
             * Builds the cache in a fixed order: insert the holder node, insert and null-check
             * each helper, publish the holder, then set the active bit. For example, with state_0_
             * at 0, bit is 0 and the new state is 0 | 1 = 1.
             */
            private Object toDisplayString_AndSpecialize(RubyRegexp receiver, boolean arg1) {
                int state_0 = state_0_;
                int bit;
                Cached.ToDisplayStringData s;
                DispatchNode dispatchNode;
                KernelNodes.ToSNode kernelToSNode;
                bit = state_0 /* is-active */;
                s = this.insert(new Cached.ToDisplayStringData());
                dispatchNode = s.insert(DispatchNode.create());
                // A null helper fails here before anything is published, so the fast path never
                // sees a holder with a missing child.
                Objects.requireNonNull(dispatchNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s.dispatchNode_ = dispatchNode;
                kernelToSNode = s.insert(KernelNodes.ToSNode.create());
                Objects.requireNonNull(kernelToSNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s.kernelToSNode_ = kernelToSNode;
                // Orders the writes to the holder's fields before the store of the holder
                // reference, so a reader that sees toDisplayStringCache also sees its children.
                VarHandle.storeStoreFence();
                toDisplayStringCache = s;
                state_0 = state_0 = bit | 0x00000001 /* add-active */;
                state_0_ = state_0;
                // The first call uses the helpers it has just created instead of reading the cache
                // again.
                return receiver.toDisplayString(arg1, dispatchNode, kernelToSNode);
            }

            /**
             * Needs no cached helpers, so it delegates directly without checking state.
             */
            @Override
            public boolean hasMetaObject(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyRegexp receiver = (RubyRegexp) arg0;
                return receiver.hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyRegexp receiver = (RubyRegexp) arg0;
                // Passes this library node to the receiver; the uncached version passes its own
                // instance the same way.
                return receiver.getMetaObject(this);
            }

            /**
             * DenyReplace keeps this holder from being replaced in the node tree. Its two fields
             * are set once, during specialization.
             */
            @GeneratedBy(RubyRegexp.class)
            @DenyReplace
            private static final class ToDisplayStringData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child DispatchNode dispatchNode_;
                @Node.Child KernelNodes.ToSNode kernelToSNode_;

                ToDisplayStringData() {
                }
            }
        }

        /**
         * Shared implementation for callers without a cached node. Every method is a
         * TruffleBoundary, so compiled code calls it rather than inlining it.
         */
        @GeneratedBy(RubyRegexp.class)
        @DenyReplace
        private static final class Uncached extends ImmutableRubyObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                // Only delegates, adding the TruffleBoundary annotation to the inherited receiver
                // check.
                return super.accepts(arg0);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RubyRegexp receiver = (RubyRegexp) arg0;
                // Uses the uncached versions of both helpers rather than creating new nodes.
                return receiver.toDisplayString(arg1, DispatchNode.getUncached(), KernelNodesFactory.ToSNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RubyRegexp receiver = (RubyRegexp) arg0;
                return receiver.hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RubyRegexp receiver = (RubyRegexp) arg0;
                return receiver.getMetaObject(this);
            }
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyRegexp.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The type check is an assertion, so it runs only when assertions are enabled.
            assert receiver instanceof RubyRegexp;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyRegexp;
            // Returns a new Cached on each call, so each caller gets its own specialization state.
            return new Cached(receiver);
        }
    }

    private RubyRegexpGen() {
    }
}
