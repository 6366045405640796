/*
 * Exports the argument serialization library for Character receivers. Each put method writes a
 * char into a NativeArgumentBuffer as one of ten native types: signed and unsigned byte, short,
 * int and long, plus float and double. It does this by calling the matching CharConversion method
 * and passing a nested SerializeArgumentLibrary for the receiver CharConversion.zero(). A static
 * initializer registers one LibraryExport, which hands out either an Uncached instance or a Cached
 * node. The Uncached instance looks up the nested library on every call. The Cached node keeps one
 * bit per put method in state_0; the first call of each method takes a locked slow path that
 * inserts its child and sets the bit, and later calls use the stored child directly.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

/**
 * Holds the two library factories and the export registration. With its private constructor it
 * serves only as a namespace whose class initialization performs the registration.
 */
@GeneratedBy(SerializeArgumentLibrary.CharConversion.class)
final class CharConversionGen {

    /**
     * Factory for the dynamic dispatch library. It is used only inside the accepts assertions, to
     * check that a Character receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the library this class exports. Its getUncached and create calls supply the
     * nested library passed as the third argument to every CharConversion call, and each of those
     * calls is made for the receiver CharConversion.zero().
     */
    private static final LibraryFactory<SerializeArgumentLibrary> SERIALIZE_ARGUMENT_LIBRARY_ = LibraryFactory.resolve(SerializeArgumentLibrary.class);

    static {
        // Runs once, when this class is initialized, and registers an array holding a single
        // export under the CharConversion class as key.
        LibraryExport.register(SerializeArgumentLibrary.CharConversion.class, new LibraryExport[]{new SerializeArgumentLibraryExports()});
    }

    /**
     * Never instantiated; only the static members and nested types are used.
     */
    private CharConversionGen() {
    }

    /**
     * Export description for Character receivers; through createUncached and createCached it
     * decides which of the two nested implementations a caller receives.
     */
    @GeneratedBy(SerializeArgumentLibrary.CharConversion.class)
    private static final class SerializeArgumentLibraryExports extends LibraryExport<SerializeArgumentLibrary> {

        private SerializeArgumentLibraryExports() {
            // Declares the exported library and Character as the receiver class this export
            // serves.
            super(SerializeArgumentLibrary.class, Character.class, true);
        }

        @Override
        protected SerializeArgumentLibrary createUncached(Object receiverValue) {
            // The assertion states the precondition that only Character receivers reach this
            // export. The receiver is not stored, so with assertions off any receiver still yields
            // an Uncached instance.
            assert receiverValue instanceof java.lang.Character;
            // A fresh Uncached is built on each call; it has no fields, so all instances behave
            // alike.
            SerializeArgumentLibrary reference = new SerializeArgumentLibraryExports.Uncached();
            return reference;
        }

        /**
         * Stateless implementation for any Character receiver. Instead of holding children, each
         * put method fetches the nested library through getUncached on every call, so it needs no
         * node tree at the cost of a lookup per call.
         */
        @GeneratedBy(SerializeArgumentLibrary.CharConversion.class)
        private static final class Uncached extends SerializeArgumentLibrary {

            protected Uncached() {
            }

