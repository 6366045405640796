/*
 * Implements the library messages for LLVMPointerImpl receivers whose dispatch resolves to
 * NativePointerLibraries, across four libraries: InteropLibrary, LLVMAsForeignLibrary,
 * LLVMManagedWriteLibrary and LLVMManagedReadLibrary. Each library has two variants. Cached is a
 * node that, on the first call of a message, creates helper nodes, records the choice as a bit in
 * state_0_ or state_1_, and then delegates. Uncached passes uncached helpers on every call behind
 * a Truffle boundary. The real work is done by static methods of CommonPointerLibraries and
 * NativePointerLibraries; the code here only chooses, creates and holds the helpers they receive.
 * A static block registers the four exports, the eager providers force it to run through init, and
 * cached execute keeps at most five per-address entries before it switches to one dispatched
 * interop library.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropInvokeNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropInvokeNodeGen;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMResolveForeignClassChainNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMResolveForeignClassChainNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNodeGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNodeFactory;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfo;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfo.GetBufferSize;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfo.IsBufferWritable;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfoFactory;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBuffer;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBufferFactory;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNodeGen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Objects;

/**
 * Holder class that is never instantiated. Loading it runs the registration block, and its two
 * resolved library factories are shared by all nested exports and their Cached and Uncached
 * variants.
 */
@GeneratedBy(NativePointerLibraries.class)
public final class NativePointerLibrariesGen {

    /**
     * Every accepts method below consults a dispatch library from this factory to learn which
     * export class a receiver dispatches to. Cached variants create and adopt one per receiver;
     * Uncached variants take the uncached one.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Serves five uses: the dispatched libraries of isMemberInvocable and generic execute, the
     * per-descriptor libraries stored in execute cache entries, and the uncached libraries passed
     * by Uncached isMemberInvocable and execute.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once, when the class is initialized, and registers all four exports against
        // NativePointerLibraries. Library lookups for receivers dispatching there only find these
        // implementations after this block has run, which is why the eager providers call init.
        LibraryExport.register(NativePointerLibraries.class, new InteropLibraryExports(),
                        new LLVMAsForeignLibraryExports(),
                        new LLVMManagedWriteLibraryExports(),
                        new LLVMManagedReadLibraryExports());
    }

    /**
     * Only static members and nested classes are used, so the private constructor keeps instances
     * from being made.
     */
    private NativePointerLibrariesGen() {
    }

    /**
     * Empty. Calling any static method forces class initialization, which runs the static
     * registration block. The three eager providers call it for exactly that effect, so it must
     * stay static and inside this class.
     */
    private static void init() {
    }

