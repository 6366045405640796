/*
 * Holds only annotations, which configure the cross-isolate factories for HotSpot-to-native,
 * native-to-native and process-to-process links. All three use the same marshaller configuration
 * and start from ForeignPolyglotIsolateServices. The two native factories share an include guard
 * and an isolate handler. The process factory instead lists every service that can cross a process
 * boundary. Through PolyglotIsolateForeignFactoryGen.lookupServiceId, such a service gets the id
 * that ForeignStringPredicateGen shifts into the upper 16 bits of its message ids.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.GenerateHotSpotToNativeFactory;
import graal.graalvm.nativebridge.GenerateNativeToNativeFactory;
import graal.graalvm.nativebridge.GenerateProcessToProcessFactory;

/**
 * The include class is the same feature check that ForeignStringPredicateGen uses to turn off
 * native-to-HotSpot start points. The services array is the full set of interfaces the
 * process-to-process link can dispatch. Adding a foreign interface that must work across processes
 * means listing it here so it gets a service id.
 */
@GenerateHotSpotToNativeFactory(marshallers = PolyglotMarshallerConfig.class, //
                initialService = ForeignPolyglotIsolateServices.class, //
                include = PolyglotIsolateGuestFeatureEnabled.class, //
                isolateHandler = PolyglotNativeIsolateHandler.class)
@GenerateNativeToNativeFactory(marshallers = PolyglotMarshallerConfig.class, //
                initialService = ForeignPolyglotIsolateServices.class, //
                include = PolyglotIsolateGuestFeatureEnabled.class, //
                isolateHandler = PolyglotNativeIsolateHandler.class)
@GenerateProcessToProcessFactory(marshallers = PolyglotMarshallerConfig.class, //
                initialService = ForeignPolyglotIsolateServices.class, //
                services = {
                                ForeignContextDispatch.class,
                                ForeignDirectoryStream.class,
                                ForeignDirectoryStreamFilter.class,
                                ForeignEngineDispatch.class,
                                ForeignExecutionEventConsumer.class,
                                ForeignExecutionEventDispatch.class,
                                ForeignExecutionListenerDispatch.class,
                                ForeignFileSystem.class,
                                ForeignHostLanguageService.class,
                                ForeignInputStream.class,
                                ForeignInstrumentDispatch.class,
                                ForeignIsolateSourceCache.class,
                                ForeignLanguageDispatch.class,
                                ForeignLogHandler.class,
                                ForeignMessageEndpoint.class,
                                ForeignMessageTransport.class,
                                ForeignOptionConverter.class,
                                ForeignOptionDescriptorIterator.class,
                                ForeignOptionDescriptors.class,
                                ForeignOptionValidator.class,
                                ForeignOutputStream.class,
                                ForeignPath.class,
                                ForeignPathIterator.class,
                                ForeignPolyglotHostService.class,
                                ForeignPolyglotHostServices.class,
                                ForeignPolyglotIsolateServices.class,
                                ForeignProcess.class,
                                ForeignProcessHandler.class,
                                ForeignReader.class,
                                ForeignReflectionLibraryDispatch.class,
                                ForeignSeekableByteChannel.class,
                                ForeignSourceDispatch.class,
                                ForeignSourcePredicate.class,
                                ForeignSourceSectionDispatch.class,
                                ForeignStringPredicate.class,
                                ProcessReflectionLibrarySupport.class,
                })
final class PolyglotIsolateForeignFactory {
}
