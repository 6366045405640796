/*
 * Builds the fixed list of substitution factories for the nio library. It covers handlers for
 * sun.nio.ch.IOUtil and sun.nio.ch.FileDispatcherImpl, plus the sun.nio.fs Truffle path, file
 * system provider, filtered directory stream and basic attribute view classes. getInstances asks
 * each handler class for its factory through a static getFactory call, casts it to the requested
 * type and appends it to a new list. LibNio calls it with JavaSubstitution.Factory.class when it
 * creates a Lib for a context, so every entry here becomes part of that library. Nothing is cached
 * between calls.
 */
package com.oracle.truffle.espresso.libs.libnio;

import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_allocationGranularity0__;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_close0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_dup0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_force0__LZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_lock0__LZJJZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_map0__LIJJZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_maxDirectTransferSize0__;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_pread0__LJIJ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_pwrite0__LJIJ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_read0__LJI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_readv0__LJI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_release0__LJJ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_seek0__LJ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_setDirect0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_size0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_transferFrom0__LLJJZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_transferTo0__LJJLZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_truncate0__LJ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_unmap0__JJ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_write0__LJI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_FileDispatcherImpl_writev0__LJI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_configureBlocking__LZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_drain1__I;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_drain__I;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_fdLimit__;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_fdVal__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_initIDs__;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_iovMax__;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_makePipe__Z;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_setfdVal__LI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_write1__IB;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_ch_IOUtil_writevMax__;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleBasicFileAttributeView_ReadAttributes0__LZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleBasicFileAttributeView_setTimes0__LZJJJ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_checkAccess0__LI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_copy0__LLI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_createDirectory0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_createLink0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_createSymbolicLink0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_delete0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_getSeparator0__;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_isSameFile0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_move0__LLI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_newFileChannel0__LLI;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFileSystemProvider_readSymbolicLink0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFilteredDirectoryStream_close0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFilteredDirectoryStream_directoryStream0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFilteredDirectoryStream_hasNext0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFilteredDirectoryStream_iterator0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFilteredDirectoryStream_next0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TruffleFilteredDirectoryStream_toTrufflePath0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_endsWith0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_getFileName0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_getParent0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_init0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_isAbsolute0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_normalize0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_relativize0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_resolve0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_startsWith0__LL;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_toAbsolutePath0__L;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_toRealPath0__LZ;
import com.oracle.truffle.espresso.libs.libnio.impl.Target_sun_nio_fs_TrufflePath_toURI0__L;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; its one static method is the whole interface. To include a new handler in the nio
 * library, import its class and append one add line, because the list contains only what is
 * written here and nothing is found by scanning.
 */
public final class LibNioCollector {
    /**
     * Returns the factories in the order written, typed as T. componentClass.cast checks each
     * factory at run time, so asking for a type that some factory is not an instance of throws
     * ClassCastException at the first such entry, and a null componentClass throws
     * NullPointerException at the first cast.
     */
    public static <T> List<T> getInstances(Class<? extends T> componentClass) {
        // The capacity equals the number of add calls below, 63 from the drain1 entry to the
        // delete0 entry, so the backing array is sized once and never grows. A 64th entry would
        // still work because ArrayList grows on demand, but raising this to 64 keeps the single
        // allocation.
        List<T> classes = new ArrayList<>(63);
        // Each line calls a static getFactory on one handler class. A handler class first touched
        // here is initialized during this call, so an error in its static setup surfaces from
        // getInstances.
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_drain1__I.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_copy0__LLI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_normalize0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFilteredDirectoryStream_iterator0__LL.getFactory()));
        // Entries are neither grouped by target class nor sorted, and IOUtil, FileDispatcherImpl,
        // TrufflePath and the other targets are interleaved. Search the whole list for a class
        // name before adding it, because nothing here rejects a repeated factory.
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_getSeparator0__.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFilteredDirectoryStream_hasNext0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_iovMax__.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_checkAccess0__LI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_maxDirectTransferSize0__.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_getParent0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_force0__LZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFilteredDirectoryStream_directoryStream0__LL.getFactory()));
        // After this add, 13 of the 63 entries are in the list; the FileDispatcherImpl entries,
        // like this one, are spread through the list rather than kept together.
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_readv0__LJI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_dup0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleBasicFileAttributeView_ReadAttributes0__LZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_createDirectory0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_seek0__LJ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_write1__IB.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_toRealPath0__LZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_write0__LJI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFilteredDirectoryStream_next0__L.getFactory()));
        // This drain entry and the drain1 entry on the first add line come from two distinct
        // classes with their own factories. The list can hold both because it is keyed by nothing
        // but position.
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_drain__I.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_size0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_createSymbolicLink0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_toURI0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_release0__LJJ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_isAbsolute0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_getFileName0__L.getFactory()));
        // setfdVal here and fdVal further down are separate handler classes, and each needs its
        // own line to appear in the library.
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_setfdVal__LI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_relativize0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_read0__LJI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_transferTo0__LJJLZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_configureBlocking__LZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_toAbsolutePath0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_isSameFile0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_readSymbolicLink0__L.getFactory()));
        // writevMax and iovMax come from separate classes with their own getFactory calls.
        // Removing one line drops only that handler from the nio library and leaves its import
        // above unused.
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_writevMax__.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_truncate0__LJ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleBasicFileAttributeView_setTimes0__LZJJJ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_close0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_fdVal__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_pwrite0__LJIJ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_fdLimit__.getFactory()));
        // Like every other line, this one needs the imported class to expose a static getFactory
        // whose result is an instance of componentClass. A class without that method fails to
        // compile here, and one whose factory is of another type fails the cast at run time.
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_init0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_newFileChannel0__LLI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_initIDs__.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_createLink0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_allocationGranularity0__.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_startsWith0__LL.getFactory()));
        // Because getInstances calls getFactory rather than constructing handlers, the list holds
        // factory objects, not handler instances; Lib receives these factories from LibNio.
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_map0__LIJJZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_transferFrom0__LLJJZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_setDirect0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_endsWith0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_move0__LLI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_unmap0__JJ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_pread0__LJIJ.getFactory()));
        // A failed cast on any line leaves the caller with no list at all, because the exception
        // ends the method before the return.
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFilteredDirectoryStream_toTrufflePath0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TrufflePath_resolve0__LL.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFilteredDirectoryStream_close0__L.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_lock0__LZJJZ.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_FileDispatcherImpl_writev0__LJI.getFactory()));
        classes.add(componentClass.cast(Target_sun_nio_ch_IOUtil_makePipe__Z.getFactory()));
        // The last add is the 63rd, matching the capacity above, so an entry appended after it
        // should also raise that number.
        classes.add(componentClass.cast(Target_sun_nio_fs_TruffleFileSystemProvider_delete0__L.getFactory()));
        // The returned list can be changed. A caller that adds or removes entries changes only its
        // own copy, because the next call starts from a new ArrayList.
        return classes;
    }
}
