/*
 * Exports the Truffle InteropLibrary for RubyLongRange, adding display-string and meta-object
 * messages to the iterator messages inherited from the RubyIntOrLongRange export. Initializing the
 * class registers the export. The framework then obtains either a cached library bound into a node
 * tree or an uncached one that works at a TruffleBoundary. Each override casts the receiver to
 * RubyLongRange and forwards to the method of the same name on it.
 */
package org.renvitia.core.range;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;

import org.renvitia.language.dispatch.InternalRespondToNode;

@GeneratedBy(RubyLongRange.class)
final class RubyLongRangeGen {

    private RubyLongRangeGen() {
    }

    static {
        // This registration is specific to RubyLongRange, so libraries created for such receivers
        // are the Cached and Uncached subclasses below rather than the parent ones.
        LibraryExport.register(RubyLongRange.class, new InteropLibraryExports());
    }

    @GeneratedBy(RubyLongRange.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyLongRange.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only checked with assertions enabled; a receiver of another type would fail at the
            // cast inside the library's messages.
            assert receiver instanceof RubyLongRange;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyLongRange;
            return new Cached(receiver);
        }

        /**
         * Reuses the parent's getIterator specialization, with its state bit and dispatch node,
         * and adds three messages that need no cached state of their own.
         */
        @GeneratedBy(RubyLongRange.class)
        private static final class Cached extends RubyIntOrLongRangeGen.InteropLibraryExports.Cached {

            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            @Node.Child private InternalRespondToNode definedNode;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Display text is produced by the range itself; allowSideEffects is passed through
                // unchanged.
                assert assertAdopted();
                return ((RubyLongRange) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyLongRange) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object arg0Value_) throws UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyLongRange arg0Value = (RubyLongRange) arg0Value_;
                // The cached library passes itself as the node argument, the same way the
                // RubyIntRange export does for its getMetaObject.
                InteropLibrary node__ = (this);
                return arg0Value.getMetaObject(node__);
            }
        }

        /**
         * DenyReplace keeps this uncached library from being replaced in a tree; its messages run
         * behind TruffleBoundary and hold no per-call-site state.
         */
        @GeneratedBy(RubyLongRange.class)
        @DenyReplace
        private static final class Uncached extends RubyIntOrLongRangeGen.InteropLibraryExports.Uncached {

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
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyLongRange) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyLongRange) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object arg0Value_) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyLongRange arg0Value = (RubyLongRange) arg0Value_;
                // Without a cached node, the uncached library passes itself as the node argument.
                return arg0Value.getMetaObject(this);
            }
        }
    }
}
