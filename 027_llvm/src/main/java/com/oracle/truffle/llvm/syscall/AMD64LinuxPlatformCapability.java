/*
 * Describes the Linux AMD64 platform to the LLVM runtime. It supplies little-endian byte order,
 * the names and directory of the bundled shared libraries, the bit tests used to read dlopen and
 * dlsym flags, and the x86-64 variadic-argument storage. Syscall numbers flow from
 * createSyscallNode through the inherited getSyscall lookup into syscallNodeFor. That method
 * builds a new operation node for each enum constant and falls back to a node that throws when
 * run. addEntries contributes one AtomicContext per call to a list the caller supplies.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMAMD64SyscallArchPrctlNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMAMD64SyscallBrkNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMAMD64SyscallGetcwdNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMAMD64SyscallRtSigactionNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMAMD64SyscallRtSigprocmaskNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMAMD64SyscallSetTidAddressNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMSyscallExitNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.linux.amd64.LinuxAMD64Syscall;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorageFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public final class AMD64LinuxPlatformCapability extends SyscallPlatformCapability<LinuxAMD64Syscall> {

    /**
     * Relative two-segment path managed/lib, returned unresolved by getSulongLibrariesPath; no
     * base directory is applied in this class.
     */
    private static final Path managedLibrariesPath = Paths.get("managed", "lib");
    private static final String libcFilename = "libc.so";
    private static final String overridesFilename = "libsulong-overrides.so";
    private static final String libsulongFilename = "libsulong.so";
    private static final String libsulongxxFilename = "libsulong++.so";

    public AMD64LinuxPlatformCapability(boolean loadCxxLibraries) {
        super(LinuxAMD64Syscall.class, loadCxxLibraries);
    }

    @Override
    public ByteOrder getPlatformByteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }

    @Override
    public String getBuiltinsLibrary() {
        // Full file name including its numeric suffix, unlike getLibrarySuffix, which yields only
        // the bare extension.
        return "libgraalvm-llvm.so.1";
    }

    @Override
    public Path getSulongLibrariesPath() {
        return managedLibrariesPath;
    }

    @Override
    public String[] getSulongDefaultLibraries() {
        // Both arrays start with the overrides library and end with libc. The C++ library sits
        // between libsulong and libc only when the inherited loadCxxLibraries flag is set, giving
        // four entries instead of three.
        if (loadCxxLibraries) {
            return new String[]{overridesFilename, getLibsulongFilename(), getLibsulongxxFilename(), libcFilename};
        } else {
            return new String[]{overridesFilename, getLibsulongFilename(), libcFilename};
        }
    }

    @Override
    public String getLibsulongFilename() {
        return libsulongFilename;
    }

    @Override
    public String getLibsulongxxFilename() {
        return libsulongxxFilename;
    }

    @Override
    public void addEntries(TruffleLanguage.Env env, ArrayList<? super AtomicContext> tlCtxList) {
        // A new AtomicContext is built from env on each call and appended, so calling twice with
        // the same list adds two entries.
        AtomicContext ctx = new AtomicContext(env);
        tlCtxList.add(ctx);
    }

    @Override
    public LLVMSyscallOperationNode createSyscallNode(long syscall) {
        // The inherited getSyscall turns the raw syscall number into a LinuxAMD64Syscall constant,
        // and syscallNodeFor then builds the node for that constant.
        return syscallNodeFor(getSyscall(syscall));
    }

    @Override
    public String getLibrarySuffix() {
        // Bare extension, with no leading dot.
        return "so";
    }

    @Override
    public boolean isGlobalDLOpenFlagSet(int flags) {
        // True only when bit 0x100 is set, whatever the other bits: flags 0x102 gives true and
        // 0x002 gives false.
        return (flags & 0x100) == 0x100;
    }

    @Override
    public boolean isFirstDLOpenFlagSet(int flags) {
        // This platform never reports the flag, for any input.
        return false;
    }

    @Override
    public boolean isLazyDLOpenFlagSet(int flags) {
        // Tests the lowest bit only: flags 0x101 gives true and 0x100 gives false.
        return (flags & 0x1) == 1;
    }

    @Override
    public boolean isDefaultDLSymFlagSet(long flags) {
        // Only a value with no bits set counts as the default; any set bit, such as 1, returns
        // false.
        return flags == 0;
    }

    private static LLVMSyscallOperationNode syscallNodeFor(LinuxAMD64Syscall syscall) {
        // Asserts that this factory is never partially evaluated, which keeps node construction
        // and the large switch out of compiled code.
        CompilerAsserts.neverPartOfCompilation();
        // Each call returns a newly created node, so nodes are not shared between call sites. Any
        // constant without a case reaches the default branch, whose node throws only when
        // executed, not when it is created here.
        switch (syscall) {
            case SYS_access:
                return AccessSyscallNodeGen.create();
            case SYS_read:
                return ReadNodeImpl.create();
            case SYS_write:
                return WriteSpecialized.create();
            case SYS_open:
                return WriteNodeImpl.create();
            case SYS_dup:
                return DupNodeGen.create();
            case SYS_dup2:
                return Dup2NodeGen.create();
            case SYS_close:
                return CloseNodeGen.create();
            case SYS_ioctl:
                return IoctlSyscallNode.create();
            case SYS_readv:
                return ReadvNodeImpl.create();
            case SYS_writev:
                return WritevSpecialized.create();
            case SYS_lseek:
                return LseekNodeGen.create();
            case SYS_fcntl:
                return FcntlNodeGen.create();
            case SYS_unlink:
                return RemoveNodeImpl.create();
            case SYS_rmdir:
                return RmdirNodeImpl.create();
            case SYS_stat:
                return StatNodeImpl.create();
            case SYS_fstat:
                return FstatNodeGen.create();
            case SYS_lstat:
                return LstatNodeGen.create();
            case SYS_chmod:
                return ChmodSyscallNodeGen.create();
            case SYS_fchmod:
                return FchmodNodeGen.create();
            case SYS_utimensat:
                return UtimensatSpecialized.create();
            case SYS_chown:
                return ThreeArgSyscallNodeGen.create();
            case SYS_fchown:
                return LongArgsSyscallNodeGen.create();
            case SYS_lchown:
                return FdOffsetNodeGen.create();
            case SYS_uname:
                return UnameNodeImpl.create();
            case SYS_set_tid_address:
                return LLVMAMD64SyscallSetTidAddressNodeGen.create();
            case SYS_rt_sigprocmask:
                return LLVMAMD64SyscallRtSigprocmaskNodeGen.create();
            case SYS_rt_sigaction:
                return LLVMAMD64SyscallRtSigactionNodeGen.create();
            case SYS_gettid:
                return new GetTidSyscallNode();
            case SYS_getppid:
                return new GetPpidSyscallNode();
            case SYS_getpid:
                return new GetPidSyscallNode();
            case SYS_getcwd:
                return LLVMAMD64SyscallGetcwdNodeGen.create();
            case SYS_futex:
                return FutexSyscallNode.create();
            // Both exit variants map to one node type, and each call still gets its own instance.
            case SYS_exit:
            case SYS_exit_group:
                return new LLVMSyscallExitNode();
            case SYS_clock_gettime:
                return ClockGettimeNodeGen.create();
            case SYS_brk:
                return LLVMAMD64SyscallBrkNodeGen.create();
            case SYS_arch_prctl:
                return LLVMAMD64SyscallArchPrctlNodeGen.create();
            case SYS_membarrier:
                return MembarrierNodeGen.create();
            case SYS_mprotect:
                return MprotectNodeGen.create();
            case SYS_mmap:
                return MmapNodeGen.create();
            case SYS_nanosleep:
                return NanosleepNodeGen.create();
            case SYS_munmap:
                return MunmapNodeGen.create();
            default:
                // Construction succeeds for every constant; the syscall is stored in the node so
                // its name and its error message can report which call was requested.
                return UnsupportedSyscallNodeGen.create(syscall);
        }
    }

    @Override
    public Object createVAListStorage(RootNode currentRoot, LLVMPointer vaList) {
        // A new storage object is made per call, bound to the given root node and va_list pointer.
        return new LLVMX86_64VaListStorage(currentRoot, vaList);
    }

    @Override
    public Type getVAListType() {
        return LLVMX86_64VaListStorage.VA_LIST_TYPE;
    }

    @Override
    public LLVMVaListStorage.VAListPointerWrapperFactory createNativeVAListWrapper(boolean useNativeLibrary) {
        // With the native library in use, create returns a fresh node that can specialize at its
        // call site; otherwise the shared uncached variant from getUncached is returned.
        return useNativeLibrary ? LLVMX86_64VaListStorageFactory.X86_64VAListPointerWrapperFactoryNodeGen.create()
                        : LLVMX86_64VaListStorageFactory.X86_64VAListPointerWrapperFactoryNodeGen.getUncached();
    }
}
