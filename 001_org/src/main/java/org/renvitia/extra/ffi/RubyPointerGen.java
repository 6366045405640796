/*
 * Connects RubyPointer to Truffle's InteropLibrary so that foreign code can ask whether the object
 * is a pointer, read its address, and convert it to native form. A static initializer registers
 * one export object, which builds a Cached or an Uncached library for a receiver. Both extend
 * RubyDynamicObjectGen's interop exports, so every message not overridden here keeps the generic
 * Ruby object behaviour. Only isPointer, asPointer and toNative are routed to the matching
 * RubyPointer methods.
 */
package org.renvitia.extra.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;

import org.renvitia.language.RubyDynamicObjectGen;

@GeneratedBy(RubyPointer.class)
final class RubyPointerGen {

    private RubyPointerGen() {
    }

    static {
        // Runs once, at class initialization, so the export exists only after RubyPointerGen has
        // been loaded.
        LibraryExport.register(RubyPointer.class, new InteropLibraryExports());
    }

    @GeneratedBy(RubyPointer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyPointer.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Unlike the BoxedValue export, both library flavours here keep the receiver by
            // passing it to the RubyDynamicObjectGen superclass constructor.
            assert receiver instanceof RubyPointer;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyPointer;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyPointer.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached flavour is a node and must be adopted into an AST before use. With
                // assertions disabled, neither check runs, and the cast below throws
                // ClassCastException for a receiver of the wrong class.
                assert assertAdopted();
                return ((RubyPointer) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // If RubyPointer.asPointer throws UnsupportedMessageException, it propagates
                // unchanged to the interop caller.
                return ((RubyPointer) receiver).asPointer();
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ((RubyPointer) receiver).toNative();
            }

        }

        @GeneratedBy(RubyPointer.class)
        @DenyReplace
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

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
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyPointer) receiver).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyPointer) receiver).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RubyPointer) receiver).toNative();
            }

        }
    }
}
