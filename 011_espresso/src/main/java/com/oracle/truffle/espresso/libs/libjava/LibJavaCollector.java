/*
 * Gathers one factory object from each of 120 imported classes into a single list typed by the
 * caller. getInstances calls the static getFactory method of each class in a fixed sequence,
 * passes each result through Class.cast against the requested component type, and appends it, so
 * the returned list's order is exactly the order of the add calls. The class keeps no state
 * between calls: each invocation builds a fresh ArrayList and repeats all the getFactory calls.
 * The imports exist only so that these static calls resolve, and each entry needs its own import.
 */
package com.oracle.truffle.espresso.libs.libjava;

import com.oracle.truffle.espresso.libs.libjava.impl.Raw_platformProperties__;
import com.oracle.truffle.espresso.libs.libjava.impl.Raw_vmProperties__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileDescriptor_close0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileDescriptor_getAppend__I;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileDescriptor_getHandle__I;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileDescriptor_initIDs__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_available0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_initIDs__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_length0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_open0__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_position0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_read0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_readBytes__LLII;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileInputStream_skip0__LJ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileOutputStream_initIDs__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_FileOutputStream_writeBytes__LLIIZ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_RandomAccessFile_initIDs__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_RandomAccessFile_length0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_RandomAccessFile_open0__LLI;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_RandomAccessFile_readBytes__LLII;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_RandomAccessFile_seek0__LJ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_canonicalize0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_checkAccess0__LI;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_compare0__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_createDirectory0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_createFileExclusively0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_delete0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_fromURIPath0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getBooleanAttributes0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getDefaultParent0__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getLastModifiedTime0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getLength0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getNameMax0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getPathSeparator0__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getSeparator0__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_getSpace0__LI;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_hashCode0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_isAbsolute0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_isInvalid0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_list0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_listRoots0__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_normalize0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_prefixLength0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_rename0__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_resolve0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_resolve0__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_setLastModifiedTime0__LJ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_setPermission0__LIZZ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_io_TruffleFileSystem_setReadOnly0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_ClassLoader_defineClass0__LLLLIILZIL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_ClassLoader_defineClass1__LLLIILL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_ClassLoader_findBootstrapClass__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_ClassLoader_findLoadedClass0__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_ClassLoader_registerNatives__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_desiredAssertionStatus0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_forName0__LZLL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getClassAccessFlagsRaw0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getConstantPool__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getDeclaredClasses0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getDeclaredConstructors0__LZ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getDeclaredFields0__LZ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getDeclaredMethods0__LZ;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getDeclaringClass0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getEnclosingMethod0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getGenericSignature0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getInterfaces0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getModifiers__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getNestHost0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getNestMembers0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getPermittedSubclasses0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getPrimitiveClass__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getProtectionDomain0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getRawAnnotations__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getRawTypeAnnotations__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getRecordComponents0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getSigners__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_getSimpleBinaryName0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_initClassName__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_isRecord0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_registerNatives__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Class_setSigners__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Module_addReads0__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_NullPointerException_getExtendedNPEMessage__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Reference_getAndClearReferencePendingList__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Reference_refersTo0__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Reference_waitForReferencePendingList__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Runtime_availableProcessors__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Runtime_maxMemory__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Shutdown_beforeHalt__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Shutdown_halt0__I;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_StackTraceElement_initStackTraceElement__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_StackTraceElement_initStackTraceElements__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_StackTraceElement_initStackTraceElements__LLI;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_StringUTF16_isBigEndian__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_String_intern__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_System_mapLibraryName__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_System_registerNatives__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_System_setErr0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_System_setIn0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_System_setOut0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_Throwable_fillInStackTrace__LI;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_lang_ref_Finalizer_isFinalizationEnabled__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_security_AccessController_ensureMaterializedForStackWalk__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_security_AccessController_getInheritedAccessControlContext__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_security_AccessController_getProtectionDomain__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_java_security_AccessController_getStackAccessControlContext__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_loader_BootLoader_setBootLoaderUnnamedModule0__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_loader_NativeLibrary_findEntry0__JL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_defineArchivedModules__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_dumpClassList__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_dumpDynamicArchive__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_getRandomSeedForDumping__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_initializeFromArchive__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_isDumpingArchive0__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_isDumpingClassList0__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_isSharingEnabled0__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_CDS_logLambdaFormInvoker__L;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_misc_PreviewFeatures_isPreviewEnabled__;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_reflect_Reflection_areNestMates__LL;
import com.oracle.truffle.espresso.libs.libjava.impl.Target_jdk_internal_reflect_Reflection_getClassAccessFlags__L;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared final, with one static method and no fields, so it is used only through getInstances;
 * the class itself creates and keeps nothing between calls.
 */
