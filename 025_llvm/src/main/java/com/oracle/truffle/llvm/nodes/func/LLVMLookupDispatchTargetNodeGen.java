/*
 * Turns the value of the function child into a dispatch target by choosing among seven
 * specializations recorded as bits in state_. Managed pointers match, in order, a cached
 * descriptor, any descriptor at offset zero, or a foreign function. Native pointers match a cached
 * address with a found descriptor, a cached address with no descriptor, an uncached lookup, or an
 * auto-deref handle. executeGeneric only tests bits that are already set; when none accepts the
 * value it deoptimizes and calls executeAndSpecialize, which under the node lock sets bits, fills
 * the per-specialization linked caches of up to five entries, and may exclude a cached variant
 * once a broader one replaces it.
 */
package com.oracle.truffle.llvm.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMLookupDispatchTargetNode.class)
public final class LLVMLookupDispatchTargetNodeGen extends LLVMLookupDispatchTargetNode {

    /**
     * Evaluated exactly once per execution; the resulting value alone selects the specialization.
     */
    @Child private LLVMExpressionNode function;
    /**
     * Bit 0 doDirectCached, 1 doDirect, 2 doForeign, 3 doHandleCached, 4 doNativeFunctionCached, 5
     * doLookup, 6 doDerefHandle. Compiled code treats it as a constant, so it only changes after
     * transferToInterpreterAndInvalidate, inside the locked specialization path.
     */
    @CompilationFinal private int state_;

    /**
     * Bit 0 excludes doDirectCached, bit 1 doHandleCached, bit 2 doNativeFunctionCached; a set bit
     * stops executeAndSpecialize from creating new entries for that variant.
     */
    @CompilationFinal private int exclude_;

    /**
     * Filled lazily the first time a native-pointer specialization needs it; the fast path passes
     * the stored value straight through.
     */
    @CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference;

    /**
     * Each cache is a singly linked list whose head is the newest entry; a field is null until its
     * first entry is added or after its variant is excluded.
     */
    @CompilationFinal private DirectCachedData directCachedCache;
    @CompilationFinal private HandleCachedData handleCachedCache;
    @CompilationFinal private NativeFunctionCachedData nativeFunctionCachedCache;

