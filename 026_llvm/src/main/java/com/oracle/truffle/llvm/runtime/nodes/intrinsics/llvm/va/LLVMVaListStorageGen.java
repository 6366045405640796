/*
 * Exposes LLVMVaListStorage objects to the interop protocol, so that foreign code can call their
 * members "get" and "next", read them as an array and treat them as a pointer. A static
 * initializer registers InteropLibraryExports, which hands out one of two implementations for each
 * receiver. Uncached forwards each message straight to the storage, using uncached helper
 * libraries and escape nodes. Cached is a node that records in one bit-set state word which
 * message and name paths it has seen. It also lazily inserts a single pointer escape node, which
 * the member get and next paths and array reads all share. A call that hits an unseen path leaves
 * compiled code, sets its bit and then runs that path.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory;

import java.lang.invoke.VarHandle;

@GeneratedBy(LLVMVaListStorage.class)
public final class LLVMVaListStorageGen {

    /**
     * Holder for the export classes and shared factories; it has no instances.
     */
    private LLVMVaListStorageGen() {
    }

    /**
     * Resolved once at class load; it is used only inside accepts assertions, to check that a
     * receiver of the exported class does not also name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_FACTORY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * The Uncached "next" path takes an uncached va-list library from this factory. Each Cached
     * node creates its own va-list library from it for the receiver it was built for.
     */
    private static final LibraryFactory<LLVMVaListLibrary> VA_LIST_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMVaListLibrary.class);

    static {
        // Runs when this class is initialized and binds LLVMVaListStorage to these exports, so
        // that InteropLibrary lookups for that class reach the Uncached and Cached implementations
        // below.
        LibraryExport.register(LLVMVaListStorage.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMVaListStorage.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties this export to the InteropLibrary messages and to the LLVMVaListStorage
            // receiver class.
            super(InteropLibrary.class, LLVMVaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The check is only an assertion. With assertions off, a receiver that is not a
            // storage fails instead with a ClassCastException in the Uncached constructor.
            assert receiver instanceof LLVMVaListStorage;
            InteropLibrary uncached = new InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMVaListStorage;
            // Each cached library is built for one receiver, whose class and va-list library it
            // captures at construction.
            return new InteropLibraryExports.Cached(receiver);
        }

        @GeneratedBy(LLVMVaListStorage.class)
        public static class Uncached extends InteropLibrary implements UnadoptableNode {

            /**
             * The concrete runtime class of the first receiver. accepts compares against it
             * exactly, so an instance of any other subclass is rejected by this library instance.
             */
            private final Class<? extends LLVMVaListStorage> receiverClass;

            protected Uncached(Object receiver) {
                this.receiverClass = ((LLVMVaListStorage) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion fails only if a receiver of the exact class reports a dynamic
                // dispatch target, which this export does not expect. Acceptance is then an exact
                // class match, so a receiver of a different subclass returns false even though it
                // is an LLVMVaListStorage.
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return CompilerDirectives.isExact(receiver, this.receiverClass);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiverObject, String name) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage receiver = (LLVMVaListStorage) receiverObject;
                // Names are compared with equals on the literal, so a null name matches neither
                // "get" nor "next" and goes to the other branch. Any name except those two, for
                // example "size", is answered by IsMemberInvocable.other.
                if ("get".equals(name)) {
                    return LLVMVaListStorage.IsMemberInvocable.get(receiver, name);
                } else if ("next".equals(name)) {
                    return LLVMVaListStorage.IsMemberInvocable.next(receiver, name);
                } else {
                    return LLVMVaListStorage.IsMemberInvocable.other(receiver, name);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiverObject, String name, Object... args) throws ArityException, UnsupportedTypeException, UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage receiver = (LLVMVaListStorage) receiverObject;
                if ("get".equals(name)) {
                    // "get" needs only a pointer escape node, and this path takes an uncached one
                    // on every call.
                    return LLVMVaListStorage.InvokeMember.get(receiver, name, args, LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached());
                } else if ("next".equals(name)) {
                    // "next" also needs a va-list library for this receiver. It is fetched
                    // uncached on each call, together with the same kind of uncached escape node
                    // that "get" uses.
                    return LLVMVaListStorage.InvokeMember.next(receiver, name, args, VA_LIST_LIBRARY_FACTORY.getUncached(receiver), LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached());
                } else {
                    // Every other name, null included, goes to InvokeMember.other with its
                    // arguments unchanged.
                    return LLVMVaListStorage.InvokeMember.other(receiver, name, args);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This message and those below it need no helper node, so they call the matching
                // instance method of the storage directly.
                return ((LLVMVaListStorage) receiver).hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage) receiver).getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage) receiver).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiverObject, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMVaListStorage receiver = (LLVMVaListStorage) receiverObject;
                // Array reads go through the same kind of uncached pointer escape node as member
                // "get".
                return receiver.readArrayElement(index, LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage) receiver).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage) receiver).asPointer();
            }

        }

        @GeneratedBy(LLVMVaListStorage.class)
        public static class Cached extends InteropLibrary {

            /**
             * The bits record which paths have been seen. For isMemberInvocable, 0b1 is "get",
             * 0b10 is "next" and 0b100 is any other name. For invokeMember, 0b1000, 0b10000 and
             * 0b100000 mark the same three cases, and 0b1000000 marks readArrayElement. Bits are
             * only ever ORed in, never cleared. Because the field is compilation-final, every
             * change to it goes through transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state;
            private final Class<? extends LLVMVaListStorage> receiverClass;
            /**
             * Created eagerly in the constructor for the receiver. accepts consults it, and the
             * invokeMember "next" path passes it on.
             */
            @Node.Child private LLVMVaListLibrary receiverVaListLibrary;
            /**
             * Stays null until the first member "get", member "next" or array read needs it. After
             * that, the single instance is reused by all three paths.
             */
            @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode;

            protected Cached(Object receiver) {
                LLVMVaListStorage castReceiver = (LLVMVaListStorage) receiver;
                this.receiverVaListLibrary = VA_LIST_LIBRARY_FACTORY.create(castReceiver);
                this.receiverClass = castReceiver.getClass();
            }

            @Override
            public boolean accepts(Object receiverObject) {
                assert receiverObject.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached().dispatch(receiverObject) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (CompilerDirectives.isExact(receiverObject, this.receiverClass)) {
                    // Besides an exact class match, the child va-list library must also accept the
                    // receiver. If it rejects, this whole library rejects, and callers must then
                    // use a different library instance.
                    if (!(this.receiverVaListLibrary.accepts(receiverObject))) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public boolean isMemberInvocable(Object receiverObject, String name) {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                int stateValue = this.state;
                // The mask 0b111 tests whether any isMemberInvocable path has been seen. While it
                // is zero, control goes straight to specialization.
                if ((stateValue & 0b111) != 0) {
                    if ((stateValue & 0b1) != 0 && "get".equals(name)) {
                        return LLVMVaListStorage.IsMemberInvocable.get(receiver, name);
                    }
                    if ((stateValue & 0b10) != 0 && "next".equals(name)) {
                        return LLVMVaListStorage.IsMemberInvocable.next(receiver, name);
                    }
                    // The fallback guard keeps "other" from answering "get" or "next" while their
                    // own bits are unset. For example, with state 0b100 and name "get", the guard
                    // returns false, control falls through, and specialization sets 0b1.
                    if ((stateValue & 0b100) != 0 && isMemberInvocableFallbackGuard_(stateValue, receiver, name)) {
                        return LLVMVaListStorage.IsMemberInvocable.other(receiver, name);
                    }
                }
                // Reached on an unseen path. Compiled code that assumed the old state is discarded
                // before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(receiver, name);
            }

            /**
             * Tests the names in the same order as the fast path. After "get", "next" and one
             * other name have each been seen, state & 0b111 equals 0b111, and every later call is
             * handled without specializing.
             */
            private boolean isMemberInvocableAndSpecialize(LLVMVaListStorage receiver, String name) {
                int stateValue = this.state;
                if ("get".equals(name)) {
                    this.state = stateValue = stateValue | 0b1;
                    return LLVMVaListStorage.IsMemberInvocable.get(receiver, name);
                }
                if ("next".equals(name)) {
                    this.state = stateValue = stateValue | 0b10;
                    return LLVMVaListStorage.IsMemberInvocable.next(receiver, name);
                }
                this.state = stateValue = stateValue | 0b100;
                return LLVMVaListStorage.IsMemberInvocable.other(receiver, name);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public Object invokeMember(Object receiverObject, String name, Object... args) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                int stateValue = this.state;
                // The mask 0b111000 tests whether any invokeMember path has been seen, using bits
                // separate from those of isMemberInvocable.
                if ((stateValue & 0b111000) != 0) {
                    // Both the bit and a non-null escapeNode are required. A path whose bit is set
                    // therefore never runs with a missing node.
                    if ((stateValue & 0b1000) != 0 && this.escapeNode != null && "get".equals(name)) {
                        return LLVMVaListStorage.InvokeMember.get(receiver, name, args, this.escapeNode);
                    }
                    if ((stateValue & 0b10000) != 0 && this.escapeNode != null && "next".equals(name)) {
                        return LLVMVaListStorage.InvokeMember.next(receiver, name, args, this.receiverVaListLibrary, this.escapeNode);
                    }
                    if ((stateValue & 0b100000) != 0 && invokeMemberFallbackGuard_(stateValue, receiver, name, args)) {
                        return LLVMVaListStorage.InvokeMember.other(receiver, name, args);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(receiver, name, args);
            }

            private Object invokeMemberAndSpecialize(LLVMVaListStorage receiver, String name, Object[] args) throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
                int stateValue = this.state;
                if ("get".equals(name)) {
                    // Reuses the escape node if the "next" path or an array read already inserted
                    // one. Otherwise a new node is created and inserted, so that this library
                    // adopts it as a child.
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__shared = this.escapeNode;
                    if (escapeNode__shared == null) {
                        escapeNode__shared = this.insert(LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create());
                        // insert returning null would look exactly like the uninitialized field,
                        // so that case is rejected rather than stored.
                        if (escapeNode__shared == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer." + " " + "Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // The node is published only while the field is still null, so the first node
                    // inserted stays the one that all paths share.
                    if (this.escapeNode == null) {
                        // The fence orders the writes that built the node before the write that
                        // publishes it. A thread that sees a non-null escapeNode therefore sees a
                        // fully built node.
                        VarHandle.storeStoreFence();
                        this.escapeNode = escapeNode__shared;
                    }
                    // The bit is set only after escapeNode is published, so the fast path finds
                    // both.
                    this.state = stateValue = stateValue | 0b1000;
                    return LLVMVaListStorage.InvokeMember.get(receiver, name, args, escapeNode__shared);
                }
                if ("next".equals(name)) {
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode1__shared = this.escapeNode;
                    if (escapeNode1__shared == null) {
                        escapeNode1__shared = this.insert(LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create());
                        if (escapeNode1__shared == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer." + " " + "Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.escapeNode == null) {
                        VarHandle.storeStoreFence();
                        this.escapeNode = escapeNode1__shared;
                    }
                    this.state = stateValue = stateValue | 0b10000;
                    // "next" uses the shared escape node together with the va-list library created
                    // in the constructor.
                    return LLVMVaListStorage.InvokeMember.next(receiver, name, args, this.receiverVaListLibrary, escapeNode1__shared);
                }
                // Any other name needs no cached node, so setting the bit is the only work.
                this.state = stateValue = stateValue | 0b100000;
                return LLVMVaListStorage.InvokeMember.other(receiver, name, args);
            }

            @Override
            public boolean hasMembers(Object receiverObject) {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                // No state is involved here; the exact cast lets compiled code skip type checks
                // before the direct call.
                return receiver.hasMembers();
            }

            @Override
            public Object getMembers(Object receiverObject, boolean includeInternal) throws UnsupportedMessageException {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                return receiver.getMembers(includeInternal);
            }

            @Override
            public boolean hasArrayElements(Object receiverObject) {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                return receiver.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiverObject) throws UnsupportedMessageException {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                return receiver.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiverObject, long index) {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                return receiver.isArrayElementReadable(index);
            }

            @HostCompilerDirectives.InliningRoot
            @Override
            public Object readArrayElement(Object receiverObject, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                int stateValue = this.state;
                // Array reads use the single bit 0b1000000 and the shared escape node, which may
                // already exist if a member get or next specialized first.
                if ((stateValue & 0b1000000) != 0 && this.escapeNode != null) {
                    return receiver.readArrayElement(index, this.escapeNode);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(receiver, index);
            }

            /**
             * Creates and publishes the escape node in the same way as the invokeMember paths,
             * then marks array reads as seen and runs the read with that node.
             */
            private Object readArrayElementNode_AndSpecialize(LLVMVaListStorage receiver, long index) {
                int stateValue = this.state;
                LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__shared = this.escapeNode;
                if (escapeNode__shared == null) {
                    escapeNode__shared = this.insert(LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create());
                    if (escapeNode__shared == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer." + " " + "Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.escapeNode == null) {
                    VarHandle.storeStoreFence();
                    this.escapeNode = escapeNode__shared;
                }
                this.state = stateValue = stateValue | 0b1000000;
                return receiver.readArrayElement(index, escapeNode__shared);
            }

            @Override
            public boolean isPointer(Object receiverObject) {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                return receiver.isPointer();
            }

            @Override
            public long asPointer(Object receiverObject) throws UnsupportedMessageException {
                assert CompilerDirectives.isExact(receiverObject, this.receiverClass) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMVaListStorage receiver = (LLVMVaListStorage) CompilerDirectives.castExact(receiverObject, this.receiverClass);
                return receiver.asPointer();
            }

            /**
             * Returns false only for "get" or "next" whose own bit (0b1 or 0b10) is still unset.
             * Every other name, or those two once their bits are set, returns true. The receiver
             * is not used.
             */
            private boolean isMemberInvocableFallbackGuard_(int state, LLVMVaListStorage receiver, String name) {
                if (((state & 0b1) == 0) && ("get".equals(name))) {
                    return false;
                }
                if (((state & 0b10) == 0) && ("next".equals(name))) {
                    return false;
                }
                return true;
            }

            /**
             * Applies the same rule with the invokeMember bits 0b1000 and 0b10000. The arguments
             * are not used in the decision.
             */
            private boolean invokeMemberFallbackGuard_(int state, LLVMVaListStorage receiver, String name, Object[] args) {
                if (((state & 0b1000) == 0) && ("get".equals(name))) {
                    return false;
                }
                if (((state & 0b10000) == 0) && ("next".equals(name))) {
                    return false;
                }
                return true;
            }

        }
    }
}