    /**
     * InteropLibrary export for LLVMPointerImpl receivers. Each request gets either a new Cached
     * node holding its own specialization state, or an Uncached instance with no state.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Registers LLVMPointerImpl as the receiver class. Both flags here are false and the
            // last argument is 0, whereas the three internal exports pass true with 1 or 2.
            super(InteropLibrary.class, LLVMPointerImpl.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only LLVMPointerImpl receivers are expected. The check runs only with assertions
            // enabled, and the Uncached methods cast the receiver without further checks, so a
            // wrong receiver would fail there with ClassCastException.
            assert receiver instanceof LLVMPointerImpl;
            InteropLibrary lib = new Uncached(receiver);
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Unlike the three internal exports, whose createCached also allows a LibraryExport
            // receiver, this one asserts a pointer receiver only.
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Specializing InteropLibrary node. A message with cached helpers has two paths. Its fast
         * path tests its state bit and then the helper field. Its slow path, named with
         * _AndSpecialize, creates the helper, publishes it behind a store-store fence and sets the
         * bit. state_0_ uses all 32 bits for identity, date and time, member, array and buffer
         * messages. Bits are only ever added, except that generic execute clears the
         * cached-execute bit.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Handle on the execute_nativeCached_cache field. It allows the volatile read and the
             * compare-and-set that executeAndSpecialize uses when threads add cache entries
             * concurrently.
             */
            static final InlineSupport.ReferenceField<ExecuteNativeCachedData> EXECUTE_NATIVE_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "execute_nativeCached_cache", ExecuteNativeCachedData.class);

            /**
             * Created for the receiver given to the constructor and adopted as a child. accepts
             * uses it to decide whether a later receiver dispatches to NativePointerLibraries.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch_;
            @CompilationFinal private int state_0_;
            /**
             * Second bit set, needed because all 32 bits of state_0_ are taken. Bit 0 is
             * isBufferWritable, bit 1 is the per-address execute cache, and bit 2 is generic
             * execute.
             */
            @CompilationFinal private int state_1_;

            /**
             * Address comparison node used by isIdenticalOrUndefined only when the other operand
             * is also an LLVMPointerImpl; any other operand never touches it.
             */
            @Child private LLVMAddressEqualsNode.Operation isIdenticalOrUndefined_pointer_equals_;
            /**
             * Converter nodes for asDate, asTime, asTimeZone and asInstant. Each is created on the
             * first call of its own message and reused for every later receiver, because no guard
             * looks at the receiver.
             */
            @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode asDateNode__asDate_asDate_;
            @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode asTimeNode__asTime_asTime_;
            @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode asTimeZoneNode__asTimeZone_asTimeZone_;
            @Child private LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode asInstantNode__asInstant_inst_;

            /**
             * Shared by getMembers, isMemberReadable and isMemberModifiable. Whichever of the
             * three specializes first creates it, and the other two reuse it, so they share one
             * profile history.
             */
            @CompilationFinal private ConditionProfile isObject;
            /**
             * Shared by readMember and writeMember, as is getMember below. Each of their slow
             * paths creates these two only while they are still null.
             */
            @Child private LLVMResolveForeignClassChainNode getDirectClass;

            @Child private LLVMForeignGetMemberPointerNode getMember;
            /**
             * Read node owned by readMember alone. writeMember keeps its own write node, and
             * readArrayElement keeps a separate read node.
             */
            @Child private LLVMForeignReadNode readMemberNode__readMember_read_;

            /**
             * Dispatched interop library with a limit of five receivers, used to answer
             * isMemberInvocable. It is distinct from the library that generic execute uses.
             */
            @Child private InteropLibrary isMemberInvocableNode__isMemberInvocable_interop_;

            /**
             * Holder node whose invoke_ child is the interop invoke node that invokeMember passes
             * to CommonPointerLibraries.invokeMember.
             */
            @Child private InvokeMemberNode_InvokeMemberData invokeMemberNode__invokeMember_cache;

            @Child private LLVMForeignWriteNode writeMemberNode__writeMember_write_;

            /**
             * Shared by getArraySize, isArrayElementReadable and isArrayElementModifiable, with
             * the same create-once rule as isObject.
             */
            @CompilationFinal private ConditionProfile isArray;

            /**
             * Shared by readArrayElement and writeArrayElement; each of those two keeps its own
             * read or write node beside it.
             */
            @Child private LLVMForeignGetIndexPointerNode getIndex;
            @Child private LLVMForeignReadNode readArrayElementNode__readArrayElement_read_;

            @Child private LLVMForeignWriteNode writeArrayElementNode__writeArrayElement_write_;

            /**
             * One helper per buffer message, each with its own state bit from 18 to 31. Every
             * width and direction has a separate node, so specializing readBufferInt creates
             * nothing for writeBufferInt.
             */
            @Child private LLVMPolyglotNativeBufferInfo.GetBufferSize getBufferSizeNode__getBufferSize_getSize_;
            @Child private LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode readBufferByteNode__readBufferByte_read_;
            @Child private LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode readBufferNode__readBuffer_read_;
            @Child private LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode writeBufferByteNode__writeBufferByte_write_;
            @Child private LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode readBufferShortNode__readBufferShort_read_;
            @Child private LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode writeBufferShortNode__writeBufferShort_write_;
            @Child private LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode readBufferIntNode__readBufferInt_read_;
            @Child private LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode writeBufferIntNode__writeBufferInt_write_;
            @Child private LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode readBufferLongNode__readBufferLong_read_;
            @Child private LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode writeBufferLongNode__writeBufferLong_write_;
            @Child private LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode readBufferFloatNode__readBufferFloat_read_;
            @Child private LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode writeBufferFloatNode__writeBufferFloat_write_;
            @Child private LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode readBufferDoubleNode__readBufferDouble_read_;
            @Child private LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode writeBufferDoubleNode__writeBufferDouble_write_;

            /**
             * Only cached helper whose bit lives in state_1_ besides the two execute strategies;
             * its bit is 0.
             */
            @Child private LLVMPolyglotNativeBufferInfo.IsBufferWritable isBufferWritableNode__isBufferWritable_isWritable_;

            @Child @UnsafeAccessedField private ExecuteNativeCachedData execute_nativeCached_cache;
            /**
             * Dispatched interop library with limit five that generic execute uses for any address
             * once the per-address cache has been abandoned.
             */
            @Child private InteropLibrary execute_native_interop_;

            /**
             * insert adopts the new dispatch library as a child, so it can specialize inside this
             * node for the receiver it was created for.
             */
            protected Cached(Object receiver) {
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Both tests are needed. A receiver is accepted only when the dispatch library
                // accepts it and names NativePointerLibraries as its export class, so an
                // LLVMPointerImpl dispatching to another export is rejected.
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            /**
             * Guard for the fallback specialization on bit 1. It refuses an LLVMPointerImpl
             * operand while bit 0 is still inactive, so such an operand reaches the slow path and
             * turns on the pointer case rather than being handled as other. Example: with state
             * 0b10 and a pointer operand it returns false, the slow path adds bit 0, and the state
             * becomes 0b11.
             */
            private boolean isIdenticalOrUndefinedFallbackGuard_(int state, LLVMPointerImpl arg0Value, Object arg1Value) {
                if ((state & 0b1) == 0 && arg1Value instanceof LLVMPointerImpl) {
                    return false;
                }
                return true;
            }

            @Override
            protected TriState isIdenticalOrUndefined(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                // 0b11 covers both specializations. With neither set, the call goes straight to
                // the slow path without any type tests.
                if ((state_0 & 0b11) != 0 /* is-compatible check */) {
                    if ((state_0 & 0b1) != 0 /* is-active isIdenticalOrUndefined(LLVMPointerImpl, LLVMPointerImpl) */ && arg1Value instanceof LLVMPointerImpl) {
                        LLVMPointerImpl arg1Value_ = (LLVMPointerImpl) arg1Value;
                        LLVMAddressEqualsNode.Operation equals__ = this.isIdenticalOrUndefined_pointer_equals_;
                        // No fence orders this field's store before the state store, so a thread
                        // may see bit 0 while the field is still null. A null then falls through
                        // to the next case instead of being used.
                        if (equals__ != null) {
                            return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(arg0Value, arg1Value_, equals__);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isIdenticalOrUndefined(LLVMPointerImpl, Object) */ && isIdenticalOrUndefinedFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(arg0Value, arg1Value);
                    }
                }
                // Compiled code assumed the state bits constant, so it is invalidated before the
                // slow path changes them. The next compilation then sees the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Slow path for identity. A pointer operand gets a new LLVMAddressEqualsNode.Operation
             * and bit 0; any other operand sets bit 1 and goes to doOther. Once bit 0 is set,
             * later pointer operands take the fast path and never reach this method again.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(LLVMPointerImpl arg0Value, Object arg1Value) {
                int state_0 = state_0_;
                if (arg1Value instanceof LLVMPointerImpl) {
                    LLVMPointerImpl arg1Value_ = (LLVMPointerImpl) arg1Value;
                    // insert adopts the new node as a child of this library before it is stored or
                    // used.
                    LLVMAddressEqualsNode.Operation equals__ = insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                    // A null from the initializer is rejected at once, because a null field is how
                    // the fast path recognizes an uncreated helper.
                    Objects.requireNonNull(equals__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the fully built node visible to other threads before its reference is
                    // stored in a field that they read without locking.
                    VarHandle.storeStoreFence();
                    this.isIdenticalOrUndefined_pointer_equals_ = equals__;
                    state_0 = state_0 | 0b1 /* add-active isIdenticalOrUndefined(LLVMPointerImpl, LLVMPointerImpl) */;
                    // State is written after the field. The fast path also checks the field for
                    // null, which covers a reader on another thread that sees the new bit first.
                    state_0_ = state_0;
                    return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(arg0Value, arg1Value_, equals__);
                }
                state_0 = state_0 | 0b10 /* add-active isIdenticalOrUndefined(LLVMPointerImpl, Object) */;
                state_0_ = state_0;
                return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(arg0Value, arg1Value);
            }

            /**
             * Needs no helper node, so no state bit is involved; the receiver is cast and passed
             * on.
             */
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isDate((LLVMPointerImpl) receiver);
            }

            /**
             * Fast path on bit 2 (0b100) with the date converter present; anything else
             * deoptimizes and specializes.
             */
            @Override
            public LocalDate asDate(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100) != 0 /* is-active asDate(LLVMPointerImpl, LLVMPolyglotAsDateNode) */) {
                    LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode asDate__ = this.asDateNode__asDate_asDate_;
                    if (asDate__ != null) {
                        return CommonPointerLibraries.asDate(arg0Value, asDate__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates the date converter on first use and sets bit 2. Example: state 0b1 becomes
             * 0b101. The state is updated before CommonPointerLibraries.asDate runs, so if that
             * call throws UnsupportedMessageException, the node still stays specialized.
             */
            private LocalDate asDateNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode asDate__ = insert(LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsDateNodeGen.create());
                Objects.requireNonNull(asDate__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asDateNode__asDate_asDate_ = asDate__;
                state_0 = state_0 | 0b100 /* add-active asDate(LLVMPointerImpl, LLVMPolyglotAsDateNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.asDate(arg0Value, asDate__);
            }

            /**
             * Answered without helpers, like isDate.
             */
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isTime((LLVMPointerImpl) receiver);
            }

            /**
             * Uses bit 3 (0b1000) and its own time converter; the date converter is not involved.
             */
            @Override
            public LocalTime asTime(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000) != 0 /* is-active asTime(LLVMPointerImpl, LLVMPolyglotAsTimeNode) */) {
                    LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode asTime__ = this.asTimeNode__asTime_asTime_;
                    if (asTime__ != null) {
                        return CommonPointerLibraries.asTime(arg0Value, asTime__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates the time converter and sets bit 3. asDate and asTime specialize
             * independently, so calling one never creates the other's node.
             */
            private LocalTime asTimeNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode asTime__ = insert(LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsTimeNodeGen.create());
                Objects.requireNonNull(asTime__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asTimeNode__asTime_asTime_ = asTime__;
                state_0 = state_0 | 0b1000 /* add-active asTime(LLVMPointerImpl, LLVMPolyglotAsTimeNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.asTime(arg0Value, asTime__);
            }

            /**
             * Plain delegation with no state.
             */
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isTimeZone((LLVMPointerImpl) receiver);
            }

            /**
             * Bit 4 (0b10000) guards the time zone converter.
             */
            @Override
            public ZoneId asTimeZone(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000) != 0 /* is-active asTimeZone(LLVMPointerImpl, LLVMPolyglotAsTimeZoneNode) */) {
                    LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode asTimeZone__ = this.asTimeZoneNode__asTimeZone_asTimeZone_;
                    if (asTimeZone__ != null) {
                        return CommonPointerLibraries.asTimeZone(arg0Value, asTimeZone__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates the time zone converter once and sets bit 4. Because the guard ignores the
             * receiver, later calls for any other pointer reuse the same node.
             */
            private ZoneId asTimeZoneNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode asTimeZone__ = insert(LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsTimeZoneNodeGen.create());
                Objects.requireNonNull(asTimeZone__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asTimeZoneNode__asTimeZone_asTimeZone_ = asTimeZone__;
                state_0 = state_0 | 0b10000 /* add-active asTimeZone(LLVMPointerImpl, LLVMPolyglotAsTimeZoneNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.asTimeZone(arg0Value, asTimeZone__);
            }

            /**
             * Bit 5 (0b100000) guards the instant converter.
             */
            @Override
            public Instant asInstant(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000) != 0 /* is-active asInstant(LLVMPointerImpl, LLVMPolyglotAsInstantNode) */) {
                    LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode inst__ = this.asInstantNode__asInstant_inst_;
                    if (inst__ != null) {
                        return CommonPointerLibraries.asInstant(arg0Value, inst__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates the instant converter and sets bit 5; an exception from the delegate leaves
             * the bit set.
             */
            private Instant asInstantNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode inst__ = insert(LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsInstantNodeGen.create());
                Objects.requireNonNull(inst__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asInstantNode__asInstant_inst_ = inst__;
                state_0 = state_0 | 0b100000 /* add-active asInstant(LLVMPointerImpl, LLVMPolyglotAsInstantNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.asInstant(arg0Value, inst__);
            }

            /**
             * Plain delegation; whether members exist is decided by
             * CommonPointerLibraries.hasMembers.
             */
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasMembers((LLVMPointerImpl) receiver);
            }

            /**
             * Bit 6 guards this message, but the profile it reads is the one it shares with
             * isMemberReadable and isMemberModifiable.
             */
            @Override
            public Object getMembers(Object arg0Value_, boolean arg1Value) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000) != 0 /* is-active getMembers(LLVMPointerImpl, boolean, ConditionProfile) */) {
                    ConditionProfile isObject_ = this.isObject;
                    if (isObject_ != null) {
                        return CommonPointerLibraries.getMembers(arg0Value, arg1Value, isObject_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Reuses isObject if another member query already created it, so only bit 6 is new.
             * Example: after isMemberReadable the state holds 0b10000000 and isObject is set, so
             * this call only adds 0b1000000 and creates no profile.
             */
            private Object getMembersNode_AndSpecialize(LLVMPointerImpl arg0Value, boolean arg1Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                ConditionProfile isObject_ = this.isObject;
                if (isObject_ == null) {
                    isObject_ = ConditionProfile.create();
                    // A shared cache must not be null, because null marks it as uncreated. A null
                    // is reported as IllegalStateException here, where unshared caches use
                    // requireNonNull.
                    if (isObject_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.isObject = isObject_;
                }
                state_0 = state_0 | 0b1000000 /* add-active getMembers(LLVMPointerImpl, boolean, ConditionProfile) */;
                state_0_ = state_0;
                return CommonPointerLibraries.getMembers(arg0Value, arg1Value, isObject_);
            }

            /**
             * Bit 7 guards it, and it reads the shared isObject profile.
             */
            @Override
            public boolean isMemberReadable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000) != 0 /* is-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile) */) {
                    ConditionProfile isObject_ = this.isObject;
                    if (isObject_ != null) {
                        return CommonPointerLibraries.isMemberReadable(arg0Value, arg1Value, isObject_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Same shared-profile handling as getMembers, but sets bit 7.
             */
            private boolean isMemberReadableNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) {
                int state_0 = state_0_;
                ConditionProfile isObject_ = this.isObject;
                if (isObject_ == null) {
                    isObject_ = ConditionProfile.create();
                    if (isObject_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.isObject = isObject_;
                }
                state_0 = state_0 | 0b10000000 /* add-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile) */;
                state_0_ = state_0;
                return CommonPointerLibraries.isMemberReadable(arg0Value, arg1Value, isObject_);
            }

            /**
             * The fast path needs bit 8 and all three helpers non-null; a single missing helper
             * sends the call to the slow path.
             */
            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000) != 0 /* is-active readMember(LLVMPointerImpl, String, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */) {
                    LLVMResolveForeignClassChainNode getDirectClass_ = this.getDirectClass;
                    if (getDirectClass_ != null) {
                        LLVMForeignGetMemberPointerNode getMember_ = this.getMember;
                        if (getMember_ != null) {
                            LLVMForeignReadNode read__ = this.readMemberNode__readMember_read_;
                            if (read__ != null) {
                                return CommonPointerLibraries.readMember(arg0Value, arg1Value, getDirectClass_, getMember_, read__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * The shared class-chain and member-pointer nodes are created only if writeMember has
             * not made them already. The read node is always created, because only readMember uses
             * it. Sets bit 8.
             */
            private Object readMemberNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                int state_0 = state_0_;
                LLVMResolveForeignClassChainNode getDirectClass_ = this.getDirectClass;
                if (getDirectClass_ == null) {
                    getDirectClass_ = insert(LLVMResolveForeignClassChainNodeGen.create());
                    if (getDirectClass_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.getDirectClass = getDirectClass_;
                }
                LLVMForeignGetMemberPointerNode getMember_ = this.getMember;
                if (getMember_ == null) {
                    getMember_ = insert(LLVMForeignGetMemberPointerNodeGen.create());
                    if (getMember_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.getMember = getMember_;
                }
                LLVMForeignReadNode read__ = insert(LLVMForeignReadNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readMemberNode__readMember_read_ = read__;
                state_0 = state_0 | 0b100000000 /* add-active readMember(LLVMPointerImpl, String, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readMember(arg0Value, arg1Value, getDirectClass_, getMember_, read__);
            }

            /**
             * Bit 9 guards it, and it reads the shared isObject profile.
             */
            @Override
            public boolean isMemberModifiable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000) != 0 /* is-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile) */) {
                    ConditionProfile isObject_ = this.isObject;
                    if (isObject_ != null) {
                        return CommonPointerLibraries.isMemberModifiable(arg0Value, arg1Value, isObject_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Sets bit 9. Like the other two member queries, it reuses an existing isObject.
             */
            private boolean isMemberModifiableNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) {
                int state_0 = state_0_;
                ConditionProfile isObject_ = this.isObject;
                if (isObject_ == null) {
                    isObject_ = ConditionProfile.create();
                    if (isObject_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.isObject = isObject_;
                }
                state_0 = state_0 | 0b1000000000 /* add-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile) */;
                state_0_ = state_0;
                return CommonPointerLibraries.isMemberModifiable(arg0Value, arg1Value, isObject_);
            }

            /**
             * Bit 10 guards the dispatched interop library used to answer this query.
             */
            @Override
            public boolean isMemberInvocable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000) != 0 /* is-active isMemberInvocable(LLVMPointerImpl, String, InteropLibrary) */) {
                    InteropLibrary interop__ = this.isMemberInvocableNode__isMemberInvocable_interop_;
                    if (interop__ != null) {
                        return CommonPointerLibraries.isMemberInvocable(arg0Value, arg1Value, interop__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates a dispatched interop library limited to five receivers and sets bit 10; the
             * library is owned by this message alone.
             */
            private boolean isMemberInvocableNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) {
                int state_0 = state_0_;
                InteropLibrary interop__ = insert(INTEROP_LIBRARY_.createDispatched(5));
                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableNode__isMemberInvocable_interop_ = interop__;
                state_0 = state_0 | 0b10000000000 /* add-active isMemberInvocable(LLVMPointerImpl, String, InteropLibrary) */;
                state_0_ = state_0;
                return CommonPointerLibraries.isMemberInvocable(arg0Value, arg1Value, interop__);
            }

            /**
             * The fast path needs bit 11 and the holder. The invoke node sits inside the holder,
             * which is published as one reference.
             */
            @Override
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000) != 0 /* is-active invokeMember(LLVMPointerImpl, String, Object[], LLVMInteropInvokeNode) */) {
                    InvokeMemberNode_InvokeMemberData s0_ = this.invokeMemberNode__invokeMember_cache;
                    if (s0_ != null) {
                        return CommonPointerLibraries.invokeMember(arg0Value, arg1Value, arg2Value, s0_.invoke_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * The invoke node is inserted under the holder, not under this library. The holder is
             * published only after the fence, so no reader sees a holder without its invoke node.
             * Sets bit 11.
             */
            private Object invokeMemberNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value, Object[] arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state_0 = state_0_;
                InvokeMemberNode_InvokeMemberData s0_ = insert(new InvokeMemberNode_InvokeMemberData());
                s0_.invoke_ = s0_.insert(LLVMInteropInvokeNode.create());
                VarHandle.storeStoreFence();
                this.invokeMemberNode__invokeMember_cache = s0_;
                state_0 = state_0 | 0b100000000000 /* add-active invokeMember(LLVMPointerImpl, String, Object[], LLVMInteropInvokeNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.invokeMember(arg0Value, arg1Value, arg2Value, s0_.invoke_);
            }

            /**
             * Plain delegation with the member name.
             */
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) receiver, member);
            }

            /**
             * The fast path needs bit 12, both shared member helpers and writeMember's own write
             * node.
             */
            @Override
            public void writeMember(Object arg0Value_, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000) != 0 /* is-active writeMember(LLVMPointerImpl, String, Object, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */) {
                    LLVMResolveForeignClassChainNode getDirectClass_ = this.getDirectClass;
                    if (getDirectClass_ != null) {
                        LLVMForeignGetMemberPointerNode getMember_ = this.getMember;
                        if (getMember_ != null) {
                            LLVMForeignWriteNode write__ = this.writeMemberNode__writeMember_write_;
                            if (write__ != null) {
                                CommonPointerLibraries.writeMember(arg0Value, arg1Value, arg2Value, getDirectClass_, getMember_, write__);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Mirrors the slow path of readMember. The shared helpers are created only while still
             * null, so whichever of the two messages specializes second reuses them. The write
             * node is always new. Sets bit 12.
             */
            private void writeMemberNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException {
                int state_0 = state_0_;
                LLVMResolveForeignClassChainNode getDirectClass_ = this.getDirectClass;
                if (getDirectClass_ == null) {
                    getDirectClass_ = insert(LLVMResolveForeignClassChainNodeGen.create());
                    if (getDirectClass_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.getDirectClass = getDirectClass_;
                }
                LLVMForeignGetMemberPointerNode getMember_ = this.getMember;
                if (getMember_ == null) {
                    getMember_ = insert(LLVMForeignGetMemberPointerNodeGen.create());
                    if (getMember_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.getMember = getMember_;
                }
                LLVMForeignWriteNode write__ = insert(LLVMForeignWriteNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeMemberNode__writeMember_write_ = write__;
                state_0 = state_0 | 0b1000000000000 /* add-active writeMember(LLVMPointerImpl, String, Object, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeMember(arg0Value, arg1Value, arg2Value, getDirectClass_, getMember_, write__);
            }

            /**
             * Plain delegation; no profile is used here.
             */
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasArrayElements((LLVMPointerImpl) receiver);
            }

            /**
             * Bit 13 guards it, and it reads the isArray profile shared with the two element
             * queries.
             */
            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000) != 0 /* is-active getArraySize(LLVMPointerImpl, ConditionProfile) */) {
                    ConditionProfile isArray_ = this.isArray;
                    if (isArray_ != null) {
                        return CommonPointerLibraries.getArraySize(arg0Value, isArray_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates isArray only if neither element query made it, then sets bit 13.
             */
            private long getArraySizeNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                ConditionProfile isArray_ = this.isArray;
                if (isArray_ == null) {
                    isArray_ = ConditionProfile.create();
                    if (isArray_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.isArray = isArray_;
                }
                state_0 = state_0 | 0b10000000000000 /* add-active getArraySize(LLVMPointerImpl, ConditionProfile) */;
                state_0_ = state_0;
                return CommonPointerLibraries.getArraySize(arg0Value, isArray_);
            }

            /**
             * Bit 14 guards it, together with the shared isArray profile.
             */
            @Override
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000) != 0 /* is-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile) */) {
                    ConditionProfile isArray_ = this.isArray;
                    if (isArray_ != null) {
                        return CommonPointerLibraries.isArrayElementReadable(arg0Value, arg1Value, isArray_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Sets bit 14 and reuses isArray when it already exists.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value) {
                int state_0 = state_0_;
                ConditionProfile isArray_ = this.isArray;
                if (isArray_ == null) {
                    isArray_ = ConditionProfile.create();
                    if (isArray_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.isArray = isArray_;
                }
                state_0 = state_0 | 0b100000000000000 /* add-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile) */;
                state_0_ = state_0;
                return CommonPointerLibraries.isArrayElementReadable(arg0Value, arg1Value, isArray_);
            }

            /**
             * The fast path needs bit 15, the shared getIndex node and this message's own read
             * node.
             */
            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000) != 0 /* is-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */) {
                    LLVMForeignGetIndexPointerNode getIndex_ = this.getIndex;
                    if (getIndex_ != null) {
                        LLVMForeignReadNode read__ = this.readArrayElementNode__readArrayElement_read_;
                        if (read__ != null) {
                            return CommonPointerLibraries.readArrayElement(arg0Value, arg1Value, getIndex_, read__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates getIndex unless writeArrayElement already did. It always creates this
             * message's read node, which is separate from readMember's, and sets bit 15.
             */
            private Object readArrayElementNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_0 = state_0_;
                LLVMForeignGetIndexPointerNode getIndex_ = this.getIndex;
                if (getIndex_ == null) {
                    getIndex_ = insert(LLVMForeignGetIndexPointerNodeGen.create());
                    if (getIndex_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.getIndex = getIndex_;
                }
                LLVMForeignReadNode read__ = insert(LLVMForeignReadNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode__readArrayElement_read_ = read__;
                state_0 = state_0 | 0b1000000000000000 /* add-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readArrayElement(arg0Value, arg1Value, getIndex_, read__);
            }

            /**
             * Bit 16 guards it, with the shared isArray profile.
             */
            @Override
            public boolean isArrayElementModifiable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000) != 0 /* is-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile) */) {
                    ConditionProfile isArray_ = this.isArray;
                    if (isArray_ != null) {
                        return CommonPointerLibraries.isArrayElementModifiable(arg0Value, arg1Value, isArray_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Sets bit 16 and reuses isArray.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value) {
                int state_0 = state_0_;
                ConditionProfile isArray_ = this.isArray;
                if (isArray_ == null) {
                    isArray_ = ConditionProfile.create();
                    if (isArray_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.isArray = isArray_;
                }
                state_0 = state_0 | 0b10000000000000000 /* add-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile) */;
                state_0_ = state_0;
                return CommonPointerLibraries.isArrayElementModifiable(arg0Value, arg1Value, isArray_);
            }

            /**
             * Plain delegation with the index.
             */
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) receiver, index);
            }

            /**
             * The fast path needs bit 17, the shared getIndex node and its own write node.
             */
            @Override
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000) != 0 /* is-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */) {
                    LLVMForeignGetIndexPointerNode getIndex_ = this.getIndex;
                    if (getIndex_ != null) {
                        LLVMForeignWriteNode write__ = this.writeArrayElementNode__writeArrayElement_write_;
                        if (write__ != null) {
                            CommonPointerLibraries.writeArrayElement(arg0Value, arg1Value, arg2Value, getIndex_, write__);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Shares getIndex with readArrayElement. Its write node is distinct from
             * writeMember's. Sets bit 17.
             */
            private void writeArrayElementNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value, Object arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_0 = state_0_;
                LLVMForeignGetIndexPointerNode getIndex_ = this.getIndex;
                if (getIndex_ == null) {
                    getIndex_ = insert(LLVMForeignGetIndexPointerNodeGen.create());
                    if (getIndex_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.getIndex = getIndex_;
                }
                LLVMForeignWriteNode write__ = insert(LLVMForeignWriteNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode__writeArrayElement_write_ = write__;
                state_0 = state_0 | 0b100000000000000000 /* add-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeArrayElement(arg0Value, arg1Value, arg2Value, getIndex_, write__);
            }

            /**
             * The language queries and the meta-object queries below need no helpers and delegate
             * directly to CommonPointerLibraries.
             */
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasLanguage((LLVMPointerImpl) receiver);
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.getLanguage((LLVMPointerImpl) receiver);
            }

            /**
             * Unlike most plain messages, this one goes to NativePointerLibraries rather than
             * CommonPointerLibraries, and it passes allowSideEffects unchanged.
             */
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return NativePointerLibraries.toDisplayString((LLVMPointerImpl) receiver, allowSideEffects);
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.getMetaObject((LLVMPointerImpl) receiver);
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasMetaObject((LLVMPointerImpl) receiver);
            }

            /**
             * Also goes to NativePointerLibraries; any UnsupportedMessageException from there
             * reaches the caller.
             */
            @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return NativePointerLibraries.identityHashCode((LLVMPointerImpl) receiver);
            }

            /**
             * Plain delegation; the buffer messages that follow each keep their own helper node.
             */
            @Override
            public boolean hasBufferElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasBufferElements((LLVMPointerImpl) receiver);
            }

            /**
             * Bit 18 guards the buffer-size helper.
             */
            @Override
            public long getBufferSize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000) != 0 /* is-active getBufferSize(LLVMPointerImpl, GetBufferSize) */) {
                    GetBufferSize getSize__ = this.getBufferSizeNode__getBufferSize_getSize_;
                    if (getSize__ != null) {
                        return CommonPointerLibraries.getBufferSize(arg0Value, getSize__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getBufferSizeNode_AndSpecialize(arg0Value);
            }

            /**
             * Creates the buffer-size helper and sets bit 18.
             */
            private long getBufferSizeNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                int state_0 = state_0_;
                GetBufferSize getSize__ = insert(LLVMPolyglotNativeBufferInfoFactory.GetBufferSizeNodeGen.create());
                Objects.requireNonNull(getSize__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.getBufferSizeNode__getBufferSize_getSize_ = getSize__;
                state_0 = state_0 | 0b1000000000000000000 /* add-active getBufferSize(LLVMPointerImpl, GetBufferSize) */;
                state_0_ = state_0;
                return CommonPointerLibraries.getBufferSize(arg0Value, getSize__);
            }

            /**
             * Bit 19 guards the single-byte read node.
             */
            @Override
            public byte readBufferByte(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000) != 0 /* is-active readBufferByte(LLVMPointerImpl, long, LLVMPolyglotReadBufferByteNode) */) {
                    LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode read__ = this.readBufferByteNode__readBufferByte_read_;
                    if (read__ != null) {
                        return CommonPointerLibraries.readBufferByte(arg0Value, arg1Value, read__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferByteNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Sets bit 19. This node is separate from the bulk readBuffer node, which has bit 20.
             */
            private byte readBufferByteNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode read__ = insert(LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferByteNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferByteNode__readBufferByte_read_ = read__;
                state_0 = state_0 | 0b10000000000000000000 /* add-active readBufferByte(LLVMPointerImpl, long, LLVMPolyglotReadBufferByteNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readBufferByte(arg0Value, arg1Value, read__);
            }

            /**
             * Bulk read: the destination array, its offset and its length pass unchanged to
             * CommonPointerLibraries.readBuffer together with the source offset. Bit 20 guards it.
             */
            @Override
            public void readBuffer(Object arg0Value_, long arg1Value, byte[] arg2Value, int arg3Value, int arg4Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000000) != 0 /* is-active readBuffer(LLVMPointerImpl, long, byte[], int, int, LLVMPolyglotReadBufferNode) */) {
                    LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode read__ = this.readBufferNode__readBuffer_read_;
                    if (read__ != null) {
                        CommonPointerLibraries.readBuffer(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, read__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                readBufferNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * Creates the bulk read node and sets bit 20.
             */
            private void readBufferNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value, byte[] arg2Value, int arg3Value, int arg4Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode read__ = insert(LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferNode__readBuffer_read_ = read__;
                state_0 = state_0 | 0b100000000000000000000 /* add-active readBuffer(LLVMPointerImpl, long, byte[], int, int, LLVMPolyglotReadBufferNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.readBuffer(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, read__);
            }

            /**
             * Bit 21 guards the single-byte write node.
             */
            @Override
            public void writeBufferByte(Object arg0Value_, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000) != 0 /* is-active writeBufferByte(LLVMPointerImpl, long, byte, LLVMPolyglotWriteBufferByteNode) */) {
                    LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode write__ = this.writeBufferByteNode__writeBufferByte_write_;
                    if (write__ != null) {
                        CommonPointerLibraries.writeBufferByte(arg0Value, arg1Value, arg2Value, write__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferByteNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates the byte write node and sets bit 21.
             */
            private void writeBufferByteNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode write__ = insert(LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferByteNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferByteNode__writeBufferByte_write_ = write__;
                state_0 = state_0 | 0b1000000000000000000000 /* add-active writeBufferByte(LLVMPointerImpl, long, byte, LLVMPolyglotWriteBufferByteNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeBufferByte(arg0Value, arg1Value, arg2Value, write__);
            }

            /**
             * Bit 22. The ByteOrder is forwarded on each call, and one node serves both byte
             * orders because the order is not part of the guard.
             */
            @Override
            public short readBufferShort(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000000) != 0 /* is-active readBufferShort(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferShortNode) */) {
                    LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode read__ = this.readBufferShortNode__readBufferShort_read_;
                    if (read__ != null) {
                        return CommonPointerLibraries.readBufferShort(arg0Value, arg1Value, arg2Value, read__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferShortNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates the short read node and sets bit 22.
             */
            private short readBufferShortNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode read__ = insert(LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferShortNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferShortNode__readBufferShort_read_ = read__;
                state_0 = state_0 | 0b10000000000000000000000 /* add-active readBufferShort(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferShortNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readBufferShort(arg0Value, arg1Value, arg2Value, read__);
            }

            /**
             * Bit 23 guards the short write node.
             */
            @Override
            public void writeBufferShort(Object arg0Value_, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000000000) != 0 /* is-active writeBufferShort(LLVMPointerImpl, ByteOrder, long, short, LLVMPolyglotWriteBufferShortNode) */) {
                    LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode write__ = this.writeBufferShortNode__writeBufferShort_write_;
                    if (write__ != null) {
                        CommonPointerLibraries.writeBufferShort(arg0Value, arg1Value, arg2Value, arg3Value, write__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferShortNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Creates the short write node and sets bit 23.
             */
            private void writeBufferShortNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode write__ = insert(LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferShortNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferShortNode__writeBufferShort_write_ = write__;
                state_0 = state_0 | 0b100000000000000000000000 /* add-active writeBufferShort(LLVMPointerImpl, ByteOrder, long, short, LLVMPolyglotWriteBufferShortNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeBufferShort(arg0Value, arg1Value, arg2Value, arg3Value, write__);
            }

            /**
             * Bit 24 guards the int read node.
             */
            @Override
            public int readBufferInt(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000000) != 0 /* is-active readBufferInt(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferIntNode) */) {
                    LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode read__ = this.readBufferIntNode__readBufferInt_read_;
                    if (read__ != null) {
                        return CommonPointerLibraries.readBufferInt(arg0Value, arg1Value, arg2Value, read__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferIntNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates the int read node and sets bit 24.
             */
            private int readBufferIntNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode read__ = insert(LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferIntNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferIntNode__readBufferInt_read_ = read__;
                state_0 = state_0 | 0b1000000000000000000000000 /* add-active readBufferInt(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferIntNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readBufferInt(arg0Value, arg1Value, arg2Value, read__);
            }

            /**
             * Bit 25 guards the int write node.
             */
            @Override
            public void writeBufferInt(Object arg0Value_, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000000000) != 0 /* is-active writeBufferInt(LLVMPointerImpl, ByteOrder, long, int, LLVMPolyglotWriteBufferIntNode) */) {
                    LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode write__ = this.writeBufferIntNode__writeBufferInt_write_;
                    if (write__ != null) {
                        CommonPointerLibraries.writeBufferInt(arg0Value, arg1Value, arg2Value, arg3Value, write__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferIntNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Creates the int write node and sets bit 25.
             */
            private void writeBufferIntNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode write__ = insert(LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferIntNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferIntNode__writeBufferInt_write_ = write__;
                state_0 = state_0 | 0b10000000000000000000000000 /* add-active writeBufferInt(LLVMPointerImpl, ByteOrder, long, int, LLVMPolyglotWriteBufferIntNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeBufferInt(arg0Value, arg1Value, arg2Value, arg3Value, write__);
            }

            /**
             * Bit 26 guards the long read node.
             */
            @Override
            public long readBufferLong(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000000000000) != 0 /* is-active readBufferLong(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferLongNode) */) {
                    LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode read__ = this.readBufferLongNode__readBufferLong_read_;
                    if (read__ != null) {
                        return CommonPointerLibraries.readBufferLong(arg0Value, arg1Value, arg2Value, read__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferLongNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates the long read node and sets bit 26.
             */
            private long readBufferLongNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode read__ = insert(LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferLongNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferLongNode__readBufferLong_read_ = read__;
                state_0 = state_0 | 0b100000000000000000000000000 /* add-active readBufferLong(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferLongNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readBufferLong(arg0Value, arg1Value, arg2Value, read__);
            }

            /**
             * Bit 27 guards the long write node.
             */
            @Override
            public void writeBufferLong(Object arg0Value_, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000000000) != 0 /* is-active writeBufferLong(LLVMPointerImpl, ByteOrder, long, long, LLVMPolyglotWriteBufferLongNode) */) {
                    LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode write__ = this.writeBufferLongNode__writeBufferLong_write_;
                    if (write__ != null) {
                        CommonPointerLibraries.writeBufferLong(arg0Value, arg1Value, arg2Value, arg3Value, write__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferLongNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Creates the long write node and sets bit 27.
             */
            private void writeBufferLongNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode write__ = insert(LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferLongNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferLongNode__writeBufferLong_write_ = write__;
                state_0 = state_0 | 0b1000000000000000000000000000 /* add-active writeBufferLong(LLVMPointerImpl, ByteOrder, long, long, LLVMPolyglotWriteBufferLongNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeBufferLong(arg0Value, arg1Value, arg2Value, arg3Value, write__);
            }

            /**
             * Bit 28 guards the float read node.
             */
            @Override
            public float readBufferFloat(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000000000000) != 0 /* is-active readBufferFloat(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferFloatNode) */) {
                    LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode read__ = this.readBufferFloatNode__readBufferFloat_read_;
                    if (read__ != null) {
                        return CommonPointerLibraries.readBufferFloat(arg0Value, arg1Value, arg2Value, read__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferFloatNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates the float read node and sets bit 28.
             */
            private float readBufferFloatNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode read__ = insert(LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferFloatNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferFloatNode__readBufferFloat_read_ = read__;
                state_0 = state_0 | 0b10000000000000000000000000000 /* add-active readBufferFloat(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferFloatNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readBufferFloat(arg0Value, arg1Value, arg2Value, read__);
            }

            /**
             * Bit 29 guards the float write node.
             */
            @Override
            public void writeBufferFloat(Object arg0Value_, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000000000000000) != 0 /* is-active writeBufferFloat(LLVMPointerImpl, ByteOrder, long, float, LLVMPolyglotWriteBufferFloatNode) */) {
                    LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode write__ = this.writeBufferFloatNode__writeBufferFloat_write_;
                    if (write__ != null) {
                        CommonPointerLibraries.writeBufferFloat(arg0Value, arg1Value, arg2Value, arg3Value, write__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferFloatNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Creates the float write node and sets bit 29.
             */
            private void writeBufferFloatNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode write__ = insert(LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferFloatNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferFloatNode__writeBufferFloat_write_ = write__;
                state_0 = state_0 | 0b100000000000000000000000000000 /* add-active writeBufferFloat(LLVMPointerImpl, ByteOrder, long, float, LLVMPolyglotWriteBufferFloatNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeBufferFloat(arg0Value, arg1Value, arg2Value, arg3Value, write__);
            }

            /**
             * Bit 30 guards the double read node.
             */
            @Override
            public double readBufferDouble(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000000000000) != 0 /* is-active readBufferDouble(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferDoubleNode) */) {
                    LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode read__ = this.readBufferDoubleNode__readBufferDouble_read_;
                    if (read__ != null) {
                        return CommonPointerLibraries.readBufferDouble(arg0Value, arg1Value, arg2Value, read__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferDoubleNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates the double read node and sets bit 30.
             */
            private double readBufferDoubleNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode read__ = insert(LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferDoubleNodeGen.create());
                Objects.requireNonNull(read__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferDoubleNode__readBufferDouble_read_ = read__;
                state_0 = state_0 | 0b1000000000000000000000000000000 /* add-active readBufferDouble(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferDoubleNode) */;
                state_0_ = state_0;
                return CommonPointerLibraries.readBufferDouble(arg0Value, arg1Value, arg2Value, read__);
            }

            /**
             * Uses bit 31, the last free bit of state_0_, which is why isBufferWritable and
             * execute keep their bits in state_1_.
             */
            @Override
            public void writeBufferDouble(Object arg0Value_, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                // A 1 followed by 31 zeros is bit 31, the int sign bit, so state_0_ turns negative
                // once this message has specialized. The test compares with != 0, so the negative
                // value is still handled correctly.
                if ((state_0 & 0b10000000000000000000000000000000) != 0 /* is-active writeBufferDouble(LLVMPointerImpl, ByteOrder, long, double, LLVMPolyglotWriteBufferDoubleNode) */) {
                    LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode write__ = this.writeBufferDoubleNode__writeBufferDouble_write_;
                    if (write__ != null) {
                        CommonPointerLibraries.writeBufferDouble(arg0Value, arg1Value, arg2Value, arg3Value, write__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferDoubleNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Creates the double write node and sets bit 31.
             */
            private void writeBufferDoubleNode_AndSpecialize(LLVMPointerImpl arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode write__ = insert(LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferDoubleNodeGen.create());
                Objects.requireNonNull(write__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferDoubleNode__writeBufferDouble_write_ = write__;
                state_0 = state_0 | 0b10000000000000000000000000000000 /* add-active writeBufferDouble(LLVMPointerImpl, ByteOrder, long, double, LLVMPolyglotWriteBufferDoubleNode) */;
                state_0_ = state_0;
                CommonPointerLibraries.writeBufferDouble(arg0Value, arg1Value, arg2Value, arg3Value, write__);
            }

            /**
             * Reads state_1_ because state_0_ has no free bit; bit 0 there guards the writability
             * helper.
             */
            @Override
            public boolean isBufferWritable(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_1 = state_1_;
                if ((state_1 & 0b1) != 0 /* is-active isBufferWritable(LLVMPointerImpl, IsBufferWritable) */) {
                    IsBufferWritable isWritable__ = this.isBufferWritableNode__isBufferWritable_isWritable_;
                    if (isWritable__ != null) {
                        return CommonPointerLibraries.isBufferWritable(arg0Value, isWritable__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isBufferWritableNode_AndSpecialize(arg0Value);
            }

            /**
             * The OR sets only bit 0 of state_1_ and keeps the execute bits already stored in the
             * same word.
             */
            private boolean isBufferWritableNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                int state_1 = state_1_;
                IsBufferWritable isWritable__ = insert(LLVMPolyglotNativeBufferInfoFactory.IsBufferWritableNodeGen.create());
                Objects.requireNonNull(isWritable__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isBufferWritableNode__isBufferWritable_isWritable_ = isWritable__;
                state_1 = state_1 | 0b1 /* add-active isBufferWritable(LLVMPointerImpl, IsBufferWritable) */;
                state_1_ = state_1;
                return CommonPointerLibraries.isBufferWritable(arg0Value, isWritable__);
            }

            /**
             * No cached helper: this library itself is handed to
             * NativePointerLibraries.IsExecutable.doNative as its library argument.
             */
            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                InteropLibrary library__ = this;
                return NativePointerLibraries.IsExecutable.doNative(arg0Value, library__);
            }

            @Override
            @ExplodeLoop
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_1 = state_1_;
                // 0b110 is bits 1 and 2 together; with neither set there is nothing to try.
                if ((state_1 & 0b110) != 0 /* is-compatible check */) {
                    if ((state_1 & 0b10) != 0 /* is-active execute(LLVMPointerImpl, Object[], long, LLVMFunctionDescriptor, InteropLibrary) */) {
                        ExecuteNativeCachedData s0_ = this.execute_nativeCached_cache;
                        while (s0_ != null) {
                            // An entry is a hit only if its library still accepts the stored
                            // descriptor and its address equals the receiver's. A receiver at an
                            // address found in no entry goes on to the generic check.
                            if (s0_.interop_.accepts(s0_.cachedDescriptor_) && (arg0Value.asNative() == s0_.cachedAddress_)) {
                                // These assertions restate conditions that held when the entry was
                                // built: a non-null descriptor and a true isSingleContext result.
                                assert DSLSupport.assertIdempotence(s0_.cachedDescriptor_ != null);
                                assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s0_));
                                return NativePointerLibraries.Execute.doNativeCached(arg0Value, arg1Value, s0_.cachedAddress_, s0_.cachedDescriptor_, s0_.interop_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when no entry matched or the cached strategy is not active. Generic
                    // execute needs only its library.
                    if ((state_1 & 0b100) != 0 /* is-active execute(LLVMPointerImpl, Object[], InteropLibrary) */) {
                        InteropLibrary interop__ = this.execute_native_interop_;
                        if (interop__ != null) {
                            return NativePointerLibraries.Execute.doNative(arg0Value, arg1Value, interop__);
                        }
                    }
                }
                // Deoptimizes before state_1_ or the list changes, since compiled code treats both
                // as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            @GeneratedBy(NativePointerLibraries.class)
            @DenyReplace
            private static final class ExecuteNativeCachedData extends Node implements SpecializationDataNode {

                /**
                 * Older entries. New ones are put in front, so the most recently added address is
                 * tried first.
                 */
                @Node.Child ExecuteNativeCachedData next_;
                /**
                 * Compared with the receiver's native address on every cached execute; a different
                 * address is never served by this entry.
                 */
                @CompilationFinal long cachedAddress_;
                @CompilationFinal LLVMFunctionDescriptor cachedDescriptor_;
                /**
                 * Library created for exactly cachedDescriptor_. The fast path checks that it
                 * still accepts that descriptor before using the entry.
                 */
                @Node.Child InteropLibrary interop_;

                /**
                 * The current head becomes the new entry's tail before compare-and-set installs
                 * the entry.
                 */
                ExecuteNativeCachedData(ExecuteNativeCachedData next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Slow path of execute. Unless generic execute is already on, it first rescans the
             * list, and a match found there, such as one added by another thread, is used without
             * changes. Otherwise a new entry is built when the receiver has a descriptor, the list
             * holds fewer than five entries and isSingleContext holds for the new node. If any of
             * these tests fails, execute switches to the generic strategy, which drops the whole
             * list.
             */
            private Object executeAndSpecialize(LLVMPointerImpl arg0Value, Object[] arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                int state_1 = state_1_;
                // Once generic execute is active, no new entries are ever added; every call goes
                // to the code after this block.
                if ((state_1 & 0b100) == 0) {
                    // retried when another thread changed the cache list concurrently
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head, so entries installed by other threads are
                        // seen.
                        ExecuteNativeCachedData s0_ = EXECUTE_NATIVE_CACHED_CACHE_UPDATER.getVolatile(this);
                        // Kept as the expected value for compare-and-set and as the tail of any
                        // new entry.
                        ExecuteNativeCachedData s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(s0_.cachedDescriptor_) && (arg0Value.asNative() == s0_.cachedAddress_)) {
                                assert DSLSupport.assertIdempotence(s0_.cachedDescriptor_ != null);
                                assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(s0_));
                                break;
                            }
                            // Counts entries that did not match, so when the scan ends without a
                            // hit it equals the list length. Example: three entries and no match
                            // give count0_ = 3, which is below 5, so a fourth entry is allowed.
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            long cachedAddress__ = arg0Value.asNative();
                            if ((arg0Value.asNative() == cachedAddress__)) {
                                // A pointer without a descriptor cannot be cached by address, so
                                // it takes the generic path.
                                LLVMFunctionDescriptor cachedDescriptor__ = NativePointerLibraries.Execute.getDescriptor(arg0Value);
                                if (cachedDescriptor__ != null) {
                                    // The entry is adopted before the single-context test because
                                    // that test is given this new node.
                                    s0_ = this.insert(new ExecuteNativeCachedData(s0_original));
                                    if (LLVMLanguage.isSingleContext(s0_)) {
                                        // Limit of five entries: with five non-matching entries
                                        // count0_ is 5, and the sixth distinct address makes
                                        // execute generic for good.
                                        if (count0_ < (5)) {
                                            s0_.cachedAddress_ = cachedAddress__;
                                            s0_.cachedDescriptor_ = cachedDescriptor__;
                                            // Library specialized to this descriptor, inserted
                                            // under the entry so that it belongs to that entry.
                                            InteropLibrary interop__1 = s0_.insert(INTEROP_LIBRARY_.create(cachedDescriptor__));
                                            Objects.requireNonNull(interop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s0_.interop_ = interop__1;
                                            // If another thread changed the head since the
                                            // volatile read, the new entry is thrown away, and the
                                            // next iteration scans the current list and may find
                                            // that thread's entry.
                                            if (!EXECUTE_NATIVE_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                                continue;
                                            }
                                            // Bit 1 is set only after the entry is installed, so a
                                            // fast path that sees the bit also finds a non-empty
                                            // list.
                                            state_1 = state_1 | 0b10 /* add-active execute(LLVMPointerImpl, Object[], long, LLVMFunctionDescriptor, InteropLibrary) */;
                                            state_1_ = state_1;
                                        } else {
                                            s0_ = null;
                                        }
                                    } else {
                                        s0_ = null;
                                    }
                                } else {
                                    s0_ = null;
                                }
                            } else {
                                s0_ = null;
                            }
                        }
                        if (s0_ != null) {
                            // Calls through the matched or new entry, the same call the fast path
                            // makes.
                            return NativePointerLibraries.Execute.doNativeCached(arg0Value, arg1Value, s0_.cachedAddress_, s0_.cachedDescriptor_, s0_.interop_);
                        }
                        // No entry could be used; leave the loop and fall through to the generic
                        // strategy.
                        break;
                    }
                }
                // Generic strategy: one dispatched interop library with limit five serves every
                // address from now on.
                InteropLibrary interop__ = insert(INTEROP_LIBRARY_.createDispatched(5));
                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.execute_native_interop_ = interop__;
                // Dropping the list lets its entries be collected and keeps the fast path from
                // scanning them again.
                this.execute_nativeCached_cache = null;
                // 0xfffffffd clears bit 1 and the OR sets bit 2. Example: state_1_ 0b011 becomes
                // 0b101, keeping bit 0 of isBufferWritable.
                state_1 = (state_1 & 0xfffffffd /* remove-active execute(LLVMPointerImpl, Object[], long, LLVMFunctionDescriptor, InteropLibrary) */) | 0b100 /* add-active execute(LLVMPointerImpl, Object[], InteropLibrary) */;
                state_1_ = state_1;
                return NativePointerLibraries.Execute.doNative(arg0Value, arg1Value, interop__);
            }

            /**
             * The null test and the pointer conversions below have no state and delegate to
             * NativePointerLibraries.
             */
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return NativePointerLibraries.isNull((LLVMPointerImpl) receiver);
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return NativePointerLibraries.isPointer((LLVMPointerImpl) receiver);
            }

            /**
             * Any UnsupportedMessageException from NativePointerLibraries.asPointer reaches the
             * caller unchanged.
             */
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return NativePointerLibraries.asPointer((LLVMPointerImpl) receiver);
            }

            @GeneratedBy(CommonPointerLibraries.class)
            @DenyReplace
            private static final class InvokeMemberNode_InvokeMemberData extends Node implements SpecializationDataNode {

                @Node.Child LLVMInteropInvokeNode invoke_;

                InvokeMemberNode_InvokeMemberData() {
                }

            }

        }

        @GeneratedBy(NativePointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                // Takes the uncached dispatch library for the receiver instead of creating and
                // adopting a node.
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the cached variant: the receiver must dispatch to
                // NativePointerLibraries.
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            /**
             * Chooses the case on every call from the operand's class, with no state. A pointer
             * operand uses the uncached address comparison, and anything else goes to doOther.
             */
            @TruffleBoundary
            @Override
            public TriState isIdenticalOrUndefined(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                if (arg1Value instanceof LLVMPointerImpl) {
                    LLVMPointerImpl arg1Value_ = (LLVMPointerImpl) arg1Value;
                    return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(arg0Value, arg1Value_, LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                }
                return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(arg0Value, arg1Value);
            }

            /**
             * Plain delegation, the same as in the cached variant.
             */
            @TruffleBoundary
            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isDate((LLVMPointerImpl) receiver);
            }

            /**
             * The uncached date converter stands in for the cached node; nothing is remembered
             * between calls.
             */
            @TruffleBoundary
            @Override
            public LocalDate asDate(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.asDate(arg0Value, LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsDateNodeGen.getUncached());
            }

            /**
             * Plain delegation with no helpers.
             */
            @TruffleBoundary
            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isTime((LLVMPointerImpl) receiver);
            }

            /**
             * Uses the uncached time converter.
             */
            @TruffleBoundary
            @Override
            public LocalTime asTime(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.asTime(arg0Value, LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsTimeNodeGen.getUncached());
            }

            /**
             * Plain delegation with no helpers.
             */
            @TruffleBoundary
            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isTimeZone((LLVMPointerImpl) receiver);
            }

            /**
             * Uses the uncached time zone converter.
             */
            @TruffleBoundary
            @Override
            public ZoneId asTimeZone(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.asTimeZone(arg0Value, LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsTimeZoneNodeGen.getUncached());
            }

            /**
             * Uses the uncached instant converter.
             */
            @TruffleBoundary
            @Override
            public Instant asInstant(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.asInstant(arg0Value, LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsInstantNodeGen.getUncached());
            }

            /**
             * Plain delegation with no helpers.
             */
            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasMembers((LLVMPointerImpl) receiver);
            }

            /**
             * ConditionProfile.getUncached() keeps no history, so the branch inside getMembers is
             * not profiled in this variant.
             */
            @TruffleBoundary
            @Override
            public Object getMembers(Object arg0Value_, boolean arg1Value) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.getMembers(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * Uses the uncached profile in place of the shared isObject.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isMemberReadable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * Three uncached helpers replace the shared class-chain and member-pointer nodes and
             * the read node of the cached variant.
             */
            @TruffleBoundary
            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readMember(arg0Value, arg1Value, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            /**
             * Uses the uncached profile in place of the shared isObject.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isMemberModifiable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * An uncached interop library replaces the dispatched one with limit five.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isMemberInvocable(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached());
            }

            /**
             * Uses LLVMInteropInvokeNodeGen.getUncached(), where the cached variant calls
             * LLVMInteropInvokeNode.create().
             */
            @TruffleBoundary
            @Override
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.invokeMember(arg0Value, arg1Value, arg2Value, LLVMInteropInvokeNodeGen.getUncached());
            }

            /**
             * Plain delegation with the member name.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) receiver, member);
            }

            /**
             * Uses the uncached class-chain, member-pointer and write helpers.
             */
            @TruffleBoundary
            @Override
            public void writeMember(Object arg0Value_, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeMember(arg0Value, arg1Value, arg2Value, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(),
                                LLVMForeignWriteNodeGen.getUncached());
            }

            /**
             * Plain delegation with no helpers.
             */
            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasArrayElements((LLVMPointerImpl) receiver);
            }

            /**
             * Uses the uncached profile in place of the shared isArray.
             */
            @TruffleBoundary
            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.getArraySize(arg0Value, ConditionProfile.getUncached());
            }

            /**
             * Uses the uncached profile in place of the shared isArray.
             */
            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isArrayElementReadable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * Uses the uncached index-pointer and read helpers.
             */
            @TruffleBoundary
            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readArrayElement(arg0Value, arg1Value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            /**
             * Uses the uncached profile in place of the shared isArray.
             */
            @TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isArrayElementModifiable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * Plain delegation with the index.
             */
            @TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) receiver, index);
            }

            /**
             * Uses the uncached index-pointer and write helpers.
             */
            @TruffleBoundary
            @Override
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeArrayElement(arg0Value, arg1Value, arg2Value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            /**
             * The language, display and meta-object messages that follow need no helpers and match
             * the cached variant.
             */
            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasLanguage((LLVMPointerImpl) receiver);
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.getLanguage((LLVMPointerImpl) receiver);
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.toDisplayString((LLVMPointerImpl) receiver, allowSideEffects);
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.getMetaObject((LLVMPointerImpl) receiver);
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasMetaObject((LLVMPointerImpl) receiver);
            }

            /**
             * Goes to NativePointerLibraries, as in the cached variant.
             */
            @TruffleBoundary
            @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.identityHashCode((LLVMPointerImpl) receiver);
            }

            /**
             * Plain delegation; the buffer messages below each fetch their own uncached helper.
             */
            @TruffleBoundary
            @Override
            public boolean hasBufferElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasBufferElements((LLVMPointerImpl) receiver);
            }

            /**
             * Uses the uncached buffer-size helper.
             */
            @TruffleBoundary
            @Override
            public long getBufferSize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.getBufferSize(arg0Value, LLVMPolyglotNativeBufferInfoFactory.GetBufferSizeNodeGen.getUncached());
            }

            /**
             * Uses the uncached single-byte read helper.
             */
            @TruffleBoundary
            @Override
            public byte readBufferByte(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readBufferByte(arg0Value, arg1Value, LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferByteNodeGen.getUncached());
            }

            /**
             * Bulk read through the uncached helper, with the array arguments passed unchanged.
             */
            @TruffleBoundary
            @Override
            public void readBuffer(Object arg0Value_, long arg1Value, byte[] arg2Value, int arg3Value, int arg4Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.readBuffer(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferNodeGen.getUncached());
            }

            /**
             * Uses the uncached single-byte write helper.
             */
            @TruffleBoundary
            @Override
            public void writeBufferByte(Object arg0Value_, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeBufferByte(arg0Value, arg1Value, arg2Value, LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferByteNodeGen.getUncached());
            }

            /**
             * Uses the uncached short read helper with the caller's byte order.
             */
            @TruffleBoundary
            @Override
            public short readBufferShort(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readBufferShort(arg0Value, arg1Value, arg2Value, LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferShortNodeGen.getUncached());
            }

            /**
             * Uses the uncached short write helper.
             */
            @TruffleBoundary
            @Override
            public void writeBufferShort(Object arg0Value_, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeBufferShort(arg0Value, arg1Value, arg2Value, arg3Value, LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferShortNodeGen.getUncached());
            }

            /**
             * Uses the uncached int read helper.
             */
            @TruffleBoundary
            @Override
            public int readBufferInt(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readBufferInt(arg0Value, arg1Value, arg2Value, LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferIntNodeGen.getUncached());
            }

            /**
             * Uses the uncached int write helper.
             */
            @TruffleBoundary
            @Override
            public void writeBufferInt(Object arg0Value_, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeBufferInt(arg0Value, arg1Value, arg2Value, arg3Value, LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferIntNodeGen.getUncached());
            }

            /**
             * Uses the uncached long read helper.
             */
            @TruffleBoundary
            @Override
            public long readBufferLong(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readBufferLong(arg0Value, arg1Value, arg2Value, LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferLongNodeGen.getUncached());
            }

            /**
             * Uses the uncached long write helper.
             */
            @TruffleBoundary
            @Override
            public void writeBufferLong(Object arg0Value_, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeBufferLong(arg0Value, arg1Value, arg2Value, arg3Value, LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferLongNodeGen.getUncached());
            }

            /**
             * Uses the uncached float read helper.
             */
            @TruffleBoundary
            @Override
            public float readBufferFloat(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readBufferFloat(arg0Value, arg1Value, arg2Value, LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferFloatNodeGen.getUncached());
            }

            /**
             * Uses the uncached float write helper.
             */
            @TruffleBoundary
            @Override
            public void writeBufferFloat(Object arg0Value_, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeBufferFloat(arg0Value, arg1Value, arg2Value, arg3Value, LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferFloatNodeGen.getUncached());
            }

            /**
             * Uses the uncached double read helper.
             */
            @TruffleBoundary
            @Override
            public double readBufferDouble(Object arg0Value_, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readBufferDouble(arg0Value, arg1Value, arg2Value, LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferDoubleNodeGen.getUncached());
            }

            /**
             * Uses the uncached double write helper.
             */
            @TruffleBoundary
            @Override
            public void writeBufferDouble(Object arg0Value_, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeBufferDouble(arg0Value, arg1Value, arg2Value, arg3Value, LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferDoubleNodeGen.getUncached());
            }

            /**
             * Uses the uncached writability helper.
             */
            @TruffleBoundary
            @Override
            public boolean isBufferWritable(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isBufferWritable(arg0Value, LLVMPolyglotNativeBufferInfoFactory.IsBufferWritableNodeGen.getUncached());
            }

            /**
             * Passes this uncached library as the library argument, as the cached variant passes
             * itself.
             */
            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return NativePointerLibraries.IsExecutable.doNative(arg0Value, this);
            }

            /**
             * Never builds the per-address cache: every call goes through doNative with the
             * uncached interop library, whatever the address.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return NativePointerLibraries.Execute.doNative(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached());
            }

            /**
             * The null test and the pointer conversions below match the cached variant exactly.
             */
            @TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.isNull((LLVMPointerImpl) receiver);
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.isPointer((LLVMPointerImpl) receiver);
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.asPointer((LLVMPointerImpl) receiver);
            }

        }
    }

    /**
     * Eager export provider for LLVMAsForeignLibrary. ensureRegistered triggers registration, and
     * getLibraryClassName names the served library.
     */
    @GeneratedBy(NativePointerLibraries.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            // init is empty; the call forces class initialization, and with it the registration of
            // all four exports, not just this one.
            NativePointerLibrariesGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Fully qualified name of LLVMAsForeignLibrary as a string; it has to match the
            // library class if that class is moved or renamed.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }
    }

    /**
     * Export of LLVMAsForeignLibrary with a single message, isForeign, which needs no helper.
     * Cached and Uncached therefore differ only in how they hold the dispatch library.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        private LLVMAsForeignLibraryExports() {
            // Registers LLVMPointerImpl as receiver class, with the second flag true and priority
            // 1.
            super(LLVMAsForeignLibrary.class, LLVMPointerImpl.class, false, true, 1);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMAsForeignLibrary lib = new Uncached(receiver);
            return lib;
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            // Also allows a LibraryExport as receiver, which the InteropLibrary export's
            // createCached does not.
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport<?>;
            return new Cached(receiver);
        }

        /**
         * Holds no state besides the adopted dispatch library, so it never deoptimizes for
         * specialization.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Cached(Object receiver) {
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the interop export: dispatch must name
                // NativePointerLibraries.
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            /**
             * Delegates to NativePointerLibraries.isForeign with the receiver cast to
             * LLVMPointerImpl.
             */
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.isForeign((LLVMPointerImpl) receiver);
            }

        }

        /**
         * Unadoptable, stateless variant whose methods run behind a Truffle boundary.
         */
        @GeneratedBy(NativePointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends LLVMAsForeignLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                // Uses the uncached dispatch library for the receiver.
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            @TruffleBoundary
            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return NativePointerLibraries.isForeign((LLVMPointerImpl) receiver);
            }

        }
    }

    /**
     * Eager export provider for LLVMManagedWriteLibrary; it works the same way as the
     * LLVMAsForeignLibrary provider.
     */
    @GeneratedBy(NativePointerLibraries.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            // Forces class initialization and so the registration of all four exports.
            NativePointerLibrariesGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Fully qualified name of LLVMManagedWriteLibrary as a string; it must match that
            // class.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }
    }

    /**
     * Export of LLVMManagedWriteLibrary. Each write message passes the receiver, offset and value
     * straight to a CommonPointerLibraries method, so neither variant keeps helper nodes or state.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // Registers LLVMPointerImpl as receiver class, with the second flag true and priority
            // 1.
            super(LLVMManagedWriteLibrary.class, LLVMPointerImpl.class, false, true, 1);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedWriteLibrary lib = new Uncached(receiver);
            return lib;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            // Also allows a LibraryExport as receiver, as the LLVMAsForeignLibrary export does.
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport<?>;
            return new Cached(receiver);
        }

        /**
         * Holds only the adopted dispatch library, with no state bits.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Cached(Object receiver) {
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the other exports.
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            /**
             * Whether a pointer is writable is decided entirely by
             * CommonPointerLibraries.isWritable.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isWritable((LLVMPointerImpl) receiver);
            }

            /**
             * The typed writes below all follow one pattern: cast the receiver and forward offset
             * and value unchanged.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI8((LLVMPointerImpl) receiver, offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI16((LLVMPointerImpl) receiver, offset, value);
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI32((LLVMPointerImpl) receiver, offset, value);
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeFloat((LLVMPointerImpl) receiver, offset, value);
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI64((LLVMPointerImpl) receiver, offset, value);
            }

            /**
             * Takes the 64-bit value as Object, unlike writeI64, and leaves its interpretation to
             * CommonPointerLibraries.writeGenericI64.
             */
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeGenericI64((LLVMPointerImpl) receiver, offset, value);
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeDouble((LLVMPointerImpl) receiver, offset, value);
            }

            /**
             * Stores an LLVMPointer value at the offset through
             * CommonPointerLibraries.writePointer.
             */
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writePointer((LLVMPointerImpl) receiver, offset, value);
            }

        }

        /**
         * Stateless variant of the write export; each method runs behind a Truffle boundary.
         */
        @GeneratedBy(NativePointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedWriteLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                // Uses the uncached dispatch library for the receiver.
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            /**
             * Same delegation as the cached variant; only the boundary differs.
             */
            @TruffleBoundary
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isWritable((LLVMPointerImpl) receiver);
            }

            @TruffleBoundary
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI8((LLVMPointerImpl) receiver, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI16((LLVMPointerImpl) receiver, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI32((LLVMPointerImpl) receiver, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeFloat((LLVMPointerImpl) receiver, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI64((LLVMPointerImpl) receiver, offset, value);
            }

            /**
             * Object-valued 64-bit write, forwarded as in the cached variant.
             */
            @TruffleBoundary
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeGenericI64((LLVMPointerImpl) receiver, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeDouble((LLVMPointerImpl) receiver, offset, value);
            }

            /**
             * Pointer-valued write, forwarded as in the cached variant.
             */
            @TruffleBoundary
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writePointer((LLVMPointerImpl) receiver, offset, value);
            }

        }
    }

    /**
     * Eager export provider for LLVMManagedReadLibrary, built the same way as the other two
     * providers.
     */
    @GeneratedBy(NativePointerLibraries.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            // Forces class initialization and so the registration of all four exports.
            NativePointerLibrariesGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Fully qualified name of LLVMManagedReadLibrary as a string; it must match that
            // class.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Export of LLVMManagedReadLibrary. Each read message forwards the receiver and offset to a
     * CommonPointerLibraries method and returns its result, so no helpers or state are kept.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Registers LLVMPointerImpl as receiver class, with the second flag true and priority
            // 2, where the other two internal exports pass 1.
            super(LLVMManagedReadLibrary.class, LLVMPointerImpl.class, false, true, 2);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedReadLibrary lib = new Uncached(receiver);
            return lib;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            // Also allows a LibraryExport as receiver, like the other internal exports.
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport<?>;
            return new Cached(receiver);
        }

        /**
         * Holds only the adopted dispatch library.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Cached(Object receiver) {
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the other exports.
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            /**
             * Whether a pointer is readable is decided entirely by
             * CommonPointerLibraries.isReadable.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isReadable((LLVMPointerImpl) receiver);
            }

            /**
             * The typed reads below cast the receiver and return the delegate's value unchanged.
             */
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI8((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI16((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI32((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readFloat((LLVMPointerImpl) receiver, offset);
            }

            /**
             * Any UnexpectedResultException from CommonPointerLibraries.readI64 reaches the caller
             * unchanged. readGenericI64 is the variant that returns the value as Object instead.
             */
            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI64((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readDouble((LLVMPointerImpl) receiver, offset);
            }

            /**
             * Returns the LLVMPointer read at the offset by CommonPointerLibraries.readPointer.
             */
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readPointer((LLVMPointerImpl) receiver, offset);
            }

            /**
             * Object-typed 64-bit read. It declares no UnexpectedResultException, unlike readI64.
             */
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readGenericI64((LLVMPointerImpl) receiver, offset);
            }

        }

        /**
         * Stateless variant of the read export; each method runs behind a Truffle boundary.
         */
        @GeneratedBy(NativePointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                // Uses the uncached dispatch library for the receiver.
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch_.accepts(receiver) && dynamicDispatch_.dispatch(receiver) == NativePointerLibraries.class;
            }

            /**
             * Same delegation as the cached variant; only the boundary differs.
             */
            @TruffleBoundary
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isReadable((LLVMPointerImpl) receiver);
            }

            @TruffleBoundary
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI8((LLVMPointerImpl) receiver, offset);
            }

            @TruffleBoundary
            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI16((LLVMPointerImpl) receiver, offset);
            }

            @TruffleBoundary
            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI32((LLVMPointerImpl) receiver, offset);
            }

            @TruffleBoundary
            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readFloat((LLVMPointerImpl) receiver, offset);
            }

            /**
             * As in the cached variant, UnexpectedResultException passes through to the caller.
             */
            @TruffleBoundary
            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI64((LLVMPointerImpl) receiver, offset);
            }

            @TruffleBoundary
            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readDouble((LLVMPointerImpl) receiver, offset);
            }

            @TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readPointer((LLVMPointerImpl) receiver, offset);
            }

            /**
             * Object-typed 64-bit read, forwarded as in the cached variant.
             */
            @TruffleBoundary
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readGenericI64((LLVMPointerImpl) receiver, offset);
            }

        }
    }
}
