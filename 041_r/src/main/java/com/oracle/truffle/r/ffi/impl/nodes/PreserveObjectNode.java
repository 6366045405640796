/*
 * Preserves an R object for native code by counting references to it in the context's RFFI
 * preserve list. The first call for an object inserts a count of one, each later call increments
 * it, and the object is returned unchanged. The list is keyed by the object and shared by all
 * callers in that context.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;

import java.util.concurrent.atomic.AtomicInteger;

import org.graalvm.collections.EconomicMap;

@GenerateUncached
public abstract class PreserveObjectNode extends FFIUpCallNode.Arg1 {

    public static PreserveObjectNode create() {
        return PreserveObjectNodeGen.create();
    }

    public static PreserveObjectNode getUncached() {
        return PreserveObjectNodeGen.getUncached();
    }

    @Specialization
    Object protect(RBaseObject x,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createBinaryProfile()") ConditionProfile profile) {
        RContext ctx = ctxRef.get();
        EconomicMap<RBaseObject, AtomicInteger> preserveList = ctx.getStateRFFI().rffiContextState.preserveList;
        AtomicInteger prevCnt = preserveList.get(x);
        // The profile records which branch is usual in compiled code. For example, preserving x
        // twice inserts 1 and then increments it, leaving x's count at 2.
        if (profile.profile(prevCnt != null)) {
            prevCnt.incrementAndGet();
        } else {
            preserveList.put(x, new AtomicInteger(1));
        }
        return x;
    }
}