            /**
             * TruffleBoundary keeps this method, like every uncached put method, from being
             * inlined into compiled callers, which call it instead of folding in its uncached
             * lookups.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // Checked only with assertions enabled. For a Character receiver, the uncached
                // dynamic dispatch library must report no dispatch target (null), because this
                // export is bound to the Character class itself. Non-Character receivers skip the
                // lookup through the short-circuit.
                assert !(receiverValue instanceof java.lang.Character) || CharConversionGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain type test, so a null receiver or another boxed type such
                // as Integer gives false.
                return receiverValue instanceof Character;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putByte(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                // The put methods assume accepts returned true; the cast on the next line would
                // otherwise fail with a ClassCastException when assertions are off.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                // The Character is unboxed into the conversion. The nested library comes from a
                // fresh getUncached lookup for CharConversion.zero(), which is why the method sits
                // behind a boundary.
                CharConversion.putByte(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putUByte(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                // Same shape as putByte, routed to CharConversion.putUByte. Any
                // UnsupportedTypeException from the conversion reaches the caller unchanged, since
                // nothing here catches it.
                CharConversion.putUByte(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putShort(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                CharConversion.putShort(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putUShort(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                CharConversion.putUShort(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putInt(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                CharConversion.putInt(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putUInt(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                CharConversion.putUInt(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putLong(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                CharConversion.putLong(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putULong(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                CharConversion.putULong(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putFloat(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                // The floating point targets follow the same pattern as the integer ones; only the
                // CharConversion method called differs.
                CharConversion.putFloat(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void putDouble(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                CharConversion.putDouble(from, buffer, CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.getUncached(SerializeArgumentLibrary.CharConversion.zero()));
            }

            @Override
            public boolean isAdoptable() {
                // False tells the framework not to adopt this instance into a node tree. That fits
                // an object with no children and no per-site state.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC, because one instance handles every Character receiver without
                // specializing on anything.
                return NodeCost.MEGAMORPHIC;
            }
        }

        @Override
        protected SerializeArgumentLibrary createCached(Object receiverValue) {
            // Same precondition as createUncached: only Character receivers are expected.
            assert receiverValue instanceof java.lang.Character;
            // Each call returns a new node whose state_0 is zero, so every put method starts on
            // its slow path. The caller must adopt the node before running it, as the getRootNode
            // assertions in the put methods require.
            return new SerializeArgumentLibraryExports.Cached();
        }

        /**
         * Node-based implementation in which each of the ten put methods owns one child library
         * and one bit in state_0. Both are created lazily on first use, so a call site pays only
         * for the conversions it actually runs.
         */
        @GeneratedBy(SerializeArgumentLibrary.CharConversion.class)
        private static final class Cached extends SerializeArgumentLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // Same dispatch check as the uncached accepts. Here there is no boundary, so
                // compiled code can fold the instanceof test.
                assert !(receiverValue instanceof java.lang.Character) || CharConversionGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof Character;
            }

