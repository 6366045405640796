/*
 * Builds one fixed list of Substitutor.Factory objects and hands it out. Each entry comes from
 * calling the static getFactory() of a Target_ class; those classes and Substitutor are named
 * without imports, so they belong to this same package. The list is filled once, in a static
 * initializer that runs when the class is initialized, and getCollector returns that same list
 * object to every caller. The list holds the factories in exactly the order of the add calls
 * below, and nothing here sorts, filters or checks for duplicates. To register another factory,
 * add one more line to the initializer and put a class with a static getFactory() in this package.
 */
package com.oracle.truffle.espresso.substitutions;

import java.util.ArrayList;
import java.util.List;

/**
 * Final holder whose only state is the static list. Nothing here is per-instance, so the class is
 * used only through its static method.
 */
public final class SubstitutorCollector {
    /**
     * Private so the class cannot be instantiated from outside. Every member is static, so an
     * instance would carry no state of its own.
     */
    private SubstitutorCollector(){}

    /**
     * Despite its name this is a list, not an instance of the class. It is created empty and
     * filled only by the static initializer below. It is a plain mutable ArrayList, and
     * getCollector returns this object itself.
     */
    private static final List<Substitutor.Factory> instance = new ArrayList<Substitutor.Factory>();

    static {
        // The static initializer runs once, when the JVM initializes the class. Class
        // initialization finishes before any caller can reach getCollector, so no caller sees a
        // partly filled list. If any getFactory() call throws, initialization fails with
        // ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError rather
        // than a shorter list. Each getFactory() is called exactly once, so each entry is whatever
        // that call returned at initialization time.
        instance.add(Target_com_oracle_truffle_espresso_InternalUtils_getUnderlyingPrimitiveFieldArray_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_InternalUtils_getPrimitiveFieldByteCount_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_InternalUtils_toVerboseString_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_InternalUtils_bytesUsed_1.getFactory());
        // Class names here end in an underscore and a number, and that number is part of the name.
        // This entry ends in _0 and the one above ends in _1, and each is a separate class with
        // its own factory.
        instance.add(Target_com_oracle_truffle_espresso_InternalUtils_inEspresso_0.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_InternalUtils_triggerLivenessAnalysis_1.getFactory());
        // The Target_com_oracle_truffle_espresso_polyglot_Interop_ entries run from here to the
        // hasDeclaringMetaObject/getDeclaringMetaObject pair: 71 consecutive adds. Their order
        // here is their order in the list, so code that walks the list meets them in this
        // sequence.
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isNull_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isBoolean_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asBoolean_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isString_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asString_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isNumber_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInByte_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInShort_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInInt_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInLong_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInFloat_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInDouble_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asByte_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asShort_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asInt_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asLong_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asFloat_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asDouble_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isException_1.getFactory());
        // The name segment throwException also appears further down under the
        // Target_sun_misc_Unsafe_ prefix, as throwException_2. The two are different classes, and
        // both are added, so the list holds two separate factories for names that share this
        // segment.
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_throwException_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionType_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isExceptionIncompleteSource_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionExitStatus_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionCause_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionCause_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionMessage_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionMessage_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionStackTrace_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionStackTrace_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasArrayElements_1.getFactory());
        // The array-element entries come in is-/action pairs by name, such as
        // isArrayElementReadable_2 next to readArrayElement_2. Each name is still a separate class
        // and adds its own factory. Neither entry of a pair depends on the other being present.
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_readArrayElement_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getArraySize_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementReadable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_writeArrayElement_3.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_removeArrayElement_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementModifiable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementInsertable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementRemovable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasMetaObject_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaObject_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_toDisplayString_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaObject_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaQualifiedName_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaSimpleName_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaInstance_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isIdentical_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_identityHashCode_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasMembers_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getMembers_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberReadable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_readMember_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberModifiable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInsertable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_writeMember_3.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberRemovable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_removeMember_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInvocable_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_invokeMember_3.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberReadSideEffects_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberWriteSideEffects_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isPointer_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_asPointer_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_toNative_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isExecutable_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_execute_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_isInstantiable_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_instantiate_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasExecutableName_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getExecutableName_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_hasDeclaringMetaObject_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Interop_getDeclaringMetaObject_1.getFactory());
        // Five Target_com_oracle_truffle_espresso_polyglot_Polyglot_ entries follow. They are
        // ordinary list entries like the ones before; the change of prefix starts no new
        // structure, and the list stays flat.
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Polyglot_isForeignObject_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Polyglot_cast_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval_2.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject_1.getFactory());
        instance.add(Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject_2.getFactory());
        // The Target_java_lang_Class_ entries run from here to setSigners_2, 30 adds in all.
        // registerNatives_0 sits among them at its own position instead of first, and the list
        // keeps exactly that position.
        instance.add(Target_java_lang_Class_getPrimitiveClass_1.getFactory());
        instance.add(Target_java_lang_Class_desiredAssertionStatus0_1.getFactory());
        instance.add(Target_java_lang_Class_forName0_4.getFactory());
        instance.add(Target_java_lang_Class_getName0_1.getFactory());
        instance.add(Target_java_lang_Class_getSimpleBinaryName0_1.getFactory());
        instance.add(Target_java_lang_Class_initClassName_1.getFactory());
        instance.add(Target_java_lang_Class_getClassLoader0_1.getFactory());
        instance.add(Target_java_lang_Class_getDeclaredFields0_2.getFactory());
        instance.add(Target_java_lang_Class_getDeclaredConstructors0_2.getFactory());
        instance.add(Target_java_lang_Class_getDeclaredMethods0_2.getFactory());
        instance.add(Target_java_lang_Class_getInterfaces0_1.getFactory());
        instance.add(Target_java_lang_Class_isPrimitive_1.getFactory());
        instance.add(Target_java_lang_Class_isInterface_1.getFactory());
        instance.add(Target_java_lang_Class_getModifiers_1.getFactory());
        instance.add(Target_java_lang_Class_getSuperclass_1.getFactory());
        instance.add(Target_java_lang_Class_isArray_1.getFactory());
        instance.add(Target_java_lang_Class_getComponentType_1.getFactory());
        instance.add(Target_java_lang_Class_getEnclosingMethod0_1.getFactory());
        instance.add(Target_java_lang_Class_getDeclaringClass0_1.getFactory());
        instance.add(Target_java_lang_Class_isInstance_2.getFactory());
        instance.add(Target_java_lang_Class_registerNatives_0.getFactory());
        instance.add(Target_java_lang_Class_getProtectionDomain0_1.getFactory());
        instance.add(Target_java_lang_Class_getRawAnnotations_1.getFactory());
        instance.add(Target_java_lang_Class_getRawTypeAnnotations_1.getFactory());
        // getConstantPool_1 and getConstantPool11_1 below are two distinct classes, and each
        // contributes its own factory. Both stay in the list; nothing here chooses between them.
        instance.add(Target_java_lang_Class_getConstantPool_1.getFactory());
        instance.add(Target_java_lang_Class_getConstantPool11_1.getFactory());
        instance.add(Target_java_lang_Class_getGenericSignature0_1.getFactory());
        instance.add(Target_java_lang_Class_getDeclaredClasses0_1.getFactory());
        instance.add(Target_java_lang_Class_getSigners_1.getFactory());
        instance.add(Target_java_lang_Class_setSigners_2.getFactory());
        // One add is made for the Target_java_lang_ClassLoader_ prefix. A prefix with a single
        // entry is handled exactly like the larger groups.
        instance.add(Target_java_lang_ClassLoader_findBuiltinLib_1.getFactory());
        // The four Target_java_lang_Double_ and Target_java_lang_Float_ entries are interleaved by
        // prefix, Double first and then Float. This ordering is preserved in the list as written.
        instance.add(Target_java_lang_Double_longBitsToDouble_1.getFactory());
        instance.add(Target_java_lang_Double_doubleToRawLongBits_1.getFactory());
        instance.add(Target_java_lang_Float_floatToRawIntBits_1.getFactory());
        instance.add(Target_java_lang_Float_intBitsToFloat_1.getFactory());
        // The Target_java_lang_Math_ entries run from here to scalb_2, 35 adds. Names ending in
        // _2, such as IEEEremainder_2, atan2_2 and pow_2, are separate classes from those ending
        // in _1; the suffix is part of each name.
        instance.add(Target_java_lang_Math_sin_1.getFactory());
        instance.add(Target_java_lang_Math_cos_1.getFactory());
        instance.add(Target_java_lang_Math_tan_1.getFactory());
        instance.add(Target_java_lang_Math_asin_1.getFactory());
        instance.add(Target_java_lang_Math_acos_1.getFactory());
        instance.add(Target_java_lang_Math_atan_1.getFactory());
        instance.add(Target_java_lang_Math_exp_1.getFactory());
        instance.add(Target_java_lang_Math_log_1.getFactory());
        instance.add(Target_java_lang_Math_log10_1.getFactory());
        instance.add(Target_java_lang_Math_sqrt_1.getFactory());
        instance.add(Target_java_lang_Math_cbrt_1.getFactory());
        instance.add(Target_java_lang_Math_IEEEremainder_2.getFactory());
        instance.add(Target_java_lang_Math_ceil_1.getFactory());
        instance.add(Target_java_lang_Math_floor_1.getFactory());
        instance.add(Target_java_lang_Math_rint_1.getFactory());
        instance.add(Target_java_lang_Math_atan2_2.getFactory());
        instance.add(Target_java_lang_Math_pow_2.getFactory());
        instance.add(Target_java_lang_Math_round_1.getFactory());
        instance.add(Target_java_lang_Math_abs_1.getFactory());
        instance.add(Target_java_lang_Math_max_2.getFactory());
        instance.add(Target_java_lang_Math_min_2.getFactory());
        instance.add(Target_java_lang_Math_ulp_1.getFactory());
        instance.add(Target_java_lang_Math_signum_1.getFactory());
        instance.add(Target_java_lang_Math_sinh_1.getFactory());
        instance.add(Target_java_lang_Math_cosh_1.getFactory());
        instance.add(Target_java_lang_Math_tanh_1.getFactory());
        instance.add(Target_java_lang_Math_hypot_2.getFactory());
        instance.add(Target_java_lang_Math_expm1_1.getFactory());
        instance.add(Target_java_lang_Math_log1p_1.getFactory());
        instance.add(Target_java_lang_Math_copySign_2.getFactory());
        instance.add(Target_java_lang_Math_getExponent_1.getFactory());
        instance.add(Target_java_lang_Math_nextAfter_2.getFactory());
        instance.add(Target_java_lang_Math_nextUp_1.getFactory());
        instance.add(Target_java_lang_Math_nextDown_1.getFactory());
        instance.add(Target_java_lang_Math_scalb_2.getFactory());
        // Four Target_java_lang_Object_ entries follow. hashCode_1 here and
        // Target_java_lang_System_identityHashCode_1 below are different classes, so each puts its
        // own factory into the list.
        instance.add(Target_java_lang_Object_hashCode_1.getFactory());
        instance.add(Target_java_lang_Object_getClass_1.getFactory());
        instance.add(Target_java_lang_Object_init_1.getFactory());
        instance.add(Target_java_lang_Object_clone_1.getFactory());
        // Four Target_java_lang_System_ entries follow. currentTimeMillis_0 and nanoTime_0 end in
        // _0, and as elsewhere that ending is simply part of each class name.
        instance.add(Target_java_lang_System_identityHashCode_1.getFactory());
        instance.add(Target_java_lang_System_arraycopy_5.getFactory());
        instance.add(Target_java_lang_System_currentTimeMillis_0.getFactory());
        instance.add(Target_java_lang_System_nanoTime_0.getFactory());
        // The Target_java_lang_Thread_ entries run from here to setNativeName_2, 17 adds.
        // registerNatives_0 again falls mid-group, and its place in the list is simply the place
        // of its line.
        instance.add(Target_java_lang_Thread_currentThread_0.getFactory());
        instance.add(Target_java_lang_Thread_getThreads_0.getFactory());
        instance.add(Target_java_lang_Thread_dumpThreads_1.getFactory());
        instance.add(Target_java_lang_Thread_start0_1.getFactory());
        instance.add(Target_java_lang_Thread_yield_0.getFactory());
        instance.add(Target_java_lang_Thread_setPriority0_2.getFactory());
        instance.add(Target_java_lang_Thread_isAlive_1.getFactory());
        instance.add(Target_java_lang_Thread_getState_1.getFactory());
        instance.add(Target_java_lang_Thread_registerNatives_0.getFactory());
        instance.add(Target_java_lang_Thread_holdsLock_1.getFactory());
        instance.add(Target_java_lang_Thread_sleep_1.getFactory());
        instance.add(Target_java_lang_Thread_interrupt0_1.getFactory());
        instance.add(Target_java_lang_Thread_isInterrupted_2.getFactory());
        instance.add(Target_java_lang_Thread_resume0_1.getFactory());
        instance.add(Target_java_lang_Thread_suspend0_1.getFactory());
        instance.add(Target_java_lang_Thread_stop0_2.getFactory());
        instance.add(Target_java_lang_Thread_setNativeName_2.getFactory());
        // The Target_java_lang_invoke_MethodHandleNatives_ entries run from here to
        // clearCallSiteContext_1, 15 adds. The prefix Target_java_lang_invoke_MethodHandleNatives_
        // is distinct from Target_java_lang_Object_ even though both names contain init.
        instance.add(Target_java_lang_invoke_MethodHandleNatives_init_2.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_expand_1.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_getNamedCon_2.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal_2.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetVolatile_2.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_getMembers_7.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_registerNatives_0.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_getConstant_1.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset_1.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_staticFieldOffset_1.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_staticFieldBase_1.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo_1.getFactory());
        // resolve_3 and resolve_2, on this line and the next, differ only in the trailing number.
        // They are two classes, and both factories are added, one after the other in this order.
        instance.add(Target_java_lang_invoke_MethodHandleNatives_resolve_3.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_resolve_2.getFactory());
        instance.add(Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext_1.getFactory());
        // Four Target_java_lang_ref_Reference_ entries follow. init_3 here is unrelated by name to
        // Target_java_lang_Object_init_1 above; the full class name, not the method-like segment,
        // tells the entries apart.
        instance.add(Target_java_lang_ref_Reference_init_3.getFactory());
        instance.add(Target_java_lang_ref_Reference_get_1.getFactory());
        instance.add(Target_java_lang_ref_Reference_clear_1.getFactory());
        instance.add(Target_java_lang_ref_Reference_enqueue_1.getFactory());
        // The Target_java_lang_reflect_Array_ entries run from here to get_2, 20 adds. The typed
        // getX_2 and setX_3 entries come first, and the untyped set_3 and get_2 come last, in that
        // order.
        instance.add(Target_java_lang_reflect_Array_newArray_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_multiNewArray_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getBoolean_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getByte_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getChar_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getShort_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getInt_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getFloat_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getDouble_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_getLong_2.getFactory());
        instance.add(Target_java_lang_reflect_Array_setBoolean_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_setByte_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_setChar_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_setShort_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_setInt_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_setFloat_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_setDouble_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_setLong_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_set_3.getFactory());
        instance.add(Target_java_lang_reflect_Array_get_2.getFactory());
        // Three Target_jdk_internal_misc_Signal_ entries follow. Similar names appear later under
        // Target_sun_misc_Signal_; both sets are added, so both sets of factories are in the list.
        instance.add(Target_jdk_internal_misc_Signal_findSignal0_1.getFactory());
        instance.add(Target_jdk_internal_misc_Signal_raise_1.getFactory());
        instance.add(Target_jdk_internal_misc_Signal_handle_2.getFactory());
        // One entry each for the Target_jdk_internal_reflect_Reflection_ and
        // Target_sun_launcher_LauncherHelper_ prefixes. Their positions between the Signal groups
        // come only from the order of these lines.
        instance.add(Target_jdk_internal_reflect_Reflection_getCallerClass_0.getFactory());
        instance.add(Target_sun_launcher_LauncherHelper_printHelpMessage_1.getFactory());
        // Two Target_sun_misc_Perf_ entries follow, createLong_5 and registerNatives_0. As
        // elsewhere, the trailing numbers are part of the class names.
        instance.add(Target_sun_misc_Perf_createLong_5.getFactory());
        instance.add(Target_sun_misc_Perf_registerNatives_0.getFactory());
        // Here findSignal_1 carries no 0 in its method segment, unlike findSignal0_1 in the
        // Target_jdk_internal_misc_Signal_ group above. The two are separate classes, and both are
        // registered.
        instance.add(Target_sun_misc_Signal_findSignal_1.getFactory());
        instance.add(Target_sun_misc_Signal_raise_1.getFactory());
        instance.add(Target_sun_misc_Signal_handle_2.getFactory());
        instance.add(Target_sun_misc_URLClassPath_getLookupCacheURLs_1.getFactory());
        // The Target_sun_misc_Unsafe_ entries run from here to compareAndSetLong_5, 96 adds, the
        // largest group in the list. Nothing groups them further; they are just consecutive
        // elements.
        instance.add(Target_sun_misc_Unsafe_defineAnonymousClass_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_arrayBaseOffset_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_arrayIndexScale_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_addressSize_1.getFactory());
        instance.add(Target_sun_misc_Unsafe_objectFieldOffset_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_defineClass_7.getFactory());
        // compareAndSwap* here, compareAndExchange* just below, and compareAndSet* near the end of
        // the group are three separately named families. Each of their nine classes adds its own
        // factory.
        instance.add(Target_sun_misc_Unsafe_compareAndSwapObject_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_compareAndSwapInt_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_compareAndSwapLong_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_compareAndExchangeObject_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_compareAndExchangeInt_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_compareAndExchangeLong_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_registerNatives_0.getFactory());
        instance.add(Target_sun_misc_Unsafe_allocateMemory_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_reallocateMemory_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_freeMemory_2.getFactory());
        // getByte_3 here and getByte_2 further down differ only in the trailing number. Both are
        // added, and the same holds for the other getX_3/getX_2 pairs in this group.
        instance.add(Target_sun_misc_Unsafe_getByte_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getObject_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getBoolean_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getChar_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getShort_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getInt_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getFloat_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getDouble_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getLong_3.getFactory());
        // The Volatile-named getters form their own run of nine adds. Their order, Boolean, Byte,
        // Short, Char, Float, Int, Long, Double, Object, differs from the plain getters above and
        // is kept as written.
        instance.add(Target_sun_misc_Unsafe_getBooleanVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getByteVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getShortVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getCharVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getFloatVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getIntVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getLongVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getDoubleVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getObjectVolatile_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_getByte_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getChar_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getShort_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getInt_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getFloat_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getLong_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getDouble_2.getFactory());
        // The putXVolatile_4 entries come before the plain put entries, which come in two runs, _3
        // names and then _4 names. Every one of these is a separate class and a separate element.
        instance.add(Target_sun_misc_Unsafe_putObjectVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putIntVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putLongVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putBooleanVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putCharVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putShortVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putFloatVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putDoubleVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putByteVolatile_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_shouldBeInitialized_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_ensureClassInitialized_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_copyMemory_6.getFactory());
        // putByte_3 here and putByte_4 further down are both registered. The same is true for
        // Char, Short, Int, Float, Double and Long. Object and Boolean appear only with _4 among
        // the plain puts.
        instance.add(Target_sun_misc_Unsafe_putByte_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_putChar_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_putShort_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_putInt_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_putFloat_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_putDouble_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_putLong_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_putObject_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putBoolean_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putByte_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putChar_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putShort_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putInt_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putFloat_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putDouble_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putLong_4.getFactory());
        // Three putOrdered entries follow, all ending in _4. They sit after the plain put entries,
        // and the list keeps them there.
        instance.add(Target_sun_misc_Unsafe_putOrderedInt_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putOrderedLong_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_putOrderedObject_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_allocateInstance_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_setMemory_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_pageSize_1.getFactory());
        instance.add(Target_sun_misc_Unsafe_staticFieldOffset_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_staticFieldBase_2.getFactory());
        // monitorEnter_2 and monitorExit_2 here, and tryMonitorEnter_2 further down, are three
        // distinct classes. Each contributes one factory at its own position.
        instance.add(Target_sun_misc_Unsafe_monitorEnter_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_monitorExit_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_throwException_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_park_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_unpark_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getAddress_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_putAddress_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_loadFence_1.getFactory());
        instance.add(Target_sun_misc_Unsafe_storeFence_1.getFactory());
        instance.add(Target_sun_misc_Unsafe_fullFence_1.getFactory());
        instance.add(Target_sun_misc_Unsafe_getAndSetObject_4.getFactory());
        instance.add(Target_sun_misc_Unsafe_tryMonitorEnter_2.getFactory());
        instance.add(Target_sun_misc_Unsafe_getLoadAverage_3.getFactory());
        instance.add(Target_sun_misc_Unsafe_isBigEndian0_1.getFactory());
        instance.add(Target_sun_misc_Unsafe_unalignedAccess0_1.getFactory());
        instance.add(Target_sun_misc_Unsafe_objectFieldOffset1_3.getFactory());
        // The compareAndSet* family comes last in the Target_sun_misc_Unsafe_ group, after
        // objectFieldOffset1_3. objectFieldOffset1_3 is itself a separate class from
        // objectFieldOffset_2 above.
        instance.add(Target_sun_misc_Unsafe_compareAndSetObject_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_compareAndSetInt_5.getFactory());
        instance.add(Target_sun_misc_Unsafe_compareAndSetLong_5.getFactory());
        // Two Target_sun_misc_VM_ entries follow, then one Target_sun_nio_ch_NativeThread_ entry.
        // Each prefix is added in line order like the rest.
        instance.add(Target_sun_misc_VM_initialize_0.getFactory());
        instance.add(Target_sun_misc_VM_getNanoTimeAdjustment_1.getFactory());
        instance.add(Target_sun_nio_ch_NativeThread_init_0.getFactory());
        // The last two adds, one per prefix. Once they run, the initializer is finished and the
        // list holds 328 factories, one per add line.
        instance.add(Target_sun_reflect_NativeConstructorAccessorImpl_newInstance0_2.getFactory());
        instance.add(Target_sun_reflect_NativeMethodAccessorImpl_invoke0_3.getFactory());
    }

    /**
     * Returns the very list filled by the static initializer, not a copy, so every caller gets the
     * same object. Any change a caller makes to it is seen by all later callers. The first call
     * also triggers class initialization if it has not already happened, so a failing getFactory()
     * surfaces here as an error.
     */
    public static final List<Substitutor.Factory> getCollector() {
        return instance;
    }

}