public final class LibJavaCollector {
    /**
     * Builds and returns a new list with one element per listed class. The caller picks the view
     * through the type parameter: componentClass may be T itself or any subtype, and because
     * Class.cast returns that subtype, every element is assignable to T. If componentClass is
     * null, the first cast throws NullPointerException. If any factory is not an instance of
     * componentClass, Class.cast throws ClassCastException and the partly filled list is lost, so
     * the caller gets either all 120 entries or an exception. A null factory passes the cast and
     * is stored as null.
     */
    public static <T> List<T> getInstances(Class<? extends T> componentClass) {
        // The capacity of 120 equals the number of add calls that follow, so the backing array is
        // filled exactly and never regrows. When an entry is added or removed, keeping this number
        // equal to the count avoids a reallocation; a mismatch still gives a correct list, only
        // with an extra array copy or some spare slots.
        List<T> classes = new ArrayList<T>(120);
        // First entry, at index 0 of the result. Each line takes the same three steps: call the
        // class's static getFactory, check and convert the result with componentClass.cast, then
        // append it. Adding a class means adding its import plus one such line; without the line
        // its factory is simply absent from the list, and without the import the file does not
        // compile.
        classes.add(componentClass.cast(Target_java_lang_Class_getInterfaces0__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_reflect_Reflection_getClassAccessFlags__L.getFactory()));
        // The list stores whatever object each getFactory returns. Whether repeated calls of
        // getInstances hand back the same factory objects depends on those classes, not on this
        // method, which only collects the results.
        classes.add(componentClass.cast(Target_java_lang_Class_registerNatives__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Reference_refersTo0__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_ClassLoader_defineClass1__LLLIILL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileDescriptor_close0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_prefixLength0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_list0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_initClassName__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getDeclaredMethods0__LZ.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getDeclaredClasses0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getGenericSignature0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_delete0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getRawAnnotations__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_checkAccess0__LI.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getSeparator0__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Reference_getAndClearReferencePendingList__.getFactory()));
        // The sequence is not grouped by name prefix: entries that share a prefix are spread
        // across the whole list. A caller that wants related factories together has to filter or
        // sort the returned list itself.
        classes.add(componentClass.cast(Target_java_io_FileOutputStream_writeBytes__LLIIZ.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_System_setIn0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_security_AccessController_getProtectionDomain__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_createFileExclusively0__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_PreviewFeatures_isPreviewEnabled__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getPathSeparator0__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileOutputStream_initIDs__.getFactory()));
        // Each call of getInstances makes 120 static getFactory calls and 120 casts. Nothing is
        // cached here, so a caller that needs the list more than once pays that cost each time
        // unless it keeps the result.
        classes.add(componentClass.cast(Target_java_lang_Throwable_fillInStackTrace__LI.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_ref_Finalizer_isFinalizationEnabled__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Runtime_availableProcessors__.getFactory()));
        classes.add(componentClass.cast(Target_java_security_AccessController_getInheritedAccessControlContext__.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_defineArchivedModules__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_hashCode0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_NullPointerException_getExtendedNPEMessage__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_forName0__LZLL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_initIDs__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getNameMax0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_System_setOut0__L.getFactory()));
        // One of three entries whose names share the StackTraceElement prefix; this one is at
        // index 35 and the others come much later, at indexes 66 and 96. Each is a separate class
        // and contributes its own element.
        classes.add(componentClass.cast(Target_java_lang_StackTraceElement_initStackTraceElements__LL.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_isSharingEnabled0__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_isInvalid0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_createDirectory0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getRecordComponents0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getNestHost0__L.getFactory()));
        // An entry's index is its position among these add calls, counted from zero, so this one
        // sits at index 41. Inserting a line above it shifts this index, and every later one, up
        // by one.
        classes.add(componentClass.cast(Target_jdk_internal_loader_NativeLibrary_findEntry0__JL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_isAbsolute0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_RandomAccessFile_seek0__LJ.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getDeclaringClass0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_fromURIPath0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_desiredAssertionStatus0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getSimpleBinaryName0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileDescriptor_getHandle__I.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_position0__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_dumpClassList__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_normalize0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_setSigners__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_ClassLoader_findBootstrapClass__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_reflect_Reflection_areNestMates__LL.getFactory()));
        // The casts are checked one entry at a time, so a failure reports the first factory that
        // does not match. By then, getFactory has already been called for every entry before it
        // and for the failing one.
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_getRandomSeedForDumping__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_setReadOnly0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_System_registerNatives__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_RandomAccessFile_open0__LLI.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_setPermission0__LIZZ.getFactory()));
        classes.add(componentClass.cast(Target_java_io_RandomAccessFile_readBytes__LLII.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_available0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_String_intern__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getConstantPool__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getDeclaredFields0__LZ.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getNestMembers0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_StackTraceElement_initStackTraceElement__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_security_AccessController_ensureMaterializedForStackWalk__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getSigners__L.getFactory()));
        // Index 69. This entry and the one at index 87 use a different name prefix from the rest,
        // but they are collected the same way. The cast against componentClass applies to them as
        // well, so if their factories are not of that type, the whole call fails at this line.
        classes.add(componentClass.cast(Raw_vmProperties__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_ClassLoader_registerNatives__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getDeclaredConstructors0__LZ.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_open0__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileDescriptor_getAppend__I.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getDefaultParent0__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_canonicalize0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Shutdown_beforeHalt__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getEnclosingMethod0__L.getFactory()));
        // The two resolve0 entries differ only in their name suffix and are separate classes. This
        // one lands at index 78 and the other at index 94, and both are added.
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_resolve0__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getSpace0__LI.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_loader_BootLoader_setBootLoaderUnnamedModule0__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_logLambdaFormInvoker__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getModifiers__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getLastModifiedTime0__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_dumpDynamicArchive__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getRawTypeAnnotations__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getBooleanAttributes0__L.getFactory()));
        classes.add(componentClass.cast(Raw_platformProperties__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getPermittedSubclasses0__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_isDumpingArchive0__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_System_setErr0__L.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_isDumpingClassList0__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_length0__L.getFactory()));
        // A long suffix such as this one is only part of the class name. The call and the cast are
        // the same as for every other entry, so the suffix plays no part in how the element is
        // collected.
        classes.add(componentClass.cast(Target_java_lang_ClassLoader_defineClass0__LLLLIILZIL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_resolve0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_compare0__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_StackTraceElement_initStackTraceElements__LLI.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_StringUTF16_isBigEndian__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Module_addReads0__LL.getFactory()));
        classes.add(componentClass.cast(Target_jdk_internal_misc_CDS_initializeFromArchive__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_getLength0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Shutdown_halt0__I.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getPrimitiveClass__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileDescriptor_initIDs__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_RandomAccessFile_initIDs__.getFactory()));
        classes.add(componentClass.cast(Target_java_security_AccessController_getStackAccessControlContext__.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_System_mapLibraryName__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_getProtectionDomain0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Runtime_maxMemory__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_setLastModifiedTime0__LJ.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_ClassLoader_findLoadedClass0__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_skip0__LJ.getFactory()));
        // The list does not record which class an element came from. A consumer can tell entries
        // apart only through the elements themselves, not through anything this method adds.
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_listRoots0__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_RandomAccessFile_length0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Class_isRecord0__L.getFactory()));
        classes.add(componentClass.cast(Target_java_io_TruffleFileSystem_rename0__LL.getFactory()));
        classes.add(componentClass.cast(Target_java_lang_Reference_waitForReferencePendingList__.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_readBytes__LLII.getFactory()));
        classes.add(componentClass.cast(Target_java_io_FileInputStream_read0__L.getFactory()));
        // Last entry, at index 119. It brings the list to 120 elements, exactly the initial
        // capacity, so any entry added after this line pushes the size past that capacity.
        classes.add(componentClass.cast(Target_java_lang_Class_getClassAccessFlagsRaw0__L.getFactory()));
        // Returns the list itself without wrapping it, so the caller owns a mutable ArrayList and
        // may add, remove or reorder elements. A new list is made on each call, so such changes
        // never affect later calls.
        return classes;
    }
}
