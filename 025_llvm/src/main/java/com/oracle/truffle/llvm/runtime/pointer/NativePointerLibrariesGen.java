/*
 * Exposes LLVMPointerImpl receivers whose dynamic dispatch resolves to NativePointerLibraries
 * through two Truffle libraries: LLVMNativeLibrary for pointer queries, and InteropLibrary for
 * members, array elements, execution and null or pointer checks. A static initializer registers
 * one export per library, and each export builds either a Cached node, which can be adopted into
 * an AST, or an Uncached node for calls from outside compiled trees. Each message asserts accepts,
 * narrows the receiver to LLVMPointerImpl, then forwards to NativePointerLibraries,
 * CommonPointerLibraries, IsExecutable or Execute. The cached interop node specializes lazily: a
 * stateBits mask records which helper profiles and nodes exist, the first call of a message
 * creates them under the node lock, and execute keeps a chain of at most five address-keyed
 * entries before it switches to one generic dispatched path.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNodeGen;
import com.oracle.truffle.llvm.runtime.library.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.pointer.NativePointerLibraries.Execute;
import com.oracle.truffle.llvm.runtime.pointer.NativePointerLibraries.IsExecutable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NativePointerLibraries.class)
final class NativePointerLibrariesGen {

    /**
     * Resolved once when the class initializes. Both Cached and Uncached constructors of both
     * exports use it to obtain the receiver's DynamicDispatchLibrary, which accepts and the
     * receiver casts rely on.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies three kinds of InteropLibrary for execute: one bound to a cached function
     * descriptor per cache entry, one dispatched library for the cached generic path, and the
     * uncached library used by the Uncached export.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when this class is initialized and ties both exports to NativePointerLibraries, so
        // library lookups for receivers that dispatch to that class find these implementations.
        LibraryExport.register(NativePointerLibraries.class, new LibraryExport[]{new LLVMNativeLibraryExports(), new InteropLibraryExports()});
    }

    /**
     * The class only holds the exports, so the private constructor keeps it from being
     * instantiated.
     */
    private NativePointerLibrariesGen() {
    }

    /**
     * Export of LLVMNativeLibrary for LLVMPointerImpl receivers. It has no specialization state,
     * so its cached and uncached variants differ only in how they obtain the dispatch library and
     * how they cast.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            // The receiver class given here is what both create methods assert against. The false
            // argument means this is not a default export, so the export applies only where
            // dispatch selects NativePointerLibraries.
            super(LLVMNativeLibrary.class, LLVMPointerImpl.class, false);
        }

        /**
         * The assert checks only the Java class. Whether the receiver dispatches to
         * NativePointerLibraries is checked later, by accepts inside each message.
         */
        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Uncached(receiver);
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Cached node with a single child. Every message asserts accepts, casts through the
         * dispatch library and forwards without keeping any state.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends LLVMNativeLibrary {

            /**
             * The dispatch library is a child so that it is adopted under this node. Its cast
             * method narrows the receiver for the callee.
             */
            @Child
            private DynamicDispatchLibrary dynamicDispatch;

            Cached(Object receiver) {
                // insert adopts the newly created dispatch library. Without it the child would
                // have no parent inside this node's tree.
                dynamicDispatch = (DynamicDispatchLibrary) insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Both conditions are needed. accepts covers the receiver shape the dispatch
                // library was built for, and the class comparison rejects any receiver whose
                // dispatch target is a different export class, even when it is an LLVMPointerImpl.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == NativePointerLibraries.class;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The assert above is the only acceptance check, so with assertions disabled a
                // foreign receiver would reach the cast unchecked.
                return NativePointerLibraries.isPointer((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException thrown by NativePointerLibraries.asPointer
                // propagates to the caller unchanged.
                return NativePointerLibraries.asPointer((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same pattern as isPointer: assert acceptance, cast through dispatch, then
                // delegate the conversion to NativePointerLibraries.
                return NativePointerLibraries.toNativePointer((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

        }
        /**
         * Slow-path LLVMNativeLibrary. Every message is a TruffleBoundary, so none of this is
         * inlined into compiled code, and the node reports that it cannot be adopted.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Uncached extends LLVMNativeLibrary {

            @Child
            private DynamicDispatchLibrary dynamicDispatch;

            Uncached(Object receiver) {
                // The uncached dispatch library is shared rather than created per receiver. That
                // is why this node can serve any receiver the accepts check admits.
                dynamicDispatch = (DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the cached variant, kept behind a boundary because the
                // uncached dispatch call is not meant for compiled code.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == NativePointerLibraries.class;
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Uses a plain Java cast instead of dynamicDispatch.cast, so the cast alone relies
                // on the receiver really being an LLVMPointerImpl.
                return NativePointerLibraries.isPointer((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Behaves like the cached asPointer, including passing the checked exception
                // through, but runs behind a boundary.
                return NativePointerLibraries.asPointer((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates the conversion to NativePointerLibraries, as the cached variant does.
                return NativePointerLibraries.toNativePointer((LLVMPointerImpl) receiver);
            }

            @Override
            public boolean isAdoptable() {
                // Returning false stops the framework from inserting this node into an AST, so
                // callers use it directly from interpreter or runtime code.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC because the node has no specialization state and handles
                // every accepted receiver the same way.
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * Export of InteropLibrary for the same receivers. Its cached node carries the specialization
     * state for member, array and execute messages. Its uncached node passes uncached profiles and
     * helper nodes to the same delegates.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Uses the same receiver class and non-default flag as the LLVMNativeLibrary export,
            // so both libraries attach to the same dispatch target.
            super(InteropLibrary.class, LLVMPointerImpl.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            // Builds the uncached interop node, whose constructor also looks up the LLVM context
            // reference once.
            return new Uncached(receiver);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            // Builds a cached node with empty state. Profiles and helper nodes are added only when
            // each message is first used.
            return new Cached(receiver);
        }

        /**
         * Cached interop node. Each bit of stateBits activates one message's fast path, from bit 0
         * for getMembers up to bit 12 for execute's generic form. A clear bit sends that message
         * through its AndSpecialize method, which creates the missing helpers under the lock.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends InteropLibrary {

            @Child
            private DynamicDispatchLibrary dynamicDispatch;

            @CompilationFinal
            private int stateBits;

            @CompilationFinal
            private int excludeBits;

            @CompilationFinal
            private ConditionProfile isObject;
            @Child
            private LLVMForeignGetMemberPointerNode getMember;

            @CompilationFinal
            private ConditionProfile isArray;
            @Child
            private LLVMForeignGetIndexPointerNode getIndex;

            @CompilationFinal
            private ContextReference<LLVMContext> languageContextReference;

            @Child
            private LLVMForeignReadNode readMemberRead;

            @Child
            private LLVMForeignWriteNode writeMemberWrite;

            @Child
            private LLVMForeignReadNode readArrayElementRead;

            @Child
            private LLVMForeignWriteNode writeArrayElementWrite;

            @Child
            private InteropLibrary executeNativeInterop;
            @Child
            private ExecuteNativeCachedData executeNativeCachedCache;

            Cached(Object receiver) {
                // Only the dispatch library exists at construction. Every other child is inserted
                // lazily by the specialize methods.
                dynamicDispatch = (DynamicDispatchLibrary) insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // The same rule as the LLVMNativeLibrary export applies, so both libraries agree
                // on which receivers they serve.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == NativePointerLibraries.class;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasMembers((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1) != 0 /* is-active isObject(ConditionProfile) */) {
                    return CommonPointerLibraries.getMembers(pointer, includeInternal, this.isObject);
                } else {
                    // stateBits and the profiles are CompilationFinal, so any compiled code that
                    // folded the old state must be invalidated before the specialization changes
                    // it.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.getMembersAndSpecialize(pointer, includeInternal);
                }
            }

            /**
             * Specialization pattern used by every AndSpecialize method. Take the node lock,
             * create missing helpers, set the state bit, unlock, then run the delegate. The
             * delegate therefore executes without the lock, and exceptions it throws reach the
             * caller after the lock is already released.
             */
            private Object getMembersAndSpecialize(LLVMPointerImpl pointer, boolean includeInternal) throws UnsupportedMessageException {
                // getLock returns the lock that guards rewrites of this node's tree, so concurrent
                // first calls cannot interleave their field writes.
                Lock lock = getLock();
                // Records whether the finally block still needs to unlock. It is cleared right
                // after the explicit unlock so the lock is released exactly once on every path.
                boolean hasLock = true;
                lock.lock();
                // The state is re-read under the lock so that bits set by a concurrent
                // specialization are kept when this method ORs in its own bit.
                int state = this.stateBits;
                try {
                    // The null check lets the profile created by isMemberReadable or
                    // isMemberModifiable be reused, so all three messages feed one profile.
                    if (this.isObject == null) {
                        this.isObject = ConditionProfile.createBinaryProfile();
                    }
                    // The bit is set only after the profile exists, so a fast path that sees bit 0
                    // never reads a null isObject.
                    this.stateBits = state = state | 0b1 /* add-active isObject(ConditionProfile) */;
                    // Unlocking before the delegate keeps the member listing, which may throw
                    // UnsupportedMessageException, out of the critical section.
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.getMembers(pointer, includeInternal, this.isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.stateBits;
                if ((state & 0b1) == 0 /* is-not-active isObject(ConditionProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10) != 0 /* is-active isObject(ConditionProfile) */) {
                    return CommonPointerLibraries.isMemberReadable(pointer, member, this.isObject);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.isMemberReadableAndSpecialize(pointer, member);
                }
            }

            private boolean isMemberReadableAndSpecialize(LLVMPointerImpl pointer, String member) {
                // Same locking pattern as getMembersAndSpecialize. The profile is created only if
                // neither getMembers nor isMemberModifiable made it first.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.isObject == null) {
                        this.isObject = ConditionProfile.createBinaryProfile();
                    }
                    this.stateBits = state = state | 0b10 /* add-active isObject(ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isMemberReadable(pointer, member, this.isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100) != 0 /* is-active getMember(LLVMForeignGetMemberPointerNode*),readMemberRead(LLVMForeignReadNode*) */) {
                    return CommonPointerLibraries.readMember(pointer, member, this.getMember, this.readMemberRead);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Exceptions from the first read, unknown members included, propagate out of
                    // the specialize call after the lock is released.
                    return this.readMemberAndSpecialize(pointer, member);
                }
            }

            private Object readMemberAndSpecialize(LLVMPointerImpl pointer, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    // The lookup node may already exist from writeMember's specialization, and it
                    // is kept so both messages share one node.
                    if (this.getMember == null) {
                        this.getMember = super.insert(LLVMForeignGetMemberPointerNodeGen.create());
                    }
                    // Inserted without a null check because only readMember uses this node and bit
                    // 2 stops this method from being reached again.
                    this.readMemberRead = super.insert(LLVMForeignReadNodeGen.create());
                    // The bit is published after both children are inserted, so the fast path can
                    // pass them without null checks.
                    this.stateBits = state = state | 0b100 /* add-active getMember(LLVMForeignGetMemberPointerNode*),readMemberRead(LLVMForeignReadNode*) */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.readMember(pointer, member, this.getMember, this.readMemberRead);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000) != 0 /* is-active isObject(ConditionProfile) */) {
                    return CommonPointerLibraries.isMemberModifiable(pointer, member, this.isObject);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.isMemberModifiableAndSpecialize(pointer, member);
                }
            }

            private boolean isMemberModifiableAndSpecialize(LLVMPointerImpl pointer, String member) {
                // Same locking pattern. Only the profile may need creating, and the result comes
                // from CommonPointerLibraries with that shared profile.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.isObject == null) {
                        this.isObject = ConditionProfile.createBinaryProfile();
                    }
                    this.stateBits = state = state | 0b1000 /* add-active isObject(ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isMemberModifiable(pointer, member, this.isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) dynamicDispatch.cast(receiver), member);
            }

            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000) != 0 /* is-active getMember(LLVMForeignGetMemberPointerNode*),writeMemberWrite(LLVMForeignWriteNode*) */) {
                    CommonPointerLibraries.writeMember(pointer, member, value, this.getMember, this.writeMemberWrite);
                    return;
                }
                // Reached only while bit 4 is clear. Execution leaves compiled code before the
                // node is modified.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.writeMemberAndSpecialize(pointer, member, value);
            }

            private void writeMemberAndSpecialize(LLVMPointerImpl pointer, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                // Mirrors readMemberAndSpecialize. It reuses or creates the shared lookup node and
                // always inserts a fresh write node before setting bit 4.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.getMember == null) {
                        this.getMember = super.insert(LLVMForeignGetMemberPointerNodeGen.create());
                    }
                    this.writeMemberWrite = super.insert(LLVMForeignWriteNodeGen.create());
                    this.stateBits = state = state | 0b10000 /* add-active getMember(LLVMForeignGetMemberPointerNode*),writeMemberWrite(LLVMForeignWriteNode*) */;
                    lock.unlock();
                    hasLock = false;
                    // The first write happens after unlocking, so a failing write leaves bit 4 set
                    // and the helpers in place for later calls.
                    CommonPointerLibraries.writeMember(pointer, member, value, this.getMember, this.writeMemberWrite);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasArrayElements((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000) != 0 /* is-active isArray(ConditionProfile) */) {
                    return CommonPointerLibraries.getArraySize(pointer, this.isArray);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.getArraySizeAndSpecialize(pointer);
                }
            }

            private long getArraySizeAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                // Creates the isArray profile unless isArrayElementReadable or
                // isArrayElementModifiable already did. It then sets bit 5 and computes the size
                // unlocked.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.isArray == null) {
                        this.isArray = ConditionProfile.createBinaryProfile();
                    }
                    this.stateBits = state = state | 0b100000 /* add-active isArray(ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.getArraySize(pointer, this.isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000) != 0 /* is-active isArray(ConditionProfile) */) {
                    return CommonPointerLibraries.isArrayElementReadable(pointer, index, this.isArray);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.isArrayElementReadableAndSpecialize(pointer, index);
                }
            }

            private boolean isArrayElementReadableAndSpecialize(LLVMPointerImpl pointer, long index) {
                // Same pattern as getArraySizeAndSpecialize, differing only in the bit it sets and
                // the delegate it calls.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.isArray == null) {
                        this.isArray = ConditionProfile.createBinaryProfile();
                    }
                    this.stateBits = state = state | 0b1000000 /* add-active isArray(ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isArrayElementReadable(pointer, index, this.isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000) != 0 /* is-active getIndex(LLVMForeignGetIndexPointerNode*),readArrayElementRead(LLVMForeignReadNode*) */) {
                    return CommonPointerLibraries.readArrayElement(pointer, index, this.getIndex, this.readArrayElementRead);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.readArrayElementAndSpecialize(pointer, index);
                }
            }

            private Object readArrayElementAndSpecialize(LLVMPointerImpl pointer, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                // Reuses the index node if writeArrayElement created it. The read node is always
                // new because only this message uses it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.getIndex == null) {
                        this.getIndex = super.insert(LLVMForeignGetIndexPointerNodeGen.create());
                    }
                    this.readArrayElementRead = super.insert(LLVMForeignReadNodeGen.create());
                    this.stateBits = state = state | 0b10000000 /* add-active getIndex(LLVMForeignGetIndexPointerNode*),readArrayElementRead(LLVMForeignReadNode*) */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.readArrayElement(pointer, index, this.getIndex, this.readArrayElementRead);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b100000000) != 0 /* is-active isArray(ConditionProfile) */) {
                    return CommonPointerLibraries.isArrayElementModifiable(pointer, index, this.isArray);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.isArrayElementModifiableAndSpecialize(pointer, index);
                }
            }

            private boolean isArrayElementModifiableAndSpecialize(LLVMPointerImpl pointer, long index) {
                // Same locking pattern as the other array-query specializations, with bit 8.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.isArray == null) {
                        this.isArray = ConditionProfile.createBinaryProfile();
                    }
                    this.stateBits = state = state | 0b100000000 /* add-active isArray(ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isArrayElementModifiable(pointer, index, this.isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) dynamicDispatch.cast(receiver), index);
            }

            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b1000000000) != 0 /* is-active getIndex(LLVMForeignGetIndexPointerNode*),writeArrayElementWrite(LLVMForeignWriteNode*) */) {
                    CommonPointerLibraries.writeArrayElement(pointer, index, value, this.getIndex, this.writeArrayElementWrite);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.writeArrayElementAndSpecialize(pointer, index, value);
            }

            private void writeArrayElementAndSpecialize(LLVMPointerImpl pointer, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                // Reuses or creates the shared index node, inserts the array write node, publishes
                // bit 9, then performs the write outside the lock.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    if (this.getIndex == null) {
                        this.getIndex = super.insert(LLVMForeignGetIndexPointerNodeGen.create());
                    }
                    this.writeArrayElementWrite = super.insert(LLVMForeignWriteNodeGen.create());
                    this.stateBits = state = state | 0b1000000000 /* add-active getIndex(LLVMForeignGetIndexPointerNode*),writeArrayElementWrite(LLVMForeignWriteNode*) */;
                    lock.unlock();
                    hasLock = false;
                    CommonPointerLibraries.writeArrayElement(pointer, index, value, this.getIndex, this.writeArrayElementWrite);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                if ((state & 0b10000000000) != 0 /* is-active isExecutable(ContextReference<LLVMContext>) */) {
                    return IsExecutable.doNative(pointer, this.languageContextReference.get());
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return this.isExecutableAndSpecialize(pointer);
                }
            }

            private boolean isExecutableAndSpecialize(LLVMPointerImpl pointer) {
                // Looks up the context reference only if execute's generic branch has not already
                // stored one, then sets bit 10.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                try {
                    ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                    if (contextReference_ == null) {
                        // lookupContextReference is resolved against LLVMLanguage. The reference
                        // is then kept in the shared field for later calls.
                        this.languageContextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                    }
                    this.stateBits = state = state | 0b10000000000 /* add-active isExecutable(ContextReference<LLVMContext>) */;
                    lock.unlock();
                    hasLock = false;
                    return IsExecutable.doNative(pointer, contextReference_.get());
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * The explosion annotation unrolls the cache walk during partial evaluation. That
             * works because the chain never grows past five entries. Each unrolled step compares
             * the pointer's native address with one cached constant.
             */
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) dynamicDispatch.cast(receiver);
                int state = this.stateBits;
                // Bits 11 and 12 (0b1100000000000) together cover the cached and generic variants.
                // If neither is set, execution goes straight to specialization.
                if ((state & 0b1100000000000) != 0 /* is-active execute(ExecuteNativeCachedData*),executeNativeInterop(InteropLibrary) */) {
                    if ((state & 0b100000000000) != 0) /* is-active execute(ExecuteNativeCachedData*) */ {
                        // The chain is walked newest-first and the first entry whose address
                        // matches is used.
                        for (ExecuteNativeCachedData s = this.executeNativeCachedCache; s != null; s = s.next) {
                            // Each entry's InteropLibrary was created for that entry's descriptor,
                            // so it must accept it. The assert checks this relationship.
                            assert (s.interop.accepts(s.cachedDescriptor));
                            // The key is the raw native address as a long, so two pointers with
                            // equal addresses share an entry.
                            if (pointer.asNative() == s.cachedAddress) {
                                assert (s.cachedDescriptor != null);
                                // Passes everything the entry cached, including its descriptor and
                                // interop library, so the call skips looking up the descriptor.
                                return Execute.doNativeCached(pointer, arguments, s.cachedAddress, s.contextRef, s.cachedDescriptor, s.interop);
                            }
                        }
                    }
                    // Reached when no cached entry matched or bit 11 is clear. Once bit 12 is set
                    // this is the path every call takes.
                    if ((state & 0b1000000000000) != 0) /* is-active execute(InteropLibrary) */ {
                        return Execute.doNative(pointer, arguments, this.languageContextReference.get(), this.executeNativeInterop);
                    }
                }
                // Reached when nothing is specialized yet, or when only the cache is active and
                // this address has no entry.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(pointer, arguments);
            }

            /**
             * Example: calls with five distinct function addresses fill five entries and keep bit
             * 11. A sixth distinct address walks all five, so count0_ reaches 5 and no entry is
             * added. Control then falls to the generic branch, which sets the exclude bit, drops
             * the chain and switches to bit 12 for every later call.
             */
            private Object executeAndSpecialize(LLVMPointerImpl pointer, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.stateBits;
                int exclude = this.excludeBits;
                try {
                    // A zero exclude mask means the address cache is still allowed. Once bit 0 is
                    // set, every later call goes straight to the generic branch.
                    if (exclude == 0 /* is-not-exclude execute(ExecuteNativeCachedData*) */) {
                        int count0_ = 0;
                        ExecuteNativeCachedData s0_ = this.executeNativeCachedCache;
                        // The walk only runs if the cache is active. Otherwise count0_ stays 0 and
                        // s0_ holds whatever the head field contains.
                        if ((state & 0b100000000000) != 0 /* is-active execute(ExecuteNativeCachedData*) */) {
                            while (s0_ != null) {
                                assert (s0_.interop.accepts(s0_.cachedDescriptor));
                                if (pointer.asNative() == s0_.cachedAddress) {
                                    assert (s0_.cachedDescriptor != null);
                                    break;
                                }
                                s0_ = s0_.next;
                                // count0_ counts entries passed without a match. When nothing
                                // matches, it ends equal to the chain length, which the limit
                                // check below uses.
                                count0_++;
                            }
                        }
                        // No entry for this address, so the method tries to build one.
                        if (s0_ == null) {
                            long address = pointer.asNative();
                            if (pointer.asNative() == address) {
                                ContextReference<LLVMContext> contextRef = LLVMLanguage.getLLVMContextReference();
                                // A descriptor is required to build an entry. When getDescriptor
                                // returns null, s0_ stays null and the call falls through to the
                                // generic branch.
                                LLVMFunctionDescriptor descriptor = Execute.getDescriptor(contextRef, pointer);
                                if (descriptor != null) {
                                    // The limit allows at most five entries. With four existing
                                    // entries count0_ is 4 and a fifth is added. With five it is 5
                                    // and nothing is added.
                                    if (count0_ < (5)) {
                                        // The new entry links to the old head, so it is prepended.
                                        // insert adopts it before its fields are filled and before
                                        // it is published as the head.
                                        s0_ = super.insert(new ExecuteNativeCachedData(this.executeNativeCachedCache));
                                        s0_.cachedAddress = address;
                                        s0_.contextRef = contextRef;
                                        s0_.cachedDescriptor = descriptor;
                                        // The interop library is created for this descriptor and
                                        // adopted under the entry, so each entry owns its own
                                        // child.
                                        s0_.interop = s0_.insertAccessor(INTEROP_LIBRARY.create(descriptor));
                                        this.executeNativeCachedCache = s0_;
                                        // Bit 11 is set only after the head points at a complete
                                        // entry, so the fast path never sees a partially built
                                        // one.
                                        this.stateBits = state = state | 0b100000000000 /* add-active execute(ExecuteNativeCachedData*) */;
                                    }
                                }
                            }
                        }
                        // s0_ is either the entry found by the walk or the one just created. The
                        // lock is released before the call runs.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return Execute.doNativeCached(pointer, arguments, s0_.cachedAddress, s0_.contextRef, s0_.cachedDescriptor, s0_.interop);
                        }
                    }
                    // Generic branch. The context reference is shared with isExecutable and is
                    // looked up only if neither path has cached it yet.
                    ContextReference<LLVMContext> contextReference_ = this.languageContextReference;
                    if (contextReference_ == null) {
                        this.languageContextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                    }
                    // Creates an InteropLibrary that dispatches over up to 5 receivers before
                    // going generic. It replaces the per-address entries for every later call.
                    this.executeNativeInterop = this.insert(INTEROP_LIBRARY.createDispatched(5));
                    // The exclude bit makes this switch permanent, because executeAndSpecialize
                    // checks it before considering the cache again.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude execute(ExecuteNativeCachedData*) */;
                    this.executeNativeCachedCache = null;
                    // 0xfffff7ff clears only bit 11 (0x800). Example: a state of 0b100000000001,
                    // holding getMembers and the cache, becomes 0b1 and then 0b1000000000001 once
                    // bit 12 is added.
                    this.stateBits = state = (state & 0xfffff7ff /* remove-active execute(ExecuteNativeCachedData*) */) | 0b1000000000000 /* add-active execute(InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    // The first generic call also runs outside the lock and reads the context from
                    // the reference on each call.
                    return Execute.doNative(pointer, arguments, contextReference_.get(), this.executeNativeInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isNull(Object receiver) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.isNull((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.isPointer((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.asPointer((LLVMPointerImpl) dynamicDispatch.cast(receiver));
            }

            /**
             * One execute cache entry per native function address. It is a Node so that its next
             * link and its InteropLibrary are adopted into the owning library's tree.
             */
            @GeneratedBy(NativePointerLibraries.class)
            private static final class ExecuteNativeCachedData extends Node {

                @Child
                ExecuteNativeCachedData next;
                @CompilationFinal
                long cachedAddress;
                @CompilationFinal
                ContextReference<LLVMContext> contextRef;
                @CompilationFinal
                LLVMFunctionDescriptor cachedDescriptor;
                @Child
                InteropLibrary interop;

                ExecuteNativeCachedData(ExecuteNativeCachedData next) {
                    // Only the link is set here. executeAndSpecialize fills the remaining fields
                    // before it publishes the entry.
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    // Reports NONE so that bookkeeping entries add nothing to the cost reported
                    // for the tree.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so executeAndSpecialize can adopt the entry's
                    // InteropLibrary under this entry rather than under the outer node.
                    return super.insert(node);
                }

            }
        }
        /**
         * Slow-path InteropLibrary. Each message crosses a TruffleBoundary, casts the receiver
         * directly and passes uncached profiles and helper nodes, so it keeps no state between
         * calls.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Uncached extends InteropLibrary {

            @Child
            private DynamicDispatchLibrary dynamicDispatch;

            /**
             * Looked up once when the instance is built. isExecutable and execute then read the
             * current context through it.
             */
            private final ContextReference<LLVMContext> languageContextReference = lookupContextReference(LLVMLanguage.class);

            Uncached(Object receiver) {
                dynamicDispatch = (DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // The acceptance rule matches the cached node: the dispatch library must accept
                // the receiver and its target must be NativePointerLibraries.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == NativePointerLibraries.class;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted, so it is never inserted as a child of another node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because one uncached instance handles every accepted receiver
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Stateless forward, identical in result to the cached hasMembers.
                return CommonPointerLibraries.hasMembers((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Passes ConditionProfile.getUncached(), which records nothing, where the cached
                // node passes its shared isObject profile.
                return CommonPointerLibraries.getMembers(pointer, includeInternal, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same delegate as the cached node, but with the non-recording profile.
                return CommonPointerLibraries.isMemberReadable(pointer, member, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Passes the uncached member-lookup and read nodes, so no helper nodes are created
                // per call.
                return CommonPointerLibraries.readMember(pointer, member, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the non-recording profile where the cached node uses isObject.
                return CommonPointerLibraries.isMemberModifiable(pointer, member, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Stateless forward, like the cached variant.
                return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) receiver, member);
            }

            @Override
            @TruffleBoundary
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the uncached lookup and write nodes. Exceptions from
                // CommonPointerLibraries.writeMember propagate to the caller.
                CommonPointerLibraries.writeMember(pointer, member, value, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Stateless forward.
                return CommonPointerLibraries.hasArrayElements((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // The non-recording profile replaces isArray here.
                return CommonPointerLibraries.getArraySize(pointer, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same delegate as the cached isArrayElementReadable, without profiling.
                return CommonPointerLibraries.isArrayElementReadable(pointer, index, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // The uncached index-pointer and read nodes replace the children the cached node
                // inserts on its first array read.
                return CommonPointerLibraries.readArrayElement(pointer, index, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // The non-recording profile replaces isArray.
                return CommonPointerLibraries.isArrayElementModifiable(pointer, index, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Stateless forward.
                return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) receiver, index);
            }

            @Override
            @TruffleBoundary
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the uncached index and write nodes, so each call resolves the element
                // pointer and writes without cached state.
                CommonPointerLibraries.writeArrayElement(pointer, index, value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Fetches the current context through the reference captured at construction, as
                // the cached node does after bit 10 is set.
                return IsExecutable.doNative(pointer, this.languageContextReference.get());
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Has no address cache. Every call resolves through Execute.doNative with the
                // uncached InteropLibrary, which matches the cached node's final generic form.
                return Execute.doNative(pointer, arguments, this.languageContextReference.get(), INTEROP_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Stateless forward to NativePointerLibraries.
                return NativePointerLibraries.isNull((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegate as the uncached LLVMNativeLibrary isPointer.
                return NativePointerLibraries.isPointer((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegate and checked exception as the cached asPointer.
                return NativePointerLibraries.asPointer((LLVMPointerImpl) receiver);
            }

        }

    }
}
