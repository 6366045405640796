/*
 * Builds one list of intrinsic-substitutor factories for the JNI environment functions, once, when
 * the class is initialized, and gives that same list to every caller of getCollector. The static
 * block fills the list from each generated class's static getFactory method. Where that method
 * returns a static final field, as in JniEnv_AllocObject_1, the list holds that one shared factory
 * rather than a new object. Entries keep insertion order and are grouped by JNI function family.
 * Calling create(Meta) on a factory yields a substitutor whose invoke unpacks native arguments and
 * forwards them to the matching JniEnv method.
 */
package com.oracle.truffle.espresso.substitutions;

import java.util.ArrayList;
import java.util.List;

public final class JniEnvCollector {
    /**
     * Every member is static, so the class is never instantiated and is used only through
     * getCollector.
     */
    private JniEnvCollector() { }

    /**
     * Final, so it is assigned exactly once, by the static block, and is never replaced
     * afterwards.
     */
    private static final List<IntrinsicSubstitutor.Factory> instance;

    /**
     * Returns the same list object on every call, not a copy, so all callers see the entries in
     * the order the static block added them.
     */
    public static final List<IntrinsicSubstitutor.Factory> getCollector() {
        return instance;
    }

    static {
        // Each getFactory call below loads and initializes the named class before its factory
        // comes back. If any of those initializers throws, Java fails the initialization of this
        // class with ExceptionInInitializerError, and later uses of the class fail as well.
        instance = new ArrayList<>();

        // ID lookups come first. In the JNI standard each of these takes a class, a name and a
        // signature after the env pointer, which fits the trailing 3 in each class name.
        instance.add(JniEnv_GetFieldID_3.getFactory());
        instance.add(JniEnv_GetStaticFieldID_3.getFactory());
        instance.add(JniEnv_GetMethodID_3.getFactory());
        instance.add(JniEnv_GetStaticMethodID_3.getFactory());
        // Static field getters, one per JNI value type, take a class and a field ID. The static
        // setters further down take one argument more, the new value, so their names end in 3
        // rather than 2.
        instance.add(JniEnv_GetStaticObjectField_2.getFactory());
        instance.add(JniEnv_GetStaticBooleanField_2.getFactory());
        instance.add(JniEnv_GetStaticByteField_2.getFactory());
        instance.add(JniEnv_GetStaticCharField_2.getFactory());
        instance.add(JniEnv_GetStaticShortField_2.getFactory());
        instance.add(JniEnv_GetStaticIntField_2.getFactory());
        instance.add(JniEnv_GetStaticLongField_2.getFactory());
        instance.add(JniEnv_GetStaticFloatField_2.getFactory());
        instance.add(JniEnv_GetStaticDoubleField_2.getFactory());
        // Instance field getters follow the same pattern as the static ones, with an object in
        // place of the class.
        instance.add(JniEnv_GetObjectField_2.getFactory());
        instance.add(JniEnv_GetBooleanField_2.getFactory());
        instance.add(JniEnv_GetByteField_2.getFactory());
        instance.add(JniEnv_GetCharField_2.getFactory());
        instance.add(JniEnv_GetShortField_2.getFactory());
        instance.add(JniEnv_GetIntField_2.getFactory());
        instance.add(JniEnv_GetLongField_2.getFactory());
        instance.add(JniEnv_GetFloatField_2.getFactory());
        instance.add(JniEnv_GetDoubleField_2.getFactory());
        instance.add(JniEnv_SetStaticObjectField_3.getFactory());
        instance.add(JniEnv_SetStaticBooleanField_3.getFactory());
        instance.add(JniEnv_SetStaticByteField_3.getFactory());
        instance.add(JniEnv_SetStaticCharField_3.getFactory());
        instance.add(JniEnv_SetStaticShortField_3.getFactory());
        instance.add(JniEnv_SetStaticIntField_3.getFactory());
        instance.add(JniEnv_SetStaticLongField_3.getFactory());
        instance.add(JniEnv_SetStaticFloatField_3.getFactory());
        instance.add(JniEnv_SetStaticDoubleField_3.getFactory());
        instance.add(JniEnv_SetObjectField_3.getFactory());
        instance.add(JniEnv_SetBooleanField_3.getFactory());
        instance.add(JniEnv_SetByteField_3.getFactory());
        instance.add(JniEnv_SetCharField_3.getFactory());
        instance.add(JniEnv_SetShortField_3.getFactory());
        instance.add(JniEnv_SetIntField_3.getFactory());
        instance.add(JniEnv_SetLongField_3.getFactory());
        instance.add(JniEnv_SetFloatField_3.getFactory());
        instance.add(JniEnv_SetDoubleField_3.getFactory());
        // Virtual call entries. In the Boolean, Byte, Char, Double and Float classes, invoke reads
        // an object handle, a long method ID and a TruffleObject argument list, then forwards all
        // three to JniEnv.
        instance.add(JniEnv_CallObjectMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallBooleanMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallCharMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallByteMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallShortMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallIntMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallFloatMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallDoubleMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallLongMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallVoidMethodVarargs_3.getFactory());
        // Nonvirtual call entries end in 4, one more than the virtual ones, which matches the
        // extra class argument that JNI's CallNonvirtual functions take.
        instance.add(JniEnv_CallNonvirtualObjectMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualBooleanMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualCharMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualByteMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualShortMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualIntMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualFloatMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualDoubleMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualLongMethodVarargs_4.getFactory());
        instance.add(JniEnv_CallNonvirtualVoidMethodVarargs_4.getFactory());
        // Static call entries take a class where the virtual calls take an object, so the count
        // stays at 3.
        instance.add(JniEnv_CallStaticObjectMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticBooleanMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticCharMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticByteMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticShortMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticIntMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticFloatMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticDoubleMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticLongMethodVarargs_3.getFactory());
        instance.add(JniEnv_CallStaticVoidMethodVarargs_3.getFactory());
        // Primitive array constructors take only a length. NewObjectArray also takes the element
        // class and an initial element, hence its 3.
        instance.add(JniEnv_NewBooleanArray_1.getFactory());
        instance.add(JniEnv_NewByteArray_1.getFactory());
        instance.add(JniEnv_NewCharArray_1.getFactory());
        instance.add(JniEnv_NewShortArray_1.getFactory());
        instance.add(JniEnv_NewIntArray_1.getFactory());
        instance.add(JniEnv_NewLongArray_1.getFactory());
        instance.add(JniEnv_NewFloatArray_1.getFactory());
        instance.add(JniEnv_NewDoubleArray_1.getFactory());
        instance.add(JniEnv_NewObjectArray_3.getFactory());
        // Region copies take an array, a start index, a length and a buffer, which gives the 4 in
        // each name. The Set variants mirror the Get variants with the copy running the other way.
        instance.add(JniEnv_GetBooleanArrayRegion_4.getFactory());
        instance.add(JniEnv_GetCharArrayRegion_4.getFactory());
        instance.add(JniEnv_GetByteArrayRegion_4.getFactory());
        instance.add(JniEnv_GetShortArrayRegion_4.getFactory());
        instance.add(JniEnv_GetIntArrayRegion_4.getFactory());
        instance.add(JniEnv_GetFloatArrayRegion_4.getFactory());
        instance.add(JniEnv_GetDoubleArrayRegion_4.getFactory());
        instance.add(JniEnv_GetLongArrayRegion_4.getFactory());
        instance.add(JniEnv_SetBooleanArrayRegion_4.getFactory());
        instance.add(JniEnv_SetCharArrayRegion_4.getFactory());
        instance.add(JniEnv_SetByteArrayRegion_4.getFactory());
        instance.add(JniEnv_SetShortArrayRegion_4.getFactory());
        instance.add(JniEnv_SetIntArrayRegion_4.getFactory());
        instance.add(JniEnv_SetFloatArrayRegion_4.getFactory());
        instance.add(JniEnv_SetDoubleArrayRegion_4.getFactory());
        instance.add(JniEnv_SetLongArrayRegion_4.getFactory());
        // String entries cover length queries, creation, region copies and the Get/Release pairs.
        // In JNI, every buffer a Get hands out must be returned through its matching Release.
        instance.add(JniEnv_GetStringLength_1.getFactory());
        instance.add(JniEnv_NewStringUTF_1.getFactory());
        instance.add(JniEnv_GetStringCritical_2.getFactory());
        instance.add(JniEnv_GetStringUTFChars_2.getFactory());
        instance.add(JniEnv_GetStringChars_2.getFactory());
        instance.add(JniEnv_ReleaseStringChars_2.getFactory());
        instance.add(JniEnv_ReleaseStringUTFChars_2.getFactory());
        instance.add(JniEnv_ReleaseStringCritical_2.getFactory());
        instance.add(JniEnv_NewString_2.getFactory());
        instance.add(JniEnv_GetStringRegion_4.getFactory());
        instance.add(JniEnv_GetStringUTFLength_1.getFactory());
        instance.add(JniEnv_GetStringUTFRegion_4.getFactory());
        // Exception entries ending in 0 take nothing besides the env pointer. Throw and ThrowNew
        // take the throwable, or a class and a message.
        instance.add(JniEnv_ExceptionCheck_0.getFactory());
        instance.add(JniEnv_ExceptionClear_0.getFactory());
        instance.add(JniEnv_Throw_1.getFactory());
        instance.add(JniEnv_ThrowNew_2.getFactory());
        instance.add(JniEnv_ExceptionOccurred_0.getFactory());
        instance.add(JniEnv_ExceptionDescribe_0.getFactory());
        instance.add(JniEnv_FatalError_1.getFactory());
        instance.add(JniEnv_MonitorEnter_1.getFactory());
        instance.add(JniEnv_MonitorExit_1.getFactory());
        // Element access for object arrays, followed by Get/Release element pairs for each
        // primitive type. In the JNI standard the extra third argument of each Release is the
        // release mode.
        instance.add(JniEnv_GetObjectArrayElement_2.getFactory());
        instance.add(JniEnv_SetObjectArrayElement_3.getFactory());
        instance.add(JniEnv_GetBooleanArrayElements_2.getFactory());
        instance.add(JniEnv_GetCharArrayElements_2.getFactory());
        instance.add(JniEnv_GetByteArrayElements_2.getFactory());
        instance.add(JniEnv_GetShortArrayElements_2.getFactory());
        instance.add(JniEnv_GetIntArrayElements_2.getFactory());
        instance.add(JniEnv_GetFloatArrayElements_2.getFactory());
        instance.add(JniEnv_GetDoubleArrayElements_2.getFactory());
        instance.add(JniEnv_GetLongArrayElements_2.getFactory());
        instance.add(JniEnv_ReleaseBooleanArrayElements_3.getFactory());
        instance.add(JniEnv_ReleaseByteArrayElements_3.getFactory());
        instance.add(JniEnv_ReleaseCharArrayElements_3.getFactory());
        instance.add(JniEnv_ReleaseShortArrayElements_3.getFactory());
        instance.add(JniEnv_ReleaseIntArrayElements_3.getFactory());
        instance.add(JniEnv_ReleaseLongArrayElements_3.getFactory());
        instance.add(JniEnv_ReleaseFloatArrayElements_3.getFactory());
        instance.add(JniEnv_ReleaseDoubleArrayElements_3.getFactory());
        // Direct buffer, native registration and reflection-conversion entries.
        instance.add(JniEnv_NewDirectByteBuffer_2.getFactory());
        instance.add(JniEnv_GetDirectBufferAddress_1.getFactory());
        instance.add(JniEnv_GetDirectBufferCapacity_1.getFactory());
        instance.add(JniEnv_RegisterNative_4.getFactory());
        instance.add(JniEnv_UnregisterNatives_1.getFactory());
        instance.add(JniEnv_ToReflectedMethod_3.getFactory());
        instance.add(JniEnv_ToReflectedField_3.getFactory());
        instance.add(JniEnv_FromReflectedField_1.getFactory());
        instance.add(JniEnv_FromReflectedMethod_1.getFactory());
        // Reference management: local, global and weak global handles, plus the push and pop of
        // local frames that bound the lifetime of local handles.
        instance.add(JniEnv_NewLocalRef_1.getFactory());
        instance.add(JniEnv_NewGlobalRef_1.getFactory());
        instance.add(JniEnv_DeleteGlobalRef_1.getFactory());
        instance.add(JniEnv_DeleteLocalRef_1.getFactory());
        instance.add(JniEnv_NewWeakGlobalRef_1.getFactory());
        instance.add(JniEnv_DeleteWeakGlobalRef_1.getFactory());
        instance.add(JniEnv_PushLocalFrame_1.getFactory());
        instance.add(JniEnv_PopLocalFrame_1.getFactory());
        // Remaining single-purpose queries and operations, from identity and reference-type checks
        // through class lookup, class definition, allocation and module lookup.
        instance.add(JniEnv_IsSameObject_2.getFactory());
        instance.add(JniEnv_GetObjectRefType_1.getFactory());
        instance.add(JniEnv_EnsureLocalCapacity_1.getFactory());
        instance.add(JniEnv_GetVersion_0.getFactory());
        instance.add(JniEnv_GetArrayLength_1.getFactory());
        instance.add(JniEnv_GetPrimitiveArrayCritical_2.getFactory());
        instance.add(JniEnv_ReleasePrimitiveArrayCritical_3.getFactory());
        instance.add(JniEnv_GetObjectClass_1.getFactory());
        instance.add(JniEnv_GetSuperclass_1.getFactory());
        instance.add(JniEnv_NewObjectVarargs_3.getFactory());
        instance.add(JniEnv_FindClass_1.getFactory());
        instance.add(JniEnv_DefineClass_4.getFactory());
        instance.add(JniEnv_GetJavaVM_1.getFactory());
        instance.add(JniEnv_AllocObject_1.getFactory());
        instance.add(JniEnv_IsAssignableFrom_2.getFactory());
        instance.add(JniEnv_IsInstanceOf_2.getFactory());
        instance.add(JniEnv_GetModule_1.getFactory());
    }

}
