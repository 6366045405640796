/*
 * Exports the Truffle InteropLibrary for RubyIntRange by adding display-string and meta-object
 * messages on top of the iterator support inherited from the RubyIntOrLongRange export. A static
 * block registers the export when the class is initialized. The framework then requests either a
 * cached library, adopted into a node tree, or an uncached one. Every override casts the receiver
 * to RubyIntRange and forwards the call to the matching method on it.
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

@GeneratedBy(RubyIntRange.class)
final class RubyIntRangeGen {

    private RubyIntRangeGen() {
    }

    static {
        // RubyIntRange gets its own registration, separate from the one for RubyIntOrLongRange, so
        // its libraries are the subclasses below and carry the extra messages.
        LibraryExport.register(RubyIntRange.class, new InteropLibraryExports());
    }

    @GeneratedBy(RubyIntRange.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyIntRange.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The instanceof check runs only with assertions enabled and guards against the export
            // being asked for a receiver of another type.
            assert receiver instanceof RubyIntRange;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyIntRange;
            return new Cached(receiver);
        }

        /**
         * Inherits hasIterator and getIterator, including their state bit and cached dispatch
         * node, from the RubyIntOrLongRange cached library.
         */
        @GeneratedBy(RubyIntRange.class)
        private static final class Cached extends RubyIntOrLongRangeGen.InteropLibraryExports.Cached {

            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            @Node.Child private InternalRespondToNode definedNode;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks, when assertions are enabled, that this cached library has
                // been adopted into a tree before it handles a message.
                assert assertAdopted();
                return ((RubyIntRange) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyIntRange) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object arg0Value_) throws UnsupportedMessageException {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyIntRange arg0Value = (RubyIntRange) arg0Value_;
                // The library itself is handed over as the node argument; no cached child is
                // specialized for getMetaObject, so this call has no slow path.
                InteropLibrary node__ = (this);
                return arg0Value.getMetaObject(node__);
            }
        }

        /**
         * DenyReplace forbids replacing this node in a tree; every message crosses a
         * TruffleBoundary and keeps no per-call-site state.
         */
        @GeneratedBy(RubyIntRange.class)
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
                return ((RubyIntRange) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyIntRange) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object arg0Value_) {
                assert this.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RubyIntRange arg0Value = (RubyIntRange) arg0Value_;
                // With no cached node available, the uncached library passes itself as the node
                // argument to getMetaObject.
                return arg0Value.getMetaObject(this);
            }
        }
    }
}
