/*
 * Creates polyglot isolates and returns the guest's initial ForeignPolyglotIsolateServices object,
 * either for an in-process native isolate reached through JNI or for an isolate running in a
 * separate process. A static table gives each service class a numeric id and a dispatch handler.
 * Process messages carry that id in the upper 16 bits and a method index in the lower 16, so
 * ProcessIsolate can route each message to the right handler. Start points on the host side send a
 * request or call a native method. End points on the guest side answer by creating or removing
 * ReferenceHandles entries for the GuestPolyglotIsolateServices singleton. If initialization
 * fails, the new isolate is shut down before the exception leaves create.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.DispatchHandler;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.HSIsolate;
import graal.graalvm.nativebridge.IsolateCreateException;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.NativeIsolateConfig;
import graal.graalvm.nativebridge.NativeIsolateHandler;
import graal.graalvm.nativebridge.NativeIsolateThread;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateConfig;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.c.function.CEntryPoint;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("try")
final class PolyglotIsolateForeignFactoryGen {

    /**
     * Maps each registered service class to its slot in DISPATCH_HANDLERS. The order of the puts
     * below fixes every id, and ids are shifted into the message ids sent between processes, so
     * reordering the puts renumbers messages.
     */
    private static final Map<Class<?>, Integer> SERVICE_ORDERING;
    /**
     * Indexed by service id and handed to ProcessIsolate, which routes each incoming message
     * through it. All 37 slots are filled by the 37 registrations below.
     */
    private static final DispatchHandler[] DISPATCH_HANDLERS;

    static {
        // classId is incremented only after the handler is stored, so a class's map value and its
        // handler slot always match. For example, ProcessToProcessFactoryStartPoint gets id 0 with
        // its end point's dispatch in slot 0, and ForeignContextDispatch gets id 1.
        int classId = 0;
        SERVICE_ORDERING = new HashMap<>();
        DISPATCH_HANDLERS = new DispatchHandler[37];
        // The start point class is the key, but the end point's dispatch is stored. The start
        // point builds its message ids from this id, and the receiving side answers them through
        // ProcessToProcessFactoryEndPoint.
        SERVICE_ORDERING.put(ProcessToProcessFactoryStartPoint.class, classId);
        DISPATCH_HANDLERS[classId++] = ProcessToProcessFactoryEndPoint::dispatch;
        SERVICE_ORDERING.put(ForeignContextDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignContextDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignDirectoryStream.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignDirectoryStreamGen::dispatch;
        SERVICE_ORDERING.put(ForeignDirectoryStreamFilter.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignDirectoryStreamFilterGen::dispatch;
        SERVICE_ORDERING.put(ForeignEngineDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignEngineDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignExecutionEventConsumer.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignExecutionEventConsumerGen::dispatch;
        SERVICE_ORDERING.put(ForeignExecutionEventDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignExecutionEventDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignExecutionListenerDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignExecutionListenerDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignFileSystem.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignFileSystemGen::dispatch;
        SERVICE_ORDERING.put(ForeignHostLanguageService.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignHostLanguageServiceGen::dispatch;
        SERVICE_ORDERING.put(ForeignInputStream.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignInputStreamGen::dispatch;
        SERVICE_ORDERING.put(ForeignInstrumentDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignInstrumentDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignIsolateSourceCache.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignIsolateSourceCacheGen::dispatch;
        SERVICE_ORDERING.put(ForeignLanguageDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignLanguageDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignLogHandler.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignLogHandlerGen::dispatch;
        SERVICE_ORDERING.put(ForeignMessageEndpoint.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignMessageEndpointGen::dispatch;
        SERVICE_ORDERING.put(ForeignMessageTransport.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignMessageTransportGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionConverter.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignOptionConverterGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionDescriptorIterator.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignOptionDescriptorIteratorGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionDescriptors.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignOptionDescriptorsGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionValidator.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignOptionValidatorGen::dispatch;
        SERVICE_ORDERING.put(ForeignOutputStream.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignOutputStreamGen::dispatch;
        SERVICE_ORDERING.put(ForeignPath.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignPathGen::dispatch;
        SERVICE_ORDERING.put(ForeignPathIterator.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignPathIteratorGen::dispatch;
        SERVICE_ORDERING.put(ForeignPolyglotHostService.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignPolyglotHostServiceGen::dispatch;
        SERVICE_ORDERING.put(ForeignPolyglotHostServices.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignPolyglotHostServicesGen::dispatch;
        SERVICE_ORDERING.put(ForeignPolyglotIsolateServices.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignPolyglotIsolateServicesGen::dispatch;
        SERVICE_ORDERING.put(ForeignProcess.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignProcessGen::dispatch;
        SERVICE_ORDERING.put(ForeignProcessHandler.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignProcessHandlerGen::dispatch;
        SERVICE_ORDERING.put(ForeignReader.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignReaderGen::dispatch;
        SERVICE_ORDERING.put(ForeignReflectionLibraryDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignReflectionLibraryDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignSeekableByteChannel.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignSeekableByteChannelGen::dispatch;
        SERVICE_ORDERING.put(ForeignSourceDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignSourceDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignSourcePredicate.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignSourcePredicateGen::dispatch;
        SERVICE_ORDERING.put(ForeignSourceSectionDispatch.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignSourceSectionDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignStringPredicate.class, classId);
        DISPATCH_HANDLERS[classId++] = ForeignStringPredicateGen::dispatch;
        // The last registration takes id 36, which fills the final slot of the 37-element array.
        SERVICE_ORDERING.put(ProcessReflectionLibrarySupport.class, classId);
        DISPATCH_HANDLERS[classId++] = ProcessReflectionLibrarySupport::dispatch;
    }

    /**
     * Loads the isolate library, creates the isolate and gets its address from the first isolate
     * thread address. It wraps the isolate in a NativeIsolate with attach, detach, tear-down and
     * handle-release callbacks, then enters it to request the initial service handle. A zero
     * address or handle at any step raises IsolateCreateException.
     */
    static ForeignPolyglotIsolateServices create(NativeIsolateConfig config) throws IsolateCreateException {
        // The library must be loaded before any HSToNativeFactoryStartPoint native is called,
        // because those natives resolve to the JNI-named entry points it exports.
        System.load(config.getIsolateLibrary().toString());
        NativeIsolateHandler nativeIsolateHandler = new PolyglotNativeIsolateHandler();
        long isolateThreadAddress = nativeIsolateHandler.createIsolate(config);
        if (isolateThreadAddress == 0L) {
            throw new IsolateCreateException("Failed to create an isolate");
        }
        // Maps to the GET_ISOLATE builtin on the guest side, which turns the isolate thread
        // address into the isolate address.
        long isolateAddress = HSToNativeFactoryStartPoint.getIsolate(isolateThreadAddress);
        if (isolateAddress == 0L) {
            throw new IsolateCreateException("Failed to create an isolate");
        }
        // Each callback is a native call into the isolate library, except tear-down, which goes
        // through the handler that created the isolate.
        NativeIsolate nativeIsolate = NativeIsolate.create(isolateAddress, config, HSToNativeFactoryStartPoint::attachIsolate, HSToNativeFactoryStartPoint::detachIsolate, nativeIsolateHandler::tearDownIsolate, HSToNativeFactoryStartPoint::releaseObjectHandle);
        // Becomes true only after the service object is built. Any exception or zero handle before
        // that point leaves it false, so the finally block shuts the isolate down.
        boolean initializeIsolateSuccess = false;
        NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
        try {
            // The guest end point returns 0 when anything throws, so a zero here means the guest
            // failed to initialize.
            long initialServiceHandle = HSToNativeFactoryStartPoint.initializeIsolate(nativeIsolateThread.getIsolateThreadId());
            if (initialServiceHandle == 0L) {
                throw new IsolateCreateException("Failed to initialize an isolate 0x" + Long.toHexString(isolateAddress));
            }
            ForeignPolyglotIsolateServices initialService = ForeignPolyglotIsolateServicesGen.create(Peer.create(nativeIsolate, initialServiceHandle));
            initializeIsolateSuccess = true;
            return initialService;
        } finally {
            // The thread always leaves the isolate, and it does so before any shutdown.
            nativeIsolateThread.leave();
            if (!initializeIsolateSuccess) {
                nativeIsolate.shutdown();
            }
        }
    }

    /**
     * Spawns the guest process with the Throwable marshaller for transferring exceptions, the
     * shared handler table for serving the guest's calls back to this side, and the handle-release
     * callback. It then sends the initialize message. The cleanup on failure is the same as in the
     * native variant.
     */
    static ForeignPolyglotIsolateServices create(ProcessIsolateConfig config) throws IsolateCreateException {
        ProcessIsolate processIsolate = ProcessIsolate.spawnProcessIsolate(config, PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class), DISPATCH_HANDLERS, ProcessToProcessFactoryStartPoint::releaseObjectHandle);
        boolean initializeIsolateSuccess = false;
        try {
            long initialServiceHandle = ProcessToProcessFactoryStartPoint.initializeIsolate(processIsolate);
            if (initialServiceHandle == 0L) {
                // Process isolates have no address, so the error names the isolate by its id
                // instead.
                throw new IsolateCreateException("Failed to initialize an isolate " + processIsolate.getIsolateId());
            }
            ForeignPolyglotIsolateServices initialService = ForeignPolyglotIsolateServicesGen.create(Peer.create(processIsolate, initialServiceHandle));
            initializeIsolateSuccess = true;
            return initialService;
        } finally {
            if (!initializeIsolateSuccess) {
                processIsolate.shutdown();
            }
        }
    }

    /**
     * Counterpart to spawnProcessIsolate: connects this process to an existing process isolate
     * using the same handler table and release callback, so both sides share one numbering of
     * services.
     */
    static void listen(ProcessIsolateConfig isolateConfig) throws IsolateCreateException {
        ProcessIsolate.connectProcessIsolate(isolateConfig, PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class), DISPATCH_HANDLERS, ProcessToProcessFactoryStartPoint::releaseObjectHandle);
    }

    /**
     * Throws instead of returning -1, because a -1 id shifted left 16 bits would produce a message
     * id that routes to no valid handler.
     */
    static int lookupServiceId(Class<?> foreignObject) {
        int id = SERVICE_ORDERING.getOrDefault(foreignObject, -1);
        if (id == -1) {
            throw new IllegalArgumentException("Unregistered foreign object " + foreignObject + ". Add the class into @GenerateProcessToProcessFactory.services in the PolyglotIsolateForeignFactory registration.");
        }
        return id;
    }

    private static final class ProcessToProcessFactoryStartPoint {

        /**
         * This class's id is 0, so the scope is 0 << 16 = 0. Its initialize message id is
         * therefore 0 and its release message id is 1.
         */
        private static final int SERVICE_SCOPE = lookupServiceId(ProcessToProcessFactoryStartPoint.class) << 16;

        /**
         * Sends a message with only the id, which carries method index 0, and reads back the
         * handle the guest created. A dying isolate is reported as a creation failure. The thread
         * leaves only if enter succeeded.
         */
        static long initializeIsolate(ProcessIsolate processIsolate) throws IsolateCreateException {
            BinaryOutput.ByteArrayBinaryOutput binaryOutput = BinaryOutput.create();
            binaryOutput.writeInt(SERVICE_SCOPE | 0);
            ProcessIsolateThread processIsolateThread = null;
            try {
                processIsolateThread = processIsolate.enter();
                BinaryInput binaryInput = processIsolateThread.sendAndReceive(binaryOutput);
                return binaryInput.readLong();
            } catch (IsolateDeathException isolateDeathException) {
                throw new IsolateCreateException(isolateDeathException);
            } finally {
                if (processIsolateThread != null) {
                    processIsolateThread.leave();
                }
            }
        }

        /**
         * The caller supplies an already-entered thread. The int returned is the guest's status: 0
         * if the handle was removed, 1 if removal threw.
         */
        static int releaseObjectHandle(ProcessIsolateThread processIsolateThread, long objectHandle) {
            BinaryOutput.ByteArrayBinaryOutput binaryOutput = BinaryOutput.create();
            binaryOutput.writeInt(SERVICE_SCOPE | 1);
            binaryOutput.writeLong(objectHandle);
            BinaryInput binaryInput = processIsolateThread.sendAndReceive(binaryOutput);
            return binaryInput.readInt();
        }
    }

    private static final class ProcessToProcessFactoryEndPoint {

        /**
         * ProcessIsolate has already chosen this handler from the upper 16 bits, so only the lower
         * 16 bits select the method. For example, messageId 0x00000001 masks to 1 and runs
         * releaseObjectHandle. Any other index throws.
         */
        static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            final BinaryOutput output;
            switch (messageId & 0xffff) {
                case 0:
                    output = initializeIsolate(processIsolate, binaryInput);
                    break;
                case 1:
                    output = releaseObjectHandle(processIsolate, binaryInput);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown message id " + messageId);
            }
            return output;
        }

        private static BinaryOutput initializeIsolate(ProcessIsolate processIsolate, BinaryInput binaryInput) {
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The long written here is the handle that the host's initializeIsolate reads and
            // wraps in a Peer.
            binaryOutput.writeLong(ReferenceHandles.create(GuestPolyglotIsolateServices.getInstance()));
            return binaryOutput;
        }

        private static BinaryOutput releaseObjectHandle(ProcessIsolate processIsolate, BinaryInput binaryInput) {
            long objectHandle = binaryInput.readLong();
            int result;
            // Any Throwable from remove becomes status 1 in the reply rather than an exception on
            // the sender.
            try {
                ReferenceHandles.remove(objectHandle);
                result = 0;
            } catch (Throwable throwable) {
                result = 1;
            }
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(result);
            return binaryOutput;
        }

    }

    /**
     * Host-side native declarations. Their JNI symbol names, with $ encoded as _00024, match the
     * CEntryPoint names in HSToNativeFactoryEndPoint, so each call crosses into the loaded isolate
     * library.
     */
    private static final class HSToNativeFactoryStartPoint {

        static native long createIsolate();

        static native long getIsolate(long isolateThreadAddress);

        static native long initializeIsolate(long isolateThreadId);

        static native long attachIsolate(long isolateAddress);

        static native int detachIsolate(long isolateThread);

        static native int tearDownIsolate(long isolateThread);

        static native int releaseObjectHandle(long isolateThread, long handle);
    }

    /**
     * Guest-side entry points. The ones marked with a builtin are supplied by the native image
     * runtime: create, get, attach, detach and tear down. Every entry point is included only when
     * PolyglotIsolateGuestFeatureEnabled applies.
     */
    @SuppressWarnings({"unchecked"})
    private static final class HSToNativeFactoryEndPoint {

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_PolyglotIsolateForeignFactoryGen_00024HSToNativeFactoryStartPoint_createIsolate", builtin = CEntryPoint.Builtin.CREATE_ISOLATE, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native long createIsolate(JNI.JNIEnv jniEnv, JNI.JClass jniClazz);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_PolyglotIsolateForeignFactoryGen_00024HSToNativeFactoryStartPoint_getIsolate", builtin = CEntryPoint.Builtin.GET_ISOLATE, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native long getIsolate(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread);

        // Opens a JNI method scope, records the calling VM through HSIsolate.create, and returns a
        // new handle to the services singleton. Any Throwable yields 0, which
        // create(NativeIsolateConfig) reports as a failed initialization.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_PolyglotIsolateForeignFactoryGen_00024HSToNativeFactoryStartPoint_initializeIsolate", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long initializeIsolate(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("PolyglotIsolateForeignFactoryGen$HSToNativeFactoryStartPoint::initializeIsolate", jniEnv)) {
                HSIsolate.create(jniEnv);
                return ReferenceHandles.create(GuestPolyglotIsolateServices.getInstance());
            } catch (Throwable t) {
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_PolyglotIsolateForeignFactoryGen_00024HSToNativeFactoryStartPoint_attachIsolate", builtin = CEntryPoint.Builtin.ATTACH_THREAD, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native long attachIsolate(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateContext long isolate);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_PolyglotIsolateForeignFactoryGen_00024HSToNativeFactoryStartPoint_detachIsolate", builtin = CEntryPoint.Builtin.DETACH_THREAD, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native int detachIsolate(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_PolyglotIsolateForeignFactoryGen_00024HSToNativeFactoryStartPoint_tearDownIsolate", builtin = CEntryPoint.Builtin.TEAR_DOWN_ISOLATE, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native int tearDownIsolate(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread);

        // Returns 0 when the handle is removed and -1 when removal throws. The process path
        // reports the same failure as 1.
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_PolyglotIsolateForeignFactoryGen_00024HSToNativeFactoryStartPoint_releaseObjectHandle", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int releaseObjectHandle(JNI.JNIEnv jniEnv, JNI.JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long handle) {
            try {
                ReferenceHandles.remove(handle);
                return 0;
            } catch (Throwable t) {
                return -1;
            }
        }
    }
}
