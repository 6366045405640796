/*
 * Gathers the singleton factories of the Management substitutors into one list, filled once in a
 * static initializer. Each entry is taken from a class's getFactory, so the list shares the same
 * Factory objects those classes hold. getCollector hands back that list itself rather than a copy,
 * so every caller sees the same seventeen entries in the order they were added. The private
 * constructor means the class is never instantiated.
 */
package com.oracle.truffle.espresso.substitutions;

import java.util.ArrayList;
import java.util.List;

public final class ManagementCollector {
    /**
     * The list is mutable, and this exact object is what getCollector returns. Anything a caller
     * adds or removes changes it for all later callers.
     */
    private static final List<IntrinsicSubstitutor.Factory> instance = new ArrayList<>();
    static {
        // Adding factories in the initializer means each listed class is loaded, and its own
        // factory built, before the list is first used.
        instance.add(Management_GetVersion_0.getFactory());
        instance.add(Management_GetOptionalSupport_1.getFactory());
        instance.add(Management_GetThreadInfo_3.getFactory());
        instance.add(Management_GetInputArgumentArray_0.getFactory());
        instance.add(Management_GetInputArguments_0.getFactory());
        instance.add(Management_GetMemoryPools_1.getFactory());
        instance.add(Management_GetMemoryManagers_1.getFactory());
        instance.add(Management_GetMemoryPoolUsage_1.getFactory());
        instance.add(Management_GetPeakMemoryPoolUsage_1.getFactory());
        instance.add(Management_GetMemoryUsage_1.getFactory());
        instance.add(Management_GetLongAttribute_2.getFactory());
        instance.add(Management_GetBoolAttribute_1.getFactory());
        instance.add(Management_SetBoolAttribute_2.getFactory());
        instance.add(Management_GetVMGlobals_3.getFactory());
        instance.add(Management_DumpThreads_3.getFactory());
        instance.add(Management_GetOneThreadAllocatedMemory_1.getFactory());
        instance.add(Management_GetThreadAllocatedMemory_2.getFactory());
    }

    private ManagementCollector() {}

    /**
     * The same list object is returned on every call, with insertion order kept.
     */
    public static final List<IntrinsicSubstitutor.Factory> getCollector() {
        return instance;
    }
}
