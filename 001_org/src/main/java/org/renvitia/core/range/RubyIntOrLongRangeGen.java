/*
 * Exports the Truffle InteropLibrary for RubyIntOrLongRange, so interop callers can ask such a
 * range whether it has an iterator and obtain one. Initializing the class runs a static block that
 * registers the export. The framework then asks it for either a cached library, which specializes
 * on first use, or an uncached one, which keeps no node state. Both routes delegate to the range's
 * own hasIterator and getIterator, and both library classes are subclassed by the int and long
 * range exports, which add display and meta-object messages.
 */
package org.renvitia.core.range;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.language.ImmutableRubyObjectGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.dispatch.InternalRespondToNode;

@GeneratedBy(RubyIntOrLongRange.class)
public final class RubyIntOrLongRangeGen {

    private RubyIntOrLongRangeGen() {
    }

    static {
        // Registration happens when this class is initialized, pairing RubyIntOrLongRange with the
        // single InteropLibraryExports instance created here.
        LibraryExport.register(RubyIntOrLongRange.class, new InteropLibraryExports());
    }

    @GeneratedBy(RubyIntOrLongRange.class)
    @SuppressWarnings("javadoc")
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyIntOrLongRange.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RubyIntOrLongRange;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyIntOrLongRange;
            return new Cached(receiver);
        }

        /**
         * Extends the immutable-object cached library, so messages not overridden here fall
         * through to that parent's behaviour.
         */
        @GeneratedBy(RubyIntOrLongRange.class)
        @SuppressWarnings("javadoc")
        public static class Cached extends ImmutableRubyObjectGen.InteropLibraryExports.Cached {

            /**
             * Bit 0 set means the getIterator specialization is active and dispatchNode_ has been
             * installed; zero means nothing has been specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            @Node.Child private InternalRespondToNode definedNode;
            @Node.Child private DispatchNode dispatchNode_;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasIterator(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // hasIterator needs no cached state, so it delegates straight to the range with no
                // specialization step.
                return ((RubyIntOrLongRange) receiver).hasIterator();
            }

            @Override
            public Object getIterator(Object arg0Value_) throws UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyIntOrLongRange arg0Value = (RubyIntOrLongRange) arg0Value_;
                int state_0 = state_0_;
                // On the fast path the state bit and a non-null dispatch node must both be seen
                // before the cache is used, because specialization writes the node before setting
                // the bit.
                if (state_0 != 0) {
                    DispatchNode dispatchNode__ = this.dispatchNode_;
                    if (dispatchNode__ != null) {
                        InteropLibrary node__ = (this);
                        return arg0Value.getIterator(node__, dispatchNode__);
                    }
                }
                // Falling through invalidates compiled code for this node and continues in the
                // interpreter, where specialization may create and insert child nodes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private Object executeAndSpecialize(RubyIntOrLongRange arg0Value) {
                int state_0 = state_0_;
                InteropLibrary node__ = null;
                node__ = (this);
                // insert adopts the new DispatchNode as a child of this library node, so it
                // becomes part of the same node tree.
                DispatchNode dispatchNode__ = this.insert((DispatchNode.create()));
                Objects.requireNonNull(dispatchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the new node's stores before it is published in dispatchNode_,
                // so a thread that reads the field sees a fully built node.
                VarHandle.storeStoreFence();
                this.dispatchNode_ = dispatchNode__;
                // State is updated last; after this, later getIterator calls take the fast path
                // with this same dispatch node.
                state_0 = state_0 | 0b1 /* add-active-specialization-id */;
                state_0_ = state_0;
                return arg0Value.getIterator(node__, dispatchNode__);
            }
        }

        /**
         * Used where no cached node exists: each message crosses a TruffleBoundary and uses the
         * shared uncached DispatchNode instead of a cached child.
         */
        @GeneratedBy(RubyIntOrLongRange.class)
        @SuppressWarnings("javadoc")
        public static class Uncached extends ImmutableRubyObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasIterator(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyIntOrLongRange) receiver).hasIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIterator(Object arg0Value_) throws UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyIntOrLongRange arg0Value = (RubyIntOrLongRange) arg0Value_;
                return arg0Value.getIterator(this, DispatchNode.getUncached());
            }
        }
    }
}
