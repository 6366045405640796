/*
 * Builds a list of factory objects by calling the static getFactory method on each of 135 classes
 * named in the body and casting every result to a type the caller chooses. The single static
 * method getInstances does all the work, and the class has no fields, so calls share no state and
 * may come in any order. Each call creates a new ArrayList and fills it in the fixed order of the
 * add statements, so every caller receives its own list whose positions match that order.
 */
package com.oracle.truffle.espresso.vm;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds nothing but the static method. No constructor is declared, so Java supplies the default
 * public one, and an instance would carry no data.
 */
public final class VmImplCollector {

    @SuppressWarnings("unchecked")
    public static <T> List<T> getInstances(Class<? extends T> componentClass) {
        // The capacity 135 equals the number of add statements that follow, so the backing array
        // never has to grow while the list is filled. Adding or removing entries still works as
        // before, since the number only sets the starting size of the array.
        List<T> result = new ArrayList<>(135);
        // First element, at index zero. The list's order is exactly the order of these statements.
        // Nothing sorts or deduplicates it, so a class written twice would yield two elements.
        result.add(componentClass.cast(VM_JVM_IsForeignLinkerSupported__.getFactory()));
        result.add(componentClass.cast(VM_JVM_MaxObjectInspectionAge__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassModifiers__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ReferenceRefersTo__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetDeclaringClass__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_NanoTime__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetIntAt__LLI.getFactory()));
        result.add(componentClass.cast(VM_JVM_ClassDepth__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_Exit__I.getFactory()));
        result.add(componentClass.cast(VM_JVM_AssertionStatusDirectives__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsNaN__D.getFactory()));
        result.add(componentClass.cast(VM_JVM_FindClassFromCaller__LZLL.getFactory()));
        // getFactory takes no arguments, so the only input the method uses is the target type. Any
        // exception thrown inside a getFactory call passes straight out of getInstances, just as a
        // failed cast does.
        result.add(componentClass.cast(VM_JVM_InternString__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GC__.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetUTF8At__LLI.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsFinalizationEnabled__.getFactory()));
        result.add(componentClass.cast(VM_JVM_CallStackWalk__LJIIIL.getFactory()));
        result.add(componentClass.cast(VM_JVM_TotalMemory__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetEnclosingMethodInfo__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_SupportsCX8__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetCDSConfigStatus__.getFactory()));
        result.add(componentClass.cast(VM_JVM_ActiveProcessorCount__.getFactory()));
        result.add(componentClass.cast(VM_JVM_SetBootLoaderUnnamedModule__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_HasReferencePendingList__.getFactory()));
        result.add(componentClass.cast(VM_JVM_MonitorNotify__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetArrayLength__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_CurrentLoadedClass__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetSystemPackage__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassInterfaces__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_MaxMemory__.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsPrimitiveClass__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassDeclaredFields__LZ.getFactory()));
        result.add(componentClass.cast(VM_JVM_MonitorNotifyAll__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetMethodTypeAnnotations__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassAnnotations__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassSigners__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetArrayElement__LI.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetNestHost__L.getFactory()));
        // Like every entry, this value is fetched when getInstances runs. Each call of
        // getInstances invokes every getFactory again instead of reusing objects from an earlier
        // call.
        result.add(componentClass.cast(VM_JVM_Clone__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ClassLoaderDepth__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetPermittedSubclasses__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_CreateThreadSnapshot__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassFileVersion__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_FindPrimitiveClass__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetAllThreads__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetNestMembers__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_UnloadLibrary__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassContext__.getFactory()));
        result.add(componentClass.cast(VM_JVM_InitializeFromArchive__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_BeforeHalt__.getFactory()));
        result.add(componentClass.cast(VM_JVM_FindClassFromBootLoader__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_MonitorWait__LJ.getFactory()));
        result.add(componentClass.cast(VM_JVM_FindLoadedClass__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_AddReadsModule__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_FindLibraryEntry__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_CurrentClassLoader__.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsArrayClass__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassDeclaredMethods__LZ.getFactory()));
        result.add(componentClass.cast(VM_JVM_DesiredAssertionStatus__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsPreviewEnabled__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassSignature__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_DefineClass__LLLIL.getFactory()));
        result.add(componentClass.cast(VM_JVM_ReferenceClear__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetLongAt__LLI.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsRecord__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_LookupDefineClass__LLLILZIL.getFactory()));
        result.add(componentClass.cast(VM_JVM_CurrentTimeMillis__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_Halt__I.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsInterface__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetSimpleBinaryName__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetExtendedNPEMessage__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetClassAt__LLI.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassConstantPool__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetFieldTypeAnnotations__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetSystemPackages__.getFactory()));
        result.add(componentClass.cast(VM_JVM_DoPrivileged__LLLZ.getFactory()));
        result.add(componentClass.cast(VM_JVM_MoreStackWalk__LJJIIL.getFactory()));
        // Classes whose names lack the JVM_ part are fetched, cast and stored exactly like the
        // rest. The list keeps no marker of which naming group an element came from, so callers
        // can only tell them apart through the objects themselves.
        result.add(componentClass.cast(VM_AttachCurrentThreadAsDaemon__LLL.getFactory()));
        result.add(componentClass.cast(VM_JVM_PhantomReferenceRefersTo__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetDeclaredClasses__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_SetClassSigners__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetInterfaceVersion__.getFactory()));
        result.add(componentClass.cast(VM_JVM_LoadZipLibrary__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetTemporaryDirectory__.getFactory()));
        result.add(componentClass.cast(VM_JVM_FreeMemory__.getFactory()));
        result.add(componentClass.cast(VM_JVM_IHashCode__L.getFactory()));
        // Same pattern as the surrounding statements. The element's index depends only on how many
        // add statements come before it.
        result.add(componentClass.cast(VM_GetEnv__LLI.getFactory()));
        result.add(componentClass.cast(VM_JVM_InitProperties__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_InitStackTraceElementArray__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_ArrayCopy__LLILII.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetComponentType__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetProtectionDomain__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetManagement__I.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassTypeAnnotations__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassName__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_LatestUserDefinedLoader__.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetSize__LL.getFactory()));
        result.add(componentClass.cast(VM_AttachCurrentThread__LLL.getFactory()));
        result.add(componentClass.cast(VM_JVM_InitClassName__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetStringAt__LLI.getFactory()));
        result.add(componentClass.cast(VM_JVM_FillInStackTrace__LI.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassDeclaredConstructors__LZ.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsSharingEnabled__.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsSupportedJNIVersion__I.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetProperties__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetInheritedAccessControlContext__L.getFactory()));
        // If this cast failed, none of the following statements would run, and every element added
        // so far would be lost with the discarded list.
        result.add(componentClass.cast(VM_DestroyJavaVM__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetVmArguments__.getFactory()));
        result.add(componentClass.cast(VM_JVM_LoadLibrary__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_AddModuleExportsToAll__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetNanoTimeAdjustment__LJ.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetStackTraceElement__LI.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetAndClearReferencePendingList__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetRandomSeedForDumping__.getFactory()));
        result.add(componentClass.cast(VM_JVM_AddModuleExports__LLL.getFactory()));
        result.add(componentClass.cast(VM_JVM_WaitForReferencePendingList__.getFactory()));
        result.add(componentClass.cast(VM_DetachCurrentThread__.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsDumpingClassList__.getFactory()));
        result.add(componentClass.cast(VM_JVM_AreNestMates__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetMethodParameters__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetRecordComponents__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_InitStackTraceElement__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_AddModuleExportsToAllUnnamed__LL.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetStackAccessControlContext__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetFloatAt__LLI.getFactory()));
        // This entry is also cast to componentClass. A type that only some factories implement
        // makes the whole call fail at the first one that does not match, wherever it sits in this
        // sequence.
        result.add(componentClass.cast(VM_JNI_GetCreatedJavaVMs__LIL.getFactory()));
        result.add(componentClass.cast(VM_JVM_ExpandStackFrameInfo__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_DefineModule__LZLLLI.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetStackTraceDepth__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetCallerClass__I.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsCDSDumpingEnabled__.getFactory()));
        result.add(componentClass.cast(VM_JVM_GetClassAccessFlags__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_IsHiddenClass__L.getFactory()));
        result.add(componentClass.cast(VM_JVM_ConstantPoolGetDoubleAt__LLI.getFactory()));
        // Last entry. Once it is added, the list holds 135 elements, matching the initial
        // capacity, provided no cast or getFactory call has thrown.
        result.add(componentClass.cast(VM_JVM_DefineClassWithSource__LLLILL.getFactory()));
        // Returns the ArrayList built above without wrapping it, so it stays modifiable. Changes
        // one caller makes to its list do not affect the list returned by another call.
        return result;
    }

}
