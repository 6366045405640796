/*
 * Root node that, on every execution, obtains a call target from parseSource and calls it,
 * specializing how that call is dispatched. Bit 0x1 of state means a linked list of at most three
 * CachedData entries, each holding a DirectCallNode for one target; bit 0x2 means one
 * IndirectCallNode serves any target. A call target not yet cached, or a first execution,
 * deoptimizes into executeAndSpecialize, which either prepends a cache entry or switches to the
 * generic call for good and drops the cache.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.source.Source;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

@GeneratedBy(SulongNFIRootNode.class)
final class SulongNFIRootNodeGen extends SulongNFIRootNode {

    /**
     * Gives atomic compare-and-set on cached_cache, so two threads specializing at once cannot
     * overwrite each other's new entry.
     */
    static final InlineSupport.ReferenceField<CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);

    /**
     * Zero means nothing is specialized yet, so execute goes straight to executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child @InlineSupport.UnsafeAccessedField private CachedData cached_cache;
    @Node.Child private IndirectCallNode genericCall;

    private SulongNFIRootNodeGen(SulongNFI language, Source sulongSource) {
        super(language, sulongSource);
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frame) {
        int state = this.state;
        // The target is computed before any state check, so parseSource runs on every execution.
        CallTarget callTarget = parseSource.execute();
        if (state != 0) {
            if ((state & 0x1) != 0) {
                // ExplodeLoop unrolls this walk in compiled code; it is short because the list
                // holds at most three entries.
                for (CachedData current = cached_cache; current != null; current = current.next) {
                    if (current.call.getCallTarget() == callTarget) {
                        return doCached(callTarget, current.call);
                    }
                }
            }
            if ((state & 0x2) != 0) {
                IndirectCallNode callNode = genericCall;
                if (callNode != null) {
                    return doGeneric(callTarget, callNode);
                }
            }
        }
        // Reached on a cache miss or empty state; compiled code is invalidated so it can be
        // recompiled for the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(callTarget);
    }

    private Object executeAndSpecialize(CallTarget callTarget) {
        int state = this.state;
        // Once the generic call is active, no further cache entries are ever created.
        if ((state & 0x2) == 0) {
            while (true) {
                int count = 0;
                CachedData current = CACHED_CACHE_UPDATER.getVolatile(this);
                CachedData original = current;
                while (current != null && current.call.getCallTarget() != callTarget) {
                    current = current.next;
                    count++;
                }
                if (current == null) {
                    DirectCallNode directCall = this.insert(DirectCallNode.create(callTarget));
                    // count is the number of entries walked, so with three entries already cached
                    // a fourth target fails count < 3 and falls through to the generic call.
                    if (directCall.getCallTarget() == callTarget && count < 3) {
                        current = this.insert(new CachedData(original));
                        current.call = current.insert(directCall);
                        // If another thread changed the list head since it was read, the loop
                        // restarts the search from the new head.
                        if (!CACHED_CACHE_UPDATER.compareAndSet(this, original, current)) {
                            continue;
                        }
                        state |= 0x1;
                        this.state = state;
                    }
                }
                if (current != null) {
                    return doCached(callTarget, current.call);
                }
                break;
            }
        }
        IndirectCallNode genericCall = this.insert(IndirectCallNode.create());
        // Makes the inserted node's setup visible before genericCall is published to threads
        // reading it in execute.
        VarHandle.storeStoreFence();
        this.genericCall = genericCall;
        cached_cache = null;
        // Clears the cache bit and sets the generic bit, so state 0x1 becomes 0x2 and execute
        // stops scanning the list.
        state = (state & 0xfffffffe) | 0x2;
        this.state = state;
        return doGeneric(callTarget, genericCall);
    }

    @NeverDefault
    public static SulongNFIRootNode create(SulongNFI language, Source sulongSource) {
        return new SulongNFIRootNodeGen(language, sulongSource);
    }

    @GeneratedBy(SulongNFIRootNode.class)
    @DenyReplace
    private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * New entries are prepended, so next points to the head the list had before this entry was
         * added.
         */
        @Node.Child CachedData next;
        @Node.Child DirectCallNode call;

        CachedData(CachedData next) {
            this.next = next;
        }
    }

}
