/*
 * Packs the arguments of a foreign call into an LLVM argument array, choosing a strategy by
 * argument count: an exact match with the fixed parameters, per-count cached vararg converters,
 * one generic vararg converter, or an arity error. The execute method tests the active bits in
 * state_0_ and runs the first strategy whose guard holds. When no guard holds, it falls back to
 * executeAndSpecialize, which works under a lock. That method turns on a strategy, records in
 * exclude_0_ the strategies it replaces, and then delegates to it. Cached converter arrays are
 * kept as a linked chain of PackCachedArgCountData child nodes, newest first.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMForeignCallNode.class)
public final class LLVMForeignCallNodeFactory {

    @GeneratedBy(LLVMForeignCallNode.PackForeignArgumentsNode.class)
    static final class PackForeignArgumentsNodeGen extends LLVMForeignCallNode.PackForeignArgumentsNode {

        /**
         * Bit set of active strategies: 0b1 packNonVarargs, 0b10 packCachedArgCount, 0b100
         * packGeneric, 0b1000 error. Compiled code treats it as constant, so every change to it is
         * made only after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Bits of strategies that may no longer be chosen: 0b1 once a cached argument count
         * exists, 0b11 once the generic strategy takes over.
         */
        @CompilerDirectives.CompilationFinal private int exclude_0_;
        /**
         * Head of the chain of converter arrays, one entry per argument count seen, holding at
         * most three entries.
         */
        @Node.Child private PackCachedArgCountData packCachedArgCountCache_cache;
        /**
         * Converter that packGeneric uses for all extra arguments; it is created only when the
         * generic strategy is activated.
         */
        @Node.Child private ForeignToLLVM packGenericVarargsToLLVM_;

        private PackForeignArgumentsNodeGen(Type[] parameterTypes, LLVMInteropType argLayout) {
            super(parameterTypes, argLayout);
        }

        @Override
        @ExplodeLoop
        Object[] execute(Object[] arguments, LLVMStack.StackPointer stackPointer) throws ArityException {
            // Read once into a local so every guard below tests the same snapshot.
            int state_0 = state_0_;
            if (state_0 != 0) {
                if ((state_0 & 0b1) != 0 /* is-active packNonVarargs(Object[], StackPointer) */) {
                    // Example: with two fixed parameters and two arguments, no varargs are present
                    // and the plain packing is used.
                    if (arguments.length == toLLVM.length) {
                        return packNonVarargs(arguments, stackPointer);
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active packCachedArgCount(Object[], StackPointer, ForeignToLLVM[]) */) {
                    PackCachedArgCountData s3_ = packCachedArgCountCache_cache;
                    while (s3_ != null) {
                        // Each entry matches only the argument count it was built for, as judged
                        // by checkLength against its converter array.
                        if (checkLength(arguments.length, s3_.varargsToLLVM_)) {
                            return packCachedArgCount(arguments, stackPointer, s3_.varargsToLLVM_);
                        }
                        s3_ = s3_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active packGeneric(Object[], StackPointer, ForeignToLLVM) */) {
                    if (arguments.length >= toLLVM.length) {
                        return packGeneric(arguments, stackPointer, packGenericVarargsToLLVM_);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active error(Object[], StackPointer) */) {
                    if (arguments.length < toLLVM.length) {
                        return error(arguments, stackPointer);
                    }
                }
            }
            // No active strategy accepted this call, so leave compiled code and invalidate it; the
            // state chosen next is then compiled in on a later run.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(arguments, stackPointer);
        }

        private Object[] executeAndSpecialize(Object[] arguments, LLVMStack.StackPointer stackPointer) throws ArityException {
            // The lock serializes state changes. Every successful path unlocks before calling the
            // strategy, so packing runs outside the lock, and hasLock tells the finally block
            // whether an unlock is still owed.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude_0 = exclude_0_;
                if ((exclude_0 & 0b1) == 0 /* is-not-excluded packNonVarargs(Object[], StackPointer) */) {
                    if (arguments.length == toLLVM.length) {
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active packNonVarargs(Object[], StackPointer) */;
                        lock.unlock();
                        hasLock = false;
                        return packNonVarargs(arguments, stackPointer);
                    }
                }
                if ((exclude_0 & 0b10) == 0 /* is-not-excluded packCachedArgCount(Object[], StackPointer, ForeignToLLVM[]) */) {
                    PackCachedArgCountData packCachedArgCount_cache__ = null;
                    int packCachedArgCount_cacheChain__ = 0;
                    if ((state_0 & 0b10) != 0 /* is-active packCachedArgCount(Object[], StackPointer, ForeignToLLVM[]) */) {
                        packCachedArgCount_cache__ = this.packCachedArgCountCache_cache;
                        // Walks the chain for an entry matching this count, counting the entries
                        // passed so the size limit can be checked.
                        while (packCachedArgCount_cache__ != null && !checkLength(arguments.length, packCachedArgCount_cache__.varargsToLLVM_)) {
                            packCachedArgCount_cache__ = packCachedArgCount_cache__.next_;
                            packCachedArgCount_cacheChain__++;
                        }
                    }
                    if (packCachedArgCount_cache__ == null) {
                        // Builds a fresh converter array for this exact count and adopts it into
                        // the tree.
                        ForeignToLLVM[] packCachedArgCount_varargsToLLVM__ = super.insert(createVarargsToLLVM(arguments.length));
                        // A new entry is added only while fewer than three exist. Example: with
                        // counts 3, 4 and 5 cached, a call with 6 arguments walks three entries,
                        // so the chain count is 3 and nothing is added; control falls through to
                        // the generic strategy.
                        if (checkLength(arguments.length, packCachedArgCount_varargsToLLVM__) && packCachedArgCount_cacheChain__ < 3) {
                            packCachedArgCount_cache__ = super.insert(new PackCachedArgCountData(this.packCachedArgCountCache_cache));
                            packCachedArgCount_cache__.varargsToLLVM_ = packCachedArgCount_cache__.insertAccessor(packCachedArgCount_varargsToLLVM__);
                            this.packCachedArgCountCache_cache = packCachedArgCount_cache__;
                            // Once a cached count exists, packNonVarargs is excluded and its
                            // active bit is cleared, so later calls are served by the chain or by
                            // later strategies.
                            exclude_0 = exclude_0 | 0b1 /* add-excluded packNonVarargs(Object[], StackPointer) */;
                            this.exclude_0_ = exclude_0;
                            state_0 = (state_0 & 0xfffffffe /* remove-active packNonVarargs(Object[], StackPointer) */) | 0b10 /* add-active packCachedArgCount(Object[], StackPointer, ForeignToLLVM[]) */;
                            this.state_0_ = state_0;
                        }
                    }
                    if (packCachedArgCount_cache__ != null) {
                        lock.unlock();
                        hasLock = false;
                        return packCachedArgCount(arguments, stackPointer, packCachedArgCount_cache__.varargsToLLVM_);
                    }
                }
                // The generic strategy replaces both earlier ones: it excludes them and drops the
                // whole cached chain, so from then on every call with at least the fixed count
                // takes this path.
                if (arguments.length >= toLLVM.length) {
                    this.packGenericVarargsToLLVM_ = super.insert(createVarargsToLLVM());
                    exclude_0 = exclude_0 | 0b11 /* add-excluded packNonVarargs(Object[], StackPointer) packCachedArgCount(Object[], StackPointer, ForeignToLLVM[]) */;
                    this.exclude_0_ = exclude_0;
                    this.packCachedArgCountCache_cache = null;
                    state_0 = (state_0 & 0xfffffffc /* remove-active packNonVarargs(Object[], StackPointer) packCachedArgCount(Object[], StackPointer, ForeignToLLVM[]) */) | 0b100 /* add-active packGeneric(Object[], StackPointer, ForeignToLLVM) */;
                    this.state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return packGeneric(arguments, stackPointer, this.packGenericVarargsToLLVM_);
                }
                // Fewer arguments than fixed parameters turns on the error path, which none of the
                // other strategies excludes.
                if (arguments.length < toLLVM.length) {
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active error(Object[], StackPointer) */;
                    lock.unlock();
                    hasLock = false;
                    return error(arguments, stackPointer);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arguments, stackPointer);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // exactly one specialization is active
            if ((state_0 & (state_0 - 1)) == 0) {
                // state & (state - 1) clears the lowest set bit, so a zero result means only one
                // bit is set; for example 0b10 & 0b01 is 0. One cached entry counts as
                // monomorphic, while two or more count as polymorphic.
                PackCachedArgCountData cache = packCachedArgCountCache_cache;
                if (cache == null || cache.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory entry point; a new node starts with no active strategy and specializes on its
         * first execute.
         */
        public static LLVMForeignCallNode.PackForeignArgumentsNode create(Type[] parameterTypes, LLVMInteropType argLayout) {
            return new LLVMForeignCallNodeFactory.PackForeignArgumentsNodeGen(parameterTypes, argLayout);
        }

        /**
         * One link in the cache chain: it holds the converters for one argument count and a child
         * link to the previously added entry.
         */
        @GeneratedBy(LLVMForeignCallNode.PackForeignArgumentsNode.class)
        private static final class PackCachedArgCountData extends Node {

            /**
             * Older entry, or null at the chain's end; new entries are pushed in front of it.
             */
            @Child PackCachedArgCountData next_;
            /**
             * Converters for the vararg positions of one argument count, adopted as children of
             * this entry.
             */
            @Children ForeignToLLVM[] varargsToLLVM_;

            PackCachedArgCountData(PackCachedArgCountData next_) {
                this.next_ = next_;
            }

            /**
             * Entries report no cost of their own; the outer node's getCost accounts for the
             * chain.
             */
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T[] insertAccessor(T[] nodes) {
                // Exposes the protected insert so the outer node can adopt a converter array with
                // this entry as its parent.
                return super.insert(nodes);
            }

        }
    }

}
