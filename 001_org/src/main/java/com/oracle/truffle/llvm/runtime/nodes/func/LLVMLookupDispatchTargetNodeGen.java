/*
 * Resolves a function value to a dispatch target by picking one of several paths based on the
 * value's runtime shape. executeGeneric evaluates the child function expression and then tests the
 * paths marked active in the state bit set. Managed pointers at offset zero go to a cached or
 * generic descriptor path, or to a foreign-library path. Native pointers go to per-address caches,
 * a cached global symbol, a generic lookup or a handle dereference. When nothing active matches,
 * executeAndSpecialize picks a path, records it in state and its cache fields, and runs it;
 * prepareForAOT installs generic paths ahead of time, and resetAot drops them again.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.except.LLVMIllegalSymbolIndexException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.others.LLVMAccessGlobalSymbolNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Node with a single child expression whose result is dispatched through the superclass's do*
 * methods; the specialization choice lives entirely in the state field and the cache fields below.
 */
@GeneratedBy(LLVMLookupDispatchTargetNode.class)
public final class LLVMLookupDispatchTargetNodeGen extends LLVMLookupDispatchTargetNode implements GenerateAOT.Provider {

    /**
     * Field handles that give volatile reads and compare-and-set on the three linked-list cache
     * heads, so executeAndSpecialize can prepend entries without a lock and retry when another
     * thread got there first.
     */
    static final InlineSupport.ReferenceField<DirectCachedData> DIRECT_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "directCachedCache", DirectCachedData.class);
    static final InlineSupport.ReferenceField<HandleCachedData> HANDLE_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "handleCachedCache", HandleCachedData.class);
    static final InlineSupport.ReferenceField<NativeFunctionCachedData> NATIVE_FUNCTION_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nativeFunctionCachedCache", NativeFunctionCachedData.class);
    private static final LibraryFactory<LLVMAsForeignLibrary> FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    @Child private LLVMExpressionNode function;
    /**
     * Bit set of specializations: bit 0 AOT-prepared, 1 doDirectCached, 2 doDirect, 3 doForeign, 4
     * doHandleCached, 5 doLookupNativeFunctionCachedSymbol active, 6 that same path excluded, 7
     * doLookup, 8 doNativeFunctionCached, 9 doDerefHandle. For example 0b10010 means only the two
     * descriptor-keyed caches (bits 1 and 4) are in use.
     */
    @CompilationFinal private int state;

    /**
     * Newest-first list of descriptors seen at offset zero; it holds at most five entries and is
     * set to null once doDirect takes over.
     */
    @CompilationFinal @UnsafeAccessedField private DirectCachedData directCachedCache;
    @Child private LLVMAsForeignLibrary foreignLibrary;
    /**
     * Newest-first list of native addresses for which lookupFunction returned a non-null
     * descriptor.
     */
    @CompilationFinal @UnsafeAccessedField private HandleCachedData handleCachedCache;
    /**
     * Newest-first list of native addresses for which lookupFunction returned null, kept separate
     * from handleCachedCache so that each list's descriptor is uniformly non-null or null.
     */
    @CompilationFinal @UnsafeAccessedField private NativeFunctionCachedData nativeFunctionCachedCache;
    /**
     * Holds the single symbol node used for every non-handle native pointer while bit 5 is set; it
     * is reset to null when that path throws or when doLookup takes over.
     */
    @Child private LookupNativeFunctionCachedSymbolData lookupNativeFunctionCachedSymbolCache;
    @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver;

    /**
     * Private, so instances are made through create.
     */
    private LLVMLookupDispatchTargetNodeGen(LLVMExpressionNode function) {
        this.function = function;
    }

    /**
     * ExplodeLoop lets compiled code unroll the walks over the short cache lists, whose fields are
     * compilation-final.
     */
    @ExplodeLoop
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Read once into a local so that every test in this call sees the same bit set, even if
        // another thread specializes concurrently.
        int state = this.state;
        Object functionValue = this.function.executeGeneric(frameValue);
        // An AOT-prepared node that runs in the interpreter always goes through
        // executeAndSpecialize, which clears the prepared state and profiles again from scratch;
        // compiled code keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is AOT-prepared */) {
            return executeAndSpecialize(frameValue, functionValue);
        }
        // The mask covers every active bit except 0 and 6, because the excluded flag and the AOT
        // flag do not select a path; if none is set, control goes straight to specialization at
        // the bottom.
        if ((state & 0b1110111110) != 0 /* is-active doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) || doDirect(LLVMManagedPointer) || doForeign(LLVMManagedPointer, LLVMAsForeignLibrary) || doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) || doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) || doLookup(LLVMNativePointer) || doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) || doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */) {
            // Bits 1 to 3 are the managed-pointer paths, and they are only tried when the value
            // really is a managed pointer.
            if ((state & 0b1110) != 0 /* is-active doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) || doDirect(LLVMManagedPointer) || doForeign(LLVMManagedPointer, LLVMAsForeignLibrary) */ && LLVMTypes.isManagedPointer(functionValue)) {
                LLVMManagedPointer functionManagedPointer__ = LLVMTypes.asManagedPointer(functionValue);
                if ((state & 0b10) != 0 /* is-active doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) {
                    DirectCachedData s1_ = directCachedCache;
                    while (s1_ != null) {
                        // A hit needs both the identical descriptor object and offset zero; a
                        // matching descriptor at a non-zero offset moves on to the next entry and,
                        // failing everything else, reaches respecialization.
                        if (LLVMNode.isSameObject(functionManagedPointer__.getObject(), s1_.cachedDescriptor)) {
                            assert DSLSupport.assertIdempotence(s1_.cachedDescriptor != null);
                            if (functionManagedPointer__.getOffset() == 0) {
                                assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                                return doDirectCached(functionManagedPointer__, s1_.cachedDescriptor);
                            }
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doDirect(LLVMManagedPointer) */ && LLVMNode.isFunctionDescriptor(functionManagedPointer__.getObject()) && functionManagedPointer__.getOffset() == 0) {
                    return doDirect(functionManagedPointer__);
                }
                if ((state & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary s3_ = this.foreignLibrary;
                    if (s3_ != null) {
                        if (s3_.isForeign(functionManagedPointer__.getObject()) && functionManagedPointer__.getOffset() == 0) {
                            return doForeign(functionManagedPointer__, s3_);
                        }
                    }
                }
            }
            // Bits 4, 5, 7, 8 and 9 are the native-pointer paths.
            if ((state & 0b1110110000) != 0 /* is-active doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) || doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) || doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) || doLookup(LLVMNativePointer) || doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */ && LLVMTypes.isNativePointer(functionValue)) {
                LLVMNativePointer functionNativePointer_ = LLVMTypes.asNativePointer(functionValue);
                if ((state & 0b10000) != 0 /* is-active doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                    HandleCachedData s5_ = handleCachedCache;
                    while (s5_ != null) {
                        // Entries match on the exact address, and handle addresses are excluded
                        // because they belong to doDerefHandle.
                        if (functionNativePointer_.asNative() == s5_.cachedAddress && !isAutoDerefHandle(s5_.cachedAddress)) {
                            assert DSLSupport.assertIdempotence(s5_.cachedDescriptor != null);
                            assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                            return doHandleCached(functionNativePointer_, s5_.cachedAddress, s5_.cachedDescriptor);
                        }
                        s5_ = s5_.next;
                    }
                }
                if ((state & 0b100000000) != 0 /* is-active doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                    NativeFunctionCachedData s6_ = nativeFunctionCachedCache;
                    while (s6_ != null) {
                        // Same address match as the handle cache, but these entries record that
                        // lookupFunction found no descriptor, which the null assertion checks.
                        if (functionNativePointer_.asNative() == s6_.cachedAddress && !isAutoDerefHandle(s6_.cachedAddress)) {
                            assert DSLSupport.assertIdempotence(s6_.cachedDescriptor == null);
                            assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                            return doNativeFunctionCached(functionNativePointer_, s6_.cachedAddress, s6_.cachedDescriptor);
                        }
                        s6_ = s6_.next;
                    }
                }
                if ((state & 0b100000) != 0 /* is-active doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */) {
                    LookupNativeFunctionCachedSymbolData s7_ = this.lookupNativeFunctionCachedSymbolCache;
                    if (s7_ != null) {
                        // The cached symbol is not keyed by address: while bit 5 is set, any
                        // non-handle native pointer takes this path.
                        if (!isAutoDerefHandle(functionNativePointer_.asNative())) {
                            assert DSLSupport.assertIdempotence(s7_.cachedSymbol != null);
                            try {
                                return doLookupNativeFunctionCachedSymbol(frameValue, functionNativePointer_, s7_.cachedSymbol);
                            } catch (LLVMIllegalSymbolIndexException ex) {
                                // Transition to a new state.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = this.state;
                                state = state & 0xffffffdf /* remove doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */;
                                state = state | 0b1000000 /* add-excluded doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */;
                                this.state = state;
                                lookupNativeFunctionCachedSymbolCache = null;
                                return executeAndSpecialize(frameValue, functionNativePointer_);
                            }
                        }
                    }
                }
                // The generic lookup applies to every non-handle address, so it replaces all three
                // address and symbol caches.
                if ((state & 0b10000000) != 0 /* is-active doLookup(LLVMNativePointer) */ && !isAutoDerefHandle(functionNativePointer_.asNative())) {
                    return doLookup(functionNativePointer_);
                }
                if ((state & 0b1000000000) != 0 /* is-active doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */) {
                    LLVMDerefHandleGetReceiverNode s9_ = this.derefHandleGetReceiver;
                    if (s9_ != null) {
                        // Handle addresses are the only values this path handles, which keeps it
                        // disjoint from the lookup paths above.
                        if (isAutoDerefHandle(functionNativePointer_.asNative())) {
                            return doDerefHandle(functionNativePointer_, s9_);
                        }
                    }
                }
            }
        }
        // No active path accepted the value, so compiled code is invalidated before the state is
        // widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, functionValue);
    }

    /**
     * Picks the first applicable path in a fixed order, updates state and cache fields, and
     * returns that path's result. Managed pointers try doDirectCached, doDirect and doForeign in
     * that order; native pointers try the handle cache, the native-function cache, the symbol
     * cache, doLookup and doDerefHandle.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object functionValue) {
        int state = this.state;
        // AOT-prepared bits are discarded first so that the real profile does not start from the
        // generic paths installed ahead of time.
        if ((state & 0b1) != 0 /* is AOT-prepared */) {
            resetAot();
            state = this.state;
        }
        if (LLVMTypes.isManagedPointer(functionValue)) {
            LLVMManagedPointer functionManagedPointer__ = LLVMTypes.asManagedPointer(functionValue);
            // Once doDirect is active the descriptor cache is no longer consulted or extended.
            if ((state & 0b100) == 0 /* is-not doDirect(LLVMManagedPointer) */) {
                while (true) {
                    int count1_ = 0;
                    DirectCachedData s1_ = DIRECT_CACHED_CACHE_UPDATER.getVolatile(this);
                    DirectCachedData s1_original = s1_;
                    while (s1_ != null) {
                        if (LLVMNode.isSameObject(functionManagedPointer__.getObject(), s1_.cachedDescriptor)) {
                            assert DSLSupport.assertIdempotence(s1_.cachedDescriptor != null);
                            if (functionManagedPointer__.getOffset() == 0) {
                                assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                                break;
                            }
                        }
                        s1_ = s1_.next;
                        count1_++;
                    }
                    if (s1_ == null) {
                        LLVMFunctionDescriptor cachedDescriptor__ = LLVMNode.asFunctionDescriptor(functionManagedPointer__.getObject());
                        // Only a non-null result that is the same object as the pointee is cached,
                        // so values that are not descriptors fall through.
                        if (LLVMNode.isSameObject(functionManagedPointer__.getObject(), cachedDescriptor__)) {
                            if (cachedDescriptor__ != null && functionManagedPointer__.getOffset() == 0) {
                                // Entries are added only in single-context mode and only while
                                // fewer than five exist. For example, with five distinct
                                // descriptors cached the sixth sees count1_ == 5, is not added,
                                // and falls through to doDirect, which empties the list.
                                if (LLVMLanguage.isSingleContext(this) && count1_ < (5)) {
                                    s1_ = new DirectCachedData(s1_original);
                                    s1_.cachedDescriptor = cachedDescriptor__;
                                    // The new entry points at the head read earlier; if the head
                                    // has changed, the compare-and-set fails and the loop rereads
                                    // the list, so no entry is lost.
                                    if (!DIRECT_CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        // Another thread changed the cache, retry.
                                        continue;
                                    }
                                    state = state | 0b10 /* add-active doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
                                    this.state = state;
                                }
                            }
                        }
                    }
                    // Non-null means an existing entry was found or a new one was just published;
                    // otherwise control leaves the loop and tries the generic paths.
                    if (s1_ != null) {
                        return LLVMLookupDispatchTargetNode.doDirectCached(functionManagedPointer__, s1_.cachedDescriptor);
                    }
                    break;
                }
            }
            // Moving to doDirect clears bit 1 and the list together, so the compiled fast path
            // never walks a list that is no longer used.
            if (LLVMNode.isFunctionDescriptor(functionManagedPointer__.getObject()) && functionManagedPointer__.getOffset() == 0) {
                // Remove the trailing dead caches
                this.directCachedCache = null;
                state = state & 0xfffffffd /* remove doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
                state = state | 0b100 /* add-active doDirect(LLVMManagedPointer) */;
                this.state = state;
                return doDirect(functionManagedPointer__);
            }
            // A dispatched library with a limit of three receiver types is built just to test the
            // pointee; it is kept only if the pointee is foreign.
            LLVMAsForeignLibrary foreignLibrary_ = this.insert(FOREIGN_LIBRARY_FACTORY.createDispatched(3));
            if (foreignLibrary_.isForeign(functionManagedPointer__.getObject()) && functionManagedPointer__.getOffset() == 0) {
                foreignLibrary_ = super.insert((foreignLibrary_));
                Objects.requireNonNull(foreignLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the library's construction before its publication in the field,
                // because executeGeneric reads that field without a lock.
                VarHandle.storeStoreFence();
                this.foreignLibrary = foreignLibrary_;
                state = state | 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVMAsForeignLibrary) */;
                this.state = state;
                return doForeign(functionManagedPointer__, foreignLibrary_);
            }
        }
        if (LLVMTypes.isNativePointer(functionValue)) {
            LLVMNativePointer functionNativePointer_ = LLVMTypes.asNativePointer(functionValue);
            // The two address caches are only extended while neither the symbol path nor doLookup
            // is active (bits 5 and 7); once either takes over, the address caches stay cleared.
            if ((state & 0b10100000) == 0 /* is-not doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) && doLookup(LLVMNativePointer) */) {
                while (true) {
                    int count3_ = 0;
                    HandleCachedData s5_ = HANDLE_CACHED_CACHE_UPDATER.getVolatile(this);
                    HandleCachedData s5_original = s5_;
                    while (s5_ != null) {
                        if (functionNativePointer_.asNative() == s5_.cachedAddress && !isAutoDerefHandle(s5_.cachedAddress)) {
                            assert DSLSupport.assertIdempotence(s5_.cachedDescriptor != null);
                            assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                            break;
                        }
                        s5_ = s5_.next;
                        count3_++;
                    }
                    if (s5_ == null) {
                        long cachedAddress__ = functionNativePointer_.asNative();
                        if (functionNativePointer_.asNative() == cachedAddress__) {
                            if (!isAutoDerefHandle(cachedAddress__)) {
                                // The lookup result decides the cache: a non-null descriptor goes
                                // into the handle cache here, while a null result skips this block
                                // and is recorded by the native-function cache below.
                                LLVMFunctionDescriptor cachedDescriptor__1 = lookupFunction(functionNativePointer_);
                                if (cachedDescriptor__1 != null) {
                                    // Same limit as the descriptor cache: at most five addresses,
                                    // and only in single-context mode.
                                    if (LLVMLanguage.isSingleContext(this) && count3_ < (5)) {
                                        s5_ = new HandleCachedData(s5_original);
                                        s5_.cachedAddress = cachedAddress__;
                                        s5_.cachedDescriptor = cachedDescriptor__1;
                                        if (!HANDLE_CACHED_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                            // Another thread changed the cache, retry.
                                            continue;
                                        }
                                        state = state | 0b10000 /* add-active doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
                                        this.state = state;
                                    }
                                }
                            }
                        }
                    }
                    if (s5_ != null) {
                        return LLVMLookupDispatchTargetNode.doHandleCached(functionNativePointer_, s5_.cachedAddress, s5_.cachedDescriptor);
                    }
                    break;
                }
            }
            if ((state & 0b10100000) == 0 /* is-not doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) && doLookup(LLVMNativePointer) */) {
                while (true) {
                    int count3_1 = 0;
                    NativeFunctionCachedData s6_ = NATIVE_FUNCTION_CACHED_CACHE_UPDATER.getVolatile(this);
                    NativeFunctionCachedData s6_original = s6_;
                    while (s6_ != null) {
                        if (functionNativePointer_.asNative() == s6_.cachedAddress && !isAutoDerefHandle(s6_.cachedAddress)) {
                            assert DSLSupport.assertIdempotence(s6_.cachedDescriptor == null);
                            assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                            break;
                        }
                        s6_ = s6_.next;
                        count3_1++;
                    }
                    if (s6_ == null) {
                        long cachedAddress__1 = functionNativePointer_.asNative();
                        if (functionNativePointer_.asNative() == cachedAddress__1) {
                            if (!isAutoDerefHandle(cachedAddress__1)) {
                                LLVMFunctionDescriptor cachedDescriptor__2 = lookupFunction(functionNativePointer_);
                                if (cachedDescriptor__2 == null) {
                                    if (LLVMLanguage.isSingleContext(this) && count3_1 < (5)) {
                                        s6_ = new NativeFunctionCachedData(s6_original);
                                        s6_.cachedAddress = cachedAddress__1;
                                        s6_.cachedDescriptor = cachedDescriptor__2;
                                        if (!NATIVE_FUNCTION_CACHED_CACHE_UPDATER.compareAndSet(this, s6_original, s6_)) {
                                            // Another thread changed the cache, retry.
                                            continue;
                                        }
                                        state = state | 0b100000000 /* add-active doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
                                        this.state = state;
                                    }
                                }
                            }
                        }
                    }
                    if (s6_ != null) {
                        return LLVMLookupDispatchTargetNode.doNativeFunctionCached(functionNativePointer_, s6_.cachedAddress, s6_.cachedDescriptor);
                    }
                    break;
                }
            }
            // The symbol path is tried for non-handle addresses that were not cached above, unless
            // doLookup is active or an earlier LLVMIllegalSymbolIndexException excluded it through
            // bit 6.
            if ((state & 0b10000000) == 0 /* is-not doLookup(LLVMNativePointer) */ && (state & 0b1000000) == 0 /* is-not excluded doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */ && !isAutoDerefHandle(functionNativePointer_.asNative())) {
                LLVMAccessGlobalSymbolNode cachedSymbol__ = super.insert(lookupFunctionSymbol(functionNativePointer_));
                // If no symbol node is available for this address, control falls through to the
                // generic doLookup.
                if (cachedSymbol__ != null) {
                    // The symbol node is wrapped in a child-holding node so that it is adopted
                    // into the tree before being published through the fence.
                    LookupNativeFunctionCachedSymbolData s7_ = super.insert((LookupNativeFunctionCachedSymbolData) new LookupNativeFunctionCachedSymbolData());
                    s7_.cachedSymbol = s7_.insert((cachedSymbol__));
                    VarHandle.storeStoreFence();
                    this.lookupNativeFunctionCachedSymbolCache = s7_;
                    // Remove the trailing dead caches
                    this.handleCachedCache = null;
                    this.nativeFunctionCachedCache = null;
                    // Activating the symbol path retires both address caches (bits 4 and 8) and
                    // their lists, since this path serves every non-handle address.
                    state = state & 0xfffffeef /* remove doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor), doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
                    state = state | 0b100000 /* add-active doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */;
                    this.state = state;
                    try {
                        return doLookupNativeFunctionCachedSymbol(frameValue, functionNativePointer_, cachedSymbol__);
                    } catch (LLVMIllegalSymbolIndexException ex) {
                        // Transition to a new state.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state = this.state;
                        state = state & 0xffffffdf /* remove doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */;
                        state = state | 0b1000000 /* add-excluded doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */;
                        this.state = state;
                        lookupNativeFunctionCachedSymbolCache = null;
                        return executeAndSpecialize(frameValue, functionNativePointer_);
                    }
                }
            }
            // Every non-handle native pointer that reaches this point is taken by doLookup; it
            // clears the address and symbol caches and bits 4, 5 and 8 but keeps the exclusion bit
            // 6.
            if (!isAutoDerefHandle(functionNativePointer_.asNative())) {
                this.handleCachedCache = null;
                this.nativeFunctionCachedCache = null;
                this.lookupNativeFunctionCachedSymbolCache = null;
                state = state & 0xfffffecf /* remove doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor), doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor), doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */;
                state = state | 0b10000000 /* add-active doLookup(LLVMNativePointer) */;
                this.state = state;
                return doLookup(functionNativePointer_);
            }
            // Handle addresses get a receiver-dereferencing child that is created once, fenced and
            // published before bit 9 is set.
            if (isAutoDerefHandle(functionNativePointer_.asNative())) {
                LLVMDerefHandleGetReceiverNode derefHandleGetReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                Objects.requireNonNull(derefHandleGetReceiver_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.derefHandleGetReceiver = derefHandleGetReceiver_;
                state = state | 0b1000000000 /* add-active doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */;
                this.state = state;
                return doDerefHandle(functionNativePointer_, derefHandleGetReceiver_);
            }
        }
        // Reached for values that are neither kind of pointer, and for managed pointers that are
        // not a descriptor or foreign object at offset zero.
        throw new UnsupportedSpecializationException(this, new Node[] {this.function}, functionValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // AST preparation must run under the node lock whenever the node can be adopted, because
        // it rewrites state and child fields.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Preparing twice is a no-op, which the AOT bit guarantees.
        if ((state & 0b1) != 0 /* is AOT-prepared */) {
            return;
        }
        // Remove the trailing dead caches
        this.directCachedCache = null;
        // Prepared nodes use only the generic paths doDirect, doLookup and doDerefHandle; every
        // cache list is emptied and its bit cleared, and doForeign is not installed.
        int state = this.state;
        state = state & 0xfffffffd /* remove doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
        state = state | 0b100 /* add-active doDirect(LLVMManagedPointer) */;
        // Remove the trailing dead caches
        this.handleCachedCache = null;
        this.nativeFunctionCachedCache = null;
        this.lookupNativeFunctionCachedSymbolCache = null;
        state = state & 0xfffffecf /* remove doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor), doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor), doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessGlobalSymbolNode) */;
        state = state | 0b10000000 /* add-active doLookup(LLVMNativePointer) */;
        LLVMDerefHandleGetReceiverNode derefHandleGetReceiver_ = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(derefHandleGetReceiver_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.derefHandleGetReceiver = derefHandleGetReceiver_;
        // Prepares the new child recursively so that the whole subtree is ready ahead of time.
        assert NodeUtil.assertRecursion(this.derefHandleGetReceiver, 1);
        ((GenerateAOT.Provider) derefHandleGetReceiver_).prepareForAOT(language, root);
        state = state | 0b1000000000 /* add-active doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */;
        // Bit 0 makes executeGeneric send the first interpreted call to executeAndSpecialize,
        // which calls resetAot.
        state = state | 0b1 /* mark AOT-prepared */;
        this.state = state;
    }

    /**
     * Clears the whole state, including the exclusion bit, and drops the dereference child created
     * by prepareForAOT, so that specialization starts from nothing; it does nothing if the node
     * was never prepared.
     */
    private void resetAot() {
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
            return;
        }
        this.state = 0;
        this.derefHandleGetReceiver = null;
    }

    /**
     * The only way to build this node; it starts with state 0, so the first execution always
     * specializes.
     */
    @NeverDefault
    public static LLVMLookupDispatchTargetNode create(LLVMExpressionNode function) {
        return new LLVMLookupDispatchTargetNodeGen(function);
    }

    /**
     * One entry of the descriptor cache list. next is final and set at construction, so new
     * entries are prepended and older entries are never changed.
     */
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    @DenyReplace
    private static final class DirectCachedData implements DSLSupport.SpecializationDataNode {

        @CompilationFinal final DirectCachedData next;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;

        DirectCachedData(DirectCachedData next) {
            this.next = next;
        }

    }
    /**
     * One entry of the handle cache list, pairing an exact native address with the non-null
     * descriptor that lookupFunction returned for it.
     */
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    @DenyReplace
    private static final class HandleCachedData implements DSLSupport.SpecializationDataNode {

        @CompilationFinal final HandleCachedData next;
        @CompilationFinal long cachedAddress;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;

        HandleCachedData(HandleCachedData next) {
            this.next = next;
        }

    }
    /**
     * One entry of the native-function cache list; cachedDescriptor is always stored as the null
     * lookup result, as asserted on every hit.
     */
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    @DenyReplace
    private static final class NativeFunctionCachedData implements DSLSupport.SpecializationDataNode {

        @CompilationFinal final NativeFunctionCachedData next;
        @CompilationFinal long cachedAddress;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;

        NativeFunctionCachedData(NativeFunctionCachedData next) {
            this.next = next;
        }

    }
    /**
     * Extends Node so that the cached symbol node is adopted as a child of this holder rather than
     * held as a plain reference.
     */
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    @DenyReplace
    private static final class LookupNativeFunctionCachedSymbolData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMAccessGlobalSymbolNode cachedSymbol;

        LookupNativeFunctionCachedSymbolData() {
        }

    }
}
