/*
 * Makes RubySymbol answer Truffle interop messages by registering an InteropLibrary export for it
 * when the class is initialized. The export builds one of two library variants per receiver:
 * Cached for specialized call sites and Uncached for slow-path use. Each variant overrides display
 * string, meta object, isString and asString, checks the receiver under assertions, and then
 * forwards the call to the RubySymbol's own method of the same name. Any other interop message
 * falls through to the ImmutableRubyObjectGen base classes.
 */
package org.renvitia.core.symbol;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;

import org.renvitia.language.ImmutableRubyObjectGen;
import org.renvitia.language.dispatch.InternalRespondToNode;

@GeneratedBy(RubySymbol.class)
final class RubySymbolGen {

    static {
        // Registration happens inside the static initializer, so the export is known to the
        // library system only after this class has been initialized.
        LibraryExport.register(RubySymbol.class, new InteropLibraryExports());
    }

    private RubySymbolGen() {
    }

    @GeneratedBy(RubySymbol.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary for receivers whose class is RubySymbol.
            super(InteropLibrary.class, RubySymbol.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only an assertion guards the type, so with assertions disabled a wrong receiver
            // surfaces later as a ClassCastException in one of the forwarding methods.
            assert receiver instanceof RubySymbol;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubySymbol;
            return new Cached(receiver);
        }

        @GeneratedBy(RubySymbol.class)
        private static final class Cached extends ImmutableRubyObjectGen.InteropLibraryExports.Cached {

            @Node.Child
            private InternalRespondToNode definedNode;
            @CompilerDirectives.CompilationFinal
            private BranchProfile errorProfile;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                // Checks that this library instance was created for this receiver, and that the
                // node has been adopted into an AST before it is used; both checks run only when
                // assertions are enabled.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySymbol) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySymbol) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubySymbol symbol = (RubySymbol) receiver;
                // The library itself is handed to the symbol as the node argument, so anything
                // getMetaObject needs from a node is taken from this cached instance.
                InteropLibrary node = this;
                return symbol.getMetaObject(node);
            }

            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySymbol) receiver).isString();
            }

            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubySymbol) receiver).asString();
            }

        }

        @GeneratedBy(RubySymbol.class)
        @DenyReplace
        private static final class Uncached extends ImmutableRubyObjectGen.InteropLibraryExports.Uncached {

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
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySymbol) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySymbol) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RubySymbol symbol = (RubySymbol) receiver;
                // Passes the uncached library as the node argument, the same way the cached
                // variant passes itself.
                return symbol.getMetaObject(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySymbol) receiver).isString();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubySymbol) receiver).asString();
            }

        }

    }

}
