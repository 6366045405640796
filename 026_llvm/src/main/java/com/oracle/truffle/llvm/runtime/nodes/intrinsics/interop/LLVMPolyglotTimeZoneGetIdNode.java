/*
 * Converts a polyglot time-zone value into its identifier string, which is returned wrapped in an
 * LLVMManagedPointer. doForeign first unwraps a managed pointer into a foreign object with
 * LLVMAsForeignNode, then reuses doExecute. doExecute asks the interop library for a ZoneId.
 * Values that are not time zones raise an LLVMPolyglotException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.CachedLibrary;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.except.LLVMPolyglotException;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.time.ZoneId;

@NodeChild(value = "zoneId", type = LLVMExpressionNode.class)
public abstract class LLVMPolyglotTimeZoneGetIdNode extends LLVMExpressionNode {

    @GenerateAOT.Exclude
    @Specialization
    public LLVMManagedPointer doForeign(LLVMManagedPointer object,
                                        @Cached LLVMAsForeignNode foreign,
                                        @Cached BranchProfile profile,
                                        @CachedLibrary(limit = "3") InteropLibrary interop) {
        // Resolves the pointer to the object it refers to, so that interop messages reach that
        // object rather than the pointer itself.
        Object zone = foreign.execute(object);
        // The same profile and library serve doExecute's lookup and its failure branch.
        return doExecute(zone, profile, interop);
    }

    @GenerateAOT.Exclude
    @Specialization
    public LLVMManagedPointer doExecute(Object value,
                                        @Cached BranchProfile exception,
                                        @CachedLibrary(limit = "3") InteropLibrary interop) {
        try {
            // Throws UnsupportedMessageException when the value is not a time zone; this is
            // handled below.
            ZoneId zoneId = interop.asTimeZone(value);
            // For example, a zone read as UTC yields a pointer to the string "UTC".
            return LLVMManagedPointer.create(zoneId.getId());
        } catch (UnsupportedMessageException ex) {
            // Marks the rarely taken error path so compiled code can keep it out of the fast path
            // until it is actually reached.
            exception.enter();
            throw new LLVMPolyglotException(this, "The object is not a time zone.");
        }
    }

    /**
     * Delegates to the DSL-generated subclass, which chooses between the two specializations at
     * run time.
     */
    public static LLVMPolyglotTimeZoneGetIdNode create(LLVMExpressionNode zoneId) {
        return LLVMPolyglotTimeZoneGetIdNodeGen.create(zoneId);
    }
}