            @Override
            public void putByte(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // getRootNode follows the parent chain, so a node never inserted into a tree fails
                // here when assertions are on.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                // state_0 is read once into a local so the bit test sees one consistent value even
                // if another thread sets a bit meanwhile.
                int state = state_0;
                {
                    // Bit 0b1 (value 1) marks putByte as specialized; when it is set,
                    // putByteSerializeNode_ is already inserted and is used directly. Example:
                    // after putByte and putInt have run, state_0 is 0b10001 = 17, and 17 & 1 = 1
                    // takes this path.
                    if ((state & 0b1) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putByte(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putByte(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        // The child was created for CharConversion.zero(), so it must still accept
                        // that receiver; the assertion catches a child built for anything else.
                        assert (putByteSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putByte(from, buffer, putByteSerializeNode_);
                        return;
                    }
                }
                // Reaching here means the bit was clear. Compiled code that assumed the old state
                // is invalidated and execution moves to the interpreter, because the slow path
                // changes the node tree and state_0.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Specializing and converting happen in one call, so the first invocation writes
                // to the buffer exactly as later ones do.
                specializeAndExecutePutByte(from, buffer);
                return;
            }

            @Override
            public void putUByte(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    // Bit 0b10 (value 2) belongs to putUByte. Each put method tests only its own
                    // bit, so specializing one conversion leaves the others on their slow path.
                    if ((state & 0b10) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putUByte(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putUByte(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putUByteSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putUByte(from, buffer, putUByteSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutUByte(from, buffer);
                return;
            }

            @Override
            public void putShort(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    // Bit 0b100 (value 4) belongs to putShort. With state_0 = 17 from the putByte
                    // and putInt example, 17 & 4 = 0, so this call specializes and state_0 becomes
                    // 21.
                    if ((state & 0b100) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putShort(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putShort(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putShortSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putShort(from, buffer, putShortSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutShort(from, buffer);
                return;
            }

            @Override
            public void putUShort(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    if ((state & 0b1000) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putUShort(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putUShort(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putUShortSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putUShort(from, buffer, putUShortSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutUShort(from, buffer);
                return;
            }

            @Override
            public void putInt(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    // Bit 0b10000 (value 16) belongs to putInt. With state_0 = 17, 17 & 16 = 16,
                    // so the stored putIntSerializeNode_ is used without locking.
                    if ((state & 0b10000) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putInt(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putInt(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putIntSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putInt(from, buffer, putIntSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutInt(from, buffer);
                return;
            }

            @Override
            public void putUInt(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    if ((state & 0b100000) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putUInt(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putUInt(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putUIntSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putUInt(from, buffer, putUIntSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutUInt(from, buffer);
                return;
            }

            @Override
            public void putLong(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    if ((state & 0b1000000) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putLong(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putLong(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putLongSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putLong(from, buffer, putLongSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutLong(from, buffer);
                return;
            }

            @Override
            public void putULong(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    // Bit 0b10000000 (value 128) marks putULong; the unsigned and signed long
                    // conversions have separate bits and separate children.
                    if ((state & 0b10000000) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putULong(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putULong(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putULongSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putULong(from, buffer, putULongSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutULong(from, buffer);
                return;
            }

            @Override
            public void putFloat(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    if ((state & 0b100000000) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putFloat(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putFloat(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putFloatSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putFloat(from, buffer, putFloatSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutFloat(from, buffer);
                return;
            }

            @Override
            public void putDouble(Object receiverValue, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                java.lang.Character from = (java.lang.Character) receiverValue;
                int state = state_0;
                {
                    // Bit 0b1000000000 (value 512) is the highest of the ten. With every put
                    // method specialized, state_0 is 1023, well inside an int.
                    if ((state & 0b1000000000) != 0 /* is-active SerializeArgumentLibrary.CharConversion.putDouble(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putDouble(char, NativeArgumentBuffer, SerializeArgumentLibrary) */) {
                        assert (putDoubleSerializeNode_.accepts(CharConversion.zero()));
                        CharConversion.putDouble(from, buffer, putDoubleSerializeNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecutePutDouble(from, buffer);
                return;
            }

            @Override
            public NodeCost getCost() {
                // The reported cost comes from bit 0b1 alone: when it is clear the result is
                // UNINITIALIZED, otherwise MONOMORPHIC.
                int state = state_0;

                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }

                return NodeCost.MONOMORPHIC;
            }

            /**
             * Slow path for putByte, entered with bit 0b1 clear. Under the node's lock it creates
             * a cached library for CharConversion.zero() and inserts it as a child. It writes the
             * field and then sets the bit, so a thread that sees the bit in the volatile state_0
             * also sees the child.
             */
            private void specializeAndExecutePutByte(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read again under the lock, so bits that other slow paths set after the fast
                // path's read are kept when this bit is added.
                int state = state_0;
                try {
                    {
                        // insert gives the new library a parent in this node's tree, which the
                        // getRootNode assertion and later fast path calls depend on.
                        putByteSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        // Updates both the local copy and the field; for example, 16 with putInt
                        // already specialized becomes 17.
                        state_0 = state = state | 0b1 /* add-active SerializeArgumentLibrary.CharConversion.putByte(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putByte(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        // The lock is released before the conversion runs, so a slow or throwing
                        // conversion never holds it. hasLock records the release so the finally
                        // block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putByte(from, buffer, putByteSerializeNode_);
                        return;
                    }
                } finally {
                    // True only if create or insert threw before the explicit unlock. In that case
                    // the bit stays clear and the next call retries the slow path.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Slow path for putUByte with the same sequence as putByte (lock, insert, set bit,
             * unlock, convert), using bit 0b10.
             */
            private void specializeAndExecutePutUByte(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putUByteSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b10 /* add-active SerializeArgumentLibrary.CharConversion.putUByte(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putUByte(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putUByte(from, buffer, putUByteSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private void specializeAndExecutePutShort(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putShortSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b100 /* add-active SerializeArgumentLibrary.CharConversion.putShort(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putShort(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putShort(from, buffer, putShortSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private void specializeAndExecutePutUShort(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putUShortSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b1000 /* add-active SerializeArgumentLibrary.CharConversion.putUShort(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putUShort(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putUShort(from, buffer, putUShortSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Slow path for putInt, using bit 0b10000. No check for an existing child is made, so
             * two threads that both miss the bit each insert a child in turn under the lock, and
             * the later one is kept.
             */
            private void specializeAndExecutePutInt(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putIntSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b10000 /* add-active SerializeArgumentLibrary.CharConversion.putInt(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putInt(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putInt(from, buffer, putIntSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private void specializeAndExecutePutUInt(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putUIntSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b100000 /* add-active SerializeArgumentLibrary.CharConversion.putUInt(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putUInt(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putUInt(from, buffer, putUIntSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private void specializeAndExecutePutLong(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putLongSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b1000000 /* add-active SerializeArgumentLibrary.CharConversion.putLong(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putLong(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putLong(from, buffer, putLongSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            private void specializeAndExecutePutULong(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putULongSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b10000000 /* add-active SerializeArgumentLibrary.CharConversion.putULong(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putULong(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putULong(from, buffer, putULongSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Slow path for putFloat, using bit 0b100000000; it follows the integer slow paths
             * step for step.
             */
            private void specializeAndExecutePutFloat(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putFloatSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b100000000 /* add-active SerializeArgumentLibrary.CharConversion.putFloat(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putFloat(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putFloat(from, buffer, putFloatSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Slow path for putDouble, using bit 0b1000000000. It ends the set of ten slow paths,
             * one per put method.
             */
            private void specializeAndExecutePutDouble(java.lang.Character from, NativeArgumentBuffer buffer) throws UnsupportedTypeException {

                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0;
                try {
                    {
                        putDoubleSerializeNode_ = super.insert((CharConversionGen.SERIALIZE_ARGUMENT_LIBRARY_.create(SerializeArgumentLibrary.CharConversion.zero())));
                        state_0 = state = state | 0b1000000000 /* add-active SerializeArgumentLibrary.CharConversion.putDouble(char, NativeArgumentBuffer, SerializeArgumentLibrary):1:SerializeArgumentLibrary.CharConversion.putDouble(char, NativeArgumentBuffer, SerializeArgumentLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        CharConversion.putDouble(from, buffer, putDoubleSerializeNode_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bitset of specialized put methods, bits 0b1 through 0b1000000000 in the order
             * putByte, putUByte, putShort, putUShort, putInt, putUInt, putLong, putULong,
             * putFloat, putDouble. Bits are only ever added, never cleared. Volatile lets the
             * lock-free fast path see bits set under the lock. CompilationFinal lets compiled code
             * treat the field as a constant, which is why each change happens only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0;
            /**
             * Child for putByte; null until specializeAndExecutePutByte inserts it, and read only
             * once bit 0b1 is seen.
             */
            @Node.Child private SerializeArgumentLibrary putByteSerializeNode_;
            @Node.Child private SerializeArgumentLibrary putUByteSerializeNode_;
            @Node.Child private SerializeArgumentLibrary putShortSerializeNode_;
            @Node.Child private SerializeArgumentLibrary putUShortSerializeNode_;
            /**
             * Child for putInt, paired with bit 0b10000 and inserted only by
             * specializeAndExecutePutInt.
             */
            @Node.Child private SerializeArgumentLibrary putIntSerializeNode_;
            @Node.Child private SerializeArgumentLibrary putUIntSerializeNode_;
            @Node.Child private SerializeArgumentLibrary putLongSerializeNode_;
            @Node.Child private SerializeArgumentLibrary putULongSerializeNode_;
            @Node.Child private SerializeArgumentLibrary putFloatSerializeNode_;
            /**
             * Child for putDouble, paired with bit 0b1000000000; like every child here it is
             * created for CharConversion.zero().
             */
            @Node.Child private SerializeArgumentLibrary putDoubleSerializeNode_;
        }
    }

}
