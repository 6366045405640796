/*
 * Implements MmapNode's three specializations with a four-bit state: 0b1 marks ahead-of-time
 * preparation, 0b10 mapLikeMalloc, 0b100 mapReadOnlyFile and 0b1000 the fallback. executeGeneric
 * tries the enabled specializations on unboxed Long arguments, then the fallback when neither
 * guard holds, and otherwise drops to the interpreter, where executeAndSpecialize picks a case,
 * records its bit and runs it. The malloc case owns a child CachedAllocatorNode holding a
 * ManagedAllocateNode, created on first use and published into cache. resetSpecialization clears
 * both state_ and cache when a prepared state is first met in the interpreter.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocateNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(MmapNode.class)
public final class MmapSpecializedNode extends MmapNode implements GenerateAOT.Provider {

    /**
     * Bits accumulate: a node that has seen a malloc-like call and then a generic one holds 0b1010
     * and checks both paths on every call.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Null until the malloc case is first specialized or prepared ahead of time; the fast path
     * reads it without a lock, which is why a fence precedes each assignment.
     */
    @Node.Child private MmapSpecializedNode.CachedAllocatorNode cache;

    private MmapSpecializedNode() {
    }

    // the fallback applies unless the guard of one of the specializations holds
    private boolean isGenericMapping(Object addr, Object length, Object prot, Object flags, Object fd, Object offset) {
        // addr is never inspected. Example: prot 3, flags 2, fd 4, offset 0 matches neither guard,
        // so the result is true; a non-Long argument also gives true, since no specialization can
        // take it.
        if (length instanceof Long && prot instanceof Long && flags instanceof Long && fd instanceof Long && offset instanceof Long) {
            long offset_ = (long) offset;
            if (isLikeMalloc((long) fd, (long) flags, offset_)) {
                return false;
            }
            long prot_ = (long) prot;
            if (isReadOnlyFile((long) fd, prot_)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object executeGeneric(Object addr, Object length, Object prot, Object flags, Object fd, Object offset) {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(addr, length, prot, flags, fd, offset);
        }
        // Skips every check while no case bit is set, as on the very first call.
        if ((state & 0b1110) != 0) {
            if ((state & 0b110) != 0 && length instanceof Long) {
                long length_ = (long) length;
                if (prot instanceof Long) {
                    long prot_ = (long) prot;
                    if (flags instanceof Long) {
                        long flags_ = (long) flags;
                        if (fd instanceof Long) {
                            long fd_ = (long) fd;
                            if (offset instanceof Long) {
                                long offset_ = (long) offset;
                                if ((state & 0b10) != 0) {
                                    MmapSpecializedNode.CachedAllocatorNode cache_ = this.cache;
                                    // With the bit set but cache still null, the malloc path is
                                    // skipped and the later checks decide.
                                    if (cache_ != null) {
                                        if (isLikeMalloc(fd_, flags_, offset_)) {
                                            return mapLikeMalloc(addr, length_, prot_, flags_, fd_, offset_, cache_.allocator_);
                                        }
                                    }
                                }
                                if ((state & 0b100) != 0 && isReadOnlyFile(fd_, prot_)) {
                                    return mapReadOnlyFile(addr, length_, prot_, flags_, fd_, offset_);
                                }
                            }
                        }
                    }
                }
            }
            // isGenericMapping repeats both guards, so the fallback cannot take a call meant for a
            // specialization that is not yet enabled; such a call goes to the slow path and
            // enables that case.
            if ((state & 0b1000) != 0 /* is-active fallback(Object, Object, Object, Object, Object, Object) */ && isGenericMapping(addr, length, prot, flags, fd, offset)) {
                return fallback(addr, length, prot, flags, fd, offset);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addr, length, prot, flags, fd, offset);
    }

    /**
     * Only the fallback yields a long; both specializations return pointers, so results from the
     * slow path go through expectLong, which can throw the declared UnexpectedResultException.
     */
    @Override
    public long executeLong(Object addr, Object length, Object prot, Object flags, Object fd, Object offset) throws UnexpectedResultException {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectLong(executeAndSpecialize(addr, length, prot, flags, fd, offset));
        }
        if ((state & 0b1111) != 0) {
            if ((state & 0b1000) != 0 /* is-active fallback(Object, Object, Object, Object, Object, Object) */ && isGenericMapping(addr, length, prot, flags, fd, offset)) {
                return fallback(addr, length, prot, flags, fd, offset);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(addr, length, prot, flags, fd, offset));
    }

    private Object executeAndSpecialize(Object addr, Object length, Object prot, Object flags, Object fd, Object offset) {
        int state = state_;
        if ((state & 0b1) != 0) {
            resetSpecialization();
            state = state_;
        }
        if (length instanceof Long) {
            long length_ = (long) length;
            if (prot instanceof Long) {
                long prot_ = (long) prot;
                if (flags instanceof Long) {
                    long flags_ = (long) flags;
                    if (fd instanceof Long) {
                        long fd_ = (long) fd;
                        if (offset instanceof Long) {
                            long offset_ = (long) offset;
                            // The malloc guard is tested first; the read-only guard is reached
                            // only when it fails.
                            if (isLikeMalloc(fd_, flags_, offset_)) {
                                // The cache node is inserted under this node and the allocator
                                // under the cache node, so both are adopted into the tree before
                                // use.
                                MmapSpecializedNode.CachedAllocatorNode cache_ = insert(new MmapSpecializedNode.CachedAllocatorNode());
                                cache_.allocator_ = cache_.insert(ManagedAllocateNode.create());
                                // Makes the allocator_ field visible before cache is published, so
                                // a thread reading cache on the fast path does not see the node
                                // without its allocator.
                                VarHandle.storeStoreFence();
                                this.cache = cache_;
                                state_ = state = state | 0b10;
                                return mapLikeMalloc(addr, length_, prot_, flags_, fd_, offset_, cache_.allocator_);
                            }
                            if (isReadOnlyFile(fd_, prot_)) {
                                state_ = state = state | 0b100;
                                return mapReadOnlyFile(addr, length_, prot_, flags_, fd_, offset_);
                            }
                        }
                    }
                }
            }
        }
        // Reached for non-Long arguments or when neither guard holds; the fallback bit is added to
        // any bits already set.
        state_ = state = state | 0b1000;
        return fallback(addr, length, prot, flags, fd, offset);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = state_;
        if ((state & 0b1) != 0) {
            return;
        }
        // Preparation builds the allocator in advance and prepares it in turn, since the malloc
        // case is enabled below without ever having run.
        MmapSpecializedNode.CachedAllocatorNode cache_ = insert(new MmapSpecializedNode.CachedAllocatorNode());
        cache_.allocator_ = cache_.insert(ManagedAllocateNode.create());
        VarHandle.storeStoreFence();
        this.cache = cache_;
        assert NodeUtil.assertRecursion(cache_.allocator_, 1);
        ((GenerateAOT.Provider) cache_.allocator_).prepareForAOT(language, root);
        // All three case bits are set, so compiled code can take any path without leaving compiled
        // code; the preparation bit is written last.
        state_ = state = state | 0b10;
        state_ = state = state | 0b100;
        state_ = state = state | 0b1000;
        state_ = state = state | 0b1;
    }

    private void resetSpecialization() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        // cache is dropped as well, so the next malloc-like call creates a fresh allocator.
        this.state_ = 0;
        cache = null;
    }

    public static MmapNode create() {
        return new MmapSpecializedNode();
    }

    /**
     * Holds the cached allocator for the malloc case; DenyReplace keeps the node from being
     * replaced in the tree.
     */
    @DenyReplace
    @GeneratedBy(MmapNode.class)
    private static final class CachedAllocatorNode extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ManagedAllocateNode allocator_;

        CachedAllocatorNode() {
        }

    }

}
