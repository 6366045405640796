/*
 * Connects LLVMDebugObject.Primitive values to Truffle's InteropLibrary so that tools and other
 * languages can read them as strings or numbers. A static initializer registers one export with
 * LibraryExport. That export hands out either a Cached library, meant for nodes adopted into an
 * AST, or an Uncached one, for use without such a node. Both variants forward each string and
 * number message they override to the Primitive method of the same name, each behind a
 * TruffleBoundary. Messages they do not override are left to the LLVMDebugObjectGen base classes
 * they extend.
 */
package com.oracle.truffle.llvm.runtime.debug.value;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.llvm.runtime.debug.value.LLVMDebugObject.Primitive;

import java.math.BigInteger;

/**
 * Holder class with no instances; its static registration below runs the first time the class is
 * initialized.
 */
@GeneratedBy(LLVMDebugObject.Primitive.class)
final class PrimitiveGen {

    static {
        // The array holds a single export, for InteropLibrary, and the registration is keyed on
        // Primitive.class so that InteropLibrary lookups for a Primitive receiver can reach the
        // factory below.
        LibraryExport.register(LLVMDebugObject.Primitive.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    /**
     * Private so the holder is never instantiated; everything it carries is static.
     */
    private PrimitiveGen() {}

    /**
     * Factory for InteropLibrary implementations over Primitive receivers: the library runtime
     * asks it for a cached or an uncached instance depending on how the library is being used.
     */
    @GeneratedBy(LLVMDebugObject.Primitive.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Binds this export to the InteropLibrary class and to Primitive.class as the receiver
         * type; the remaining flag and number arguments are passed straight to the LibraryExport
         * base.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, Primitive.class, false, false, 0);
        }

        /**
         * The assert checks the receiver type only when assertions are enabled; the receiver is
         * bound into a new Uncached instance, which is returned typed as InteropLibrary.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof Primitive;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Same type check as createUncached; a new Cached instance is built on each call and bound
         * to the given receiver.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof Primitive;
            return new Cached(receiver);
        }

        /**
         * Variant used from specialized node code. Each method first asserts that the receiver is
         * accepted and that this library node is adopted into an AST, then casts to Primitive and
         * calls the matching method. With assertions disabled, a non-Primitive receiver makes the
         * cast throw ClassCastException instead of an interop error.
         */
        @GeneratedBy(LLVMDebugObject.Primitive.class)
        private static final class Cached extends LLVMDebugObjectGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * TruffleBoundary keeps the partial evaluator from inlining the Primitive call into
             * compiled code, so compiled callers make a real call here; the same pattern holds for
             * every message below.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).isString();
            }

            /**
             * Any UnsupportedMessageException thrown by Primitive.asString reaches the caller
             * unchanged; this wrapper adds no conversion of its own.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asString();
            }

            /**
             * The answer comes entirely from Primitive.isNumber; the fitsIn and as messages below
             * are separate calls, so a caller typically asks isNumber and the matching fitsIn
             * before converting.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).isNumber();
            }

            /**
             * Range checks are delegated as is; for example, whether a value of 200 fits in a byte
             * is decided by Primitive.fitsInByte, not by this wrapper.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).fitsInByte();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).fitsInShort();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).fitsInInt();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).fitsInLong();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).fitsInBigInteger();
            }

            /**
             * Floating-point checks are forwarded the same way as the integer ones; any exactness
             * rule lives in Primitive.fitsInFloat.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).fitsInFloat();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).fitsInDouble();
            }

            /**
             * Conversions pair with the fitsIn checks above; whatever Primitive.asByte returns or
             * throws reaches the caller, with no narrowing or rounding done in this wrapper.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asByte();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asShort();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asInt();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asLong();
            }

            /**
             * BigInteger is the only reference-typed numeric result in this set; the object
             * Primitive.asBigInteger returns is handed back directly.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asBigInteger();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asFloat();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((Primitive) receiver).asDouble();
            }
        }

        /**
         * Variant used when no adopted node is available. DenyReplace stops the node framework
         * from replacing this instance. Its methods match Cached but skip the assertAdopted check,
         * because an uncached library is not part of an AST; the accepts assert and the Primitive
         * cast remain.
         */
        @GeneratedBy(LLVMDebugObject.Primitive.class)
        @DenyReplace
        private static final class Uncached extends LLVMDebugObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Overridden only to put the inherited acceptance check behind a TruffleBoundary; the
             * decision itself still comes from the LLVMDebugObjectGen base.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            /**
             * Same forwarding as Cached.isString without the adoption assert; uncached calls also
             * run behind a boundary, so compiled callers never inline the receiver logic.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).isString();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public String asString(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asString();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).isNumber();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).fitsInByte();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).fitsInShort();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).fitsInInt();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).fitsInLong();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).fitsInBigInteger();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).fitsInFloat();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).fitsInDouble();
            }

            /**
             * As in Cached, no narrowing happens here; Primitive.asByte alone decides the value or
             * throws UnsupportedMessageException.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asByte();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asShort();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asInt();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asLong();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asBigInteger();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asFloat();
            }

            /**
             * Last message in the set; any interop message not overridden in this class falls
             * through to the LLVMDebugObjectGen uncached base.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((Primitive) receiver).asDouble();
            }
        }
    }
}