    private LLVMLookupDispatchTargetNodeGen(LLVMExpressionNode function) {
        this.function = function;
    }

    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // One snapshot of the state is used for every check in this call, so all checks see the
        // same set of specializations.
        int state = state_;
        Object functionValue_ = this.function.executeGeneric(frameValue);
        // Mask 0b111 covers bits 0 to 2, the three managed-pointer specializations; the type check
        // is skipped when none of them is active.
        if ((state & 0b111) != 0 /* is-state_0 doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) || doDirect(LLVMManagedPointer) || doForeign(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(functionValue_)) {
            LLVMManagedPointer function = LLVMTypes.asManagedPointer(functionValue_);
            if ((state & 0b1) != 0 /* is-state_0 doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) {
                DirectCachedData s1_ = directCachedCache;
                if (s1_ != null) {
                    // Both the identity match and a zero offset are required; a pointer into the
                    // middle of a descriptor object does not hit the cache and falls through to
                    // the later checks.
                    if (isSameObject(function.getObject(), s1_.cachedDescriptor)) {
                        assert s1_.cachedDescriptor != null;
                        if (function.getOffset() == 0L) {
                            return doDirectCached(function, s1_.cachedDescriptor);
                        }
                    }
                    // The head is checked before the loop, and the loop is fully exploded, so
                    // compiled code has one inline check per cache entry.
                    s1_ = s1_.next;
                    while (s1_ != null) {
                        if (isSameObject(function.getObject(), s1_.cachedDescriptor)) {
                            assert s1_.cachedDescriptor != null;
                            if (function.getOffset() == 0L) {
                                return doDirectCached(function, s1_.cachedDescriptor);
                            }
                        }
                        s1_ = s1_.next;
                    }
                }
            }
            // Accepts any descriptor at offset zero with no per-descriptor cache; this bit is only
            // set after the cached variant was dropped.
            if ((state & 0b10) != 0 /* is-state_0 doDirect(LLVMManagedPointer) */ && LLVMNode.isFunctionDescriptor(function.getObject()) && function.getOffset() == 0L) {
                return doDirect(function);
            }
            if ((state & 0b100) != 0 /* is-state_0 doForeign(LLVMManagedPointer) */ && isForeignFunction(function.getObject()) && function.getOffset() == 0L) {
                return doForeign(function);
            }
        }
        // Mask 0b1111000 covers bits 3 to 6, the four native-pointer specializations.
        if ((state & 0b1111000) != 0 /* is-state_0 doHandleCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) || doNativeFunctionCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) || doLookup(LLVMNativePointer, ContextReference<LLVMContext>) || doDerefHandle(LLVMNativePointer) */ && LLVMTypes.isNativePointer(functionValue_)) {
            LLVMNativePointer function1 = LLVMTypes.asNativePointer(functionValue_);
            if ((state & 0b1000) != 0 /* is-state_0 doHandleCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */) {
                HandleCachedData s3_ = handleCachedCache;
                if (s3_ != null) {
                    if (function1.asNative() == s3_.cachedAddress) {
                        assert !isAutoDerefHandle(s3_.cachedAddress);
                        // Entries in this list are only created when the lookup found a
                        // descriptor, so a hit always passes a non-null descriptor.
                        if (s3_.cachedDescriptor != null) {
                            return doHandleCached(function1, s3_.cachedAddress, languageContextReference, s3_.cachedDescriptor);
                        }
                    }
                    s3_ = s3_.next;
                    while (s3_ != null) {
                        if (function1.asNative() == s3_.cachedAddress) {
                            assert !isAutoDerefHandle(s3_.cachedAddress);
                            if (s3_.cachedDescriptor != null) {
                                return doHandleCached(function1, s3_.cachedAddress, languageContextReference, s3_.cachedDescriptor);
                            }
                        }
                        s3_ = s3_.next;
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-state_0 doNativeFunctionCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */) {
                NativeFunctionCachedData s5_ = nativeFunctionCachedCache;
                if (s5_ != null) {
                    if (function1.asNative() == s5_.cachedAddress) {
                        assert !isAutoDerefHandle(s5_.cachedAddress);
                        // This list holds addresses whose lookup returned null, so the descriptor
                        // passed on here is always null.
                        if (s5_.cachedDescriptor == null) {
                            return doNativeFunctionCached(function1, s5_.cachedAddress, languageContextReference, s5_.cachedDescriptor);
                        }
                    }
                    s5_ = s5_.next;
                    while (s5_ != null) {
                        if (function1.asNative() == s5_.cachedAddress) {
                            assert !isAutoDerefHandle(s5_.cachedAddress);
                            if (s5_.cachedDescriptor == null) {
                                return doNativeFunctionCached(function1, s5_.cachedAddress, languageContextReference, s5_.cachedDescriptor);
                            }
                        }
                        s5_ = s5_.next;
                    }
                }
            }
            // The guards of doLookup and doDerefHandle are opposite on isAutoDerefHandle, so with
            // both bits set every native pointer is accepted by one of them.
            if ((state & 0b100000) != 0 /* is-state_0 doLookup(LLVMNativePointer, ContextReference<LLVMContext>) */ && !isAutoDerefHandle(function1.asNative())) {
                return doLookup(function1, languageContextReference);
            }
            if ((state & 0b1000000) != 0 /* is-state_0 doDerefHandle(LLVMNativePointer) */ && isAutoDerefHandle(function1.asNative())) {
                return doDerefHandle(function1);
            }
        }
        // No active specialization accepted the value: compiled code is invalidated and the
        // specializing path decides under the lock.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(functionValue_);
    }

    private Object executeAndSpecialize(Object functionValue) {
        // hasLock tracks whether a branch already released the lock; each branch unlocks before
        // calling the specialization, so the specialization runs unlocked and finally only unlocks
        // on the throwing path.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (LLVMTypes.isManagedPointer(functionValue)) {
                LLVMManagedPointer function = LLVMTypes.asManagedPointer(functionValue);
                // The cached variant is tried first unless a previous call replaced it with
                // doDirect.
                if ((exclude & 0b1) == 0 /* is-not-exclude_ doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) {
                    int count1_ = 0;
                    DirectCachedData s1_ = directCachedCache;
                    if ((state & 0b1) != 0 /* is-state_0 doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) {
                        // count1_ ends equal to the list length when no entry matches, and is the
                        // bound checked against the limit below.
                        while (s1_ != null) {
                            if (isSameObject(function.getObject(), s1_.cachedDescriptor)) {
                                assert s1_.cachedDescriptor != null;
                                if (function.getOffset() == 0L) {
                                    break;
                                }
                            }
                            s1_ = s1_.next;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // A new entry needs a descriptor at offset zero and fewer than five
                        // entries; for a sixth distinct descriptor count1_ is 5, nothing is cached
                        // and control falls through to doDirect.
                        LLVMFunctionDescriptor newCachedDescriptor = asFunctionDescriptor(function.getObject());
                        if (isSameObject(function.getObject(), newCachedDescriptor)
                                        && newCachedDescriptor != null && function.getOffset() == 0L && count1_ < (5)) {
                            // The new entry links to the old head and is then published as the
                            // head, so earlier entries stay reachable.
                            s1_ = new DirectCachedData(directCachedCache);
                            s1_.cachedDescriptor = newCachedDescriptor;
                            directCachedCache = s1_;
                            state |= 0b1 /* add-state_0 doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
                            state_ = state;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDirectCached(function, s1_.cachedDescriptor);
                    }
                }
                // Switching to the uncached form: exclude the cached variant, drop its list, clear
                // bit 0 with mask 0xfffffffe and set bit 1, so every later descriptor goes through
                // doDirect.
                if (LLVMNode.isFunctionDescriptor(function.getObject()) && function.getOffset() == 0L) {
                    exclude_ = exclude |= 0b1 /* exclude doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
                    this.directCachedCache = null;
                    state = state & 0xfffffffe /* remove-state_0 doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
                    state |= 0b10 /* add-state_0 doDirect(LLVMManagedPointer) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDirect(function);
                }
                // Foreign functions are not cached and exclude nothing; the bit is simply added.
                if (isForeignFunction(function.getObject()) && function.getOffset() == 0L) {
                    state |= 0b100 /* add-state_0 doForeign(LLVMManagedPointer) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doForeign(function);
                }
            }
            if (LLVMTypes.isNativePointer(functionValue)) {
                LLVMNativePointer function1 = LLVMTypes.asNativePointer(functionValue);
                // Handle-cache lookup, skipped once doLookup has excluded it.
                if ((exclude & 0b10) == 0 /* is-not-exclude_ doHandleCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */) {
                    int count2_ = 0;
                    HandleCachedData s3_ = handleCachedCache;
                    if ((state & 0b1000) != 0 /* is-state_0 doHandleCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */) {
                        while (s3_ != null) {
                            if (function1.asNative() == s3_.cachedAddress) {
                                assert !isAutoDerefHandle(s3_.cachedAddress);
                                if (s3_.cachedDescriptor != null) {
                                    break;
                                }
                            }
                            s3_ = s3_.next;
                            count2_++;
                        }
                    }
                    if (s3_ == null) {
                        // The lookup result decides which list gets the address: a non-null
                        // descriptor goes to the handle cache, a null result goes to the
                        // native-function cache below.
                        long newCachedAddress = function1.asNative();
                        if (function1.asNative() == newCachedAddress && !isAutoDerefHandle(newCachedAddress)) {
                            TruffleLanguage.ContextReference<LLVMContext> newCachedContext = languageContextReference;
                            if (newCachedContext == null) {
                                // The context reference is fetched once and stored, so later
                                // specializations and the fast path reuse it.
                                this.languageContextReference = newCachedContext = super.lookupContextReference(LLVMLanguage.class);
                            }
                            LLVMFunctionDescriptor newCachedDescriptor = lookupFunction(newCachedContext, function1);
                            // Same limit of five entries as the managed-pointer cache; at the
                            // limit the address falls through to the next variant.
                            if (newCachedDescriptor != null && count2_ < (5)) {
                                s3_ = new HandleCachedData(handleCachedCache);
                                s3_.cachedAddress = newCachedAddress;
                                s3_.cachedDescriptor = newCachedDescriptor;
                                handleCachedCache = s3_;
                                state |= 0b1000 /* add-state_0 doHandleCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */;
                                state_ = state;
                            }
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doHandleCached(function1, s3_.cachedAddress, languageContextReference, s3_.cachedDescriptor);
                    }
                }
                // Cache for addresses whose lookup returned no descriptor; it is skipped once
                // doLookup has excluded it.
                if ((exclude & 0b100) == 0 /* is-not-exclude_ doNativeFunctionCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */) {
                    int count3_ = 0;
                    NativeFunctionCachedData s5_ = nativeFunctionCachedCache;
                    if ((state & 0b10000) != 0 /* is-state_0 doNativeFunctionCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */) {
                        while (s5_ != null) {
                            if (function1.asNative() == s5_.cachedAddress) {
                                assert !isAutoDerefHandle(s5_.cachedAddress);
                                if (s5_.cachedDescriptor == null) {
                                    break;
                                }
                            }
                            s5_ = s5_.next;
                            count3_++;
                        }
                    }
                    if (s5_ == null) {
                        long newCachedAddress1 = function1.asNative();
                        if (function1.asNative() == newCachedAddress1 && !isAutoDerefHandle(newCachedAddress1)) {
                            TruffleLanguage.ContextReference<LLVMContext> newCachedContext1 = languageContextReference;
                            if (newCachedContext1 == null) {
                                this.languageContextReference = newCachedContext1 = super.lookupContextReference(LLVMLanguage.class);
                            }
                            LLVMFunctionDescriptor newCachedDescriptor1 = lookupFunction(newCachedContext1, function1);
                            // A null lookup result is what qualifies an address for this list; a
                            // non-null result was already handled above.
                            if (newCachedDescriptor1 == null && count3_ < (5)) {
                                s5_ = new NativeFunctionCachedData(nativeFunctionCachedCache);
                                s5_.cachedAddress = newCachedAddress1;
                                s5_.cachedDescriptor = newCachedDescriptor1;
                                nativeFunctionCachedCache = s5_;
                                state |= 0b10000 /* add-state_0 doNativeFunctionCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */;
                                state_ = state;
                            }
                        }
                    }
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doNativeFunctionCached(function1, s5_.cachedAddress, languageContextReference, s5_.cachedDescriptor);
                    }
                }
                // Reached when both address caches are full, excluded or did not qualify, for an
                // address that is not an auto-deref handle.
                if (!isAutoDerefHandle(function1.asNative())) {
                    TruffleLanguage.ContextReference<LLVMContext> newCachedContext2 = languageContextReference;
                    if (newCachedContext2 == null) {
                        this.languageContextReference = newCachedContext2 = super.lookupContextReference(LLVMLanguage.class);
                    }
                    // Exclude both address caches (0b110), drop their lists and clear bits 3 and 4
                    // with mask 0xffffffe7, which is all ones except those two bits; bit 5 then
                    // serves every such address through an uncached lookup.
                    exclude_ = exclude |= 0b110 /* exclude doHandleCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) || doNativeFunctionCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */;
                    this.handleCachedCache = null;
                    this.nativeFunctionCachedCache = null;
                    state = state & 0xffffffe7 /* remove-state_0 doHandleCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) || doNativeFunctionCached(LLVMNativePointer, long, ContextReference<LLVMContext>, LLVMFunctionDescriptor) */;
                    state |= 0b100000 /* add-state_0 doLookup(LLVMNativePointer, ContextReference<LLVMContext>) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doLookup(function1, newCachedContext2);
                }
                // Auto-deref handles are never cached by address; the bit is added without
                // excluding anything.
                if (isAutoDerefHandle(function1.asNative())) {
                    state |= 0b1000000 /* add-state_0 doDerefHandle(LLVMNativePointer) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doDerefHandle(function1);
                }
            }
            // Reached when the value is neither pointer kind, or a managed pointer is neither a
            // descriptor nor a foreign function at offset zero; the exception carries the function
            // child and the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.function}, functionValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Zero means no specialization is active yet. Otherwise state & (state - 1) clears the
        // lowest set bit, so the result is zero only with exactly one bit set; for example 0b1000
        // & 0b0111 is 0. The node counts as monomorphic only if, in addition, no cache list has
        // more than one entry.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                DirectCachedData s1_ = this.directCachedCache;
                HandleCachedData s3_ = this.handleCachedCache;
                NativeFunctionCachedData s5_ = this.nativeFunctionCachedCache;
                if ((s1_ == null || s1_.next == null)
                                && (s3_ == null || s3_.next == null)
                                && (s5_ == null || s5_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Sole way to build the node, since the constructor is private.
     */
    public static LLVMLookupDispatchTargetNode create(LLVMExpressionNode function) {
        return new LLVMLookupDispatchTargetNodeGen(function);
    }

    /**
     * One cached descriptor per entry, matched by object identity in both execution paths.
     */
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    private static final class DirectCachedData {

        @CompilationFinal DirectCachedData next;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;

        DirectCachedData(DirectCachedData next) {
            this.next = next;
        }
    }

    /**
     * Maps a native address to the descriptor its lookup returned; the address is never an
     * auto-deref handle.
     */
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    private static final class HandleCachedData {

        @CompilationFinal HandleCachedData next;
        @CompilationFinal long cachedAddress;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;

        HandleCachedData(HandleCachedData next) {
            this.next = next;
        }
    }

    /**
     * Records a native address whose lookup returned null; cachedDescriptor stays null for every
     * entry.
     */
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    private static final class NativeFunctionCachedData {

        @CompilationFinal NativeFunctionCachedData next;
        @CompilationFinal long cachedAddress;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;

        NativeFunctionCachedData(NativeFunctionCachedData next) {
            this.next = next;
        }
    }
}
