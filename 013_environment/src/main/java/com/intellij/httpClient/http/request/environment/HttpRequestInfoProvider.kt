/*
 * Works out what a run block or HTTP request should execute and builds the run infos for a
 * request. getFromRunBlock either takes every execution block of an included file or finds one
 * named request through the file's import blocks. Each result is paired with an include
 * substitutor derived from the caller's substitutor. getRunRequestInfos runs in stages: it reads
 * the pre-request handler in a read action, fetches session variables outside it, then reads the
 * request again to expand list variables into one run info per substitutor. findPsiFile resolves
 * include paths for both lookups.
 */
package com.intellij.httpClient.http.request.environment

import com.intellij.execution.ExecutionException
import com.intellij.httpClient.execution.HttpClientExecutorBundle
import com.intellij.httpClient.http.request.HttpRequestNameSupport
import com.intellij.httpClient.http.request.HttpRequestPsiFile
import com.intellij.httpClient.http.request.HttpRequestPsiUtils
import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.httpClient.http.request.psi.HttpImportBlock
import com.intellij.httpClient.http.request.psi.HttpIncludeFilePath
import com.intellij.httpClient.http.request.psi.HttpRequest
import com.intellij.httpClient.http.request.psi.HttpRequestBlock
import com.intellij.httpClient.http.request.psi.HttpRequestName
import com.intellij.httpClient.http.request.psi.HttpRunBlock
import com.intellij.httpClient.http.request.run.HttpRequestExecutionHelperService
import com.intellij.httpClient.http.request.run.info.HttpRunRequestInfo
import com.intellij.httpClient.http.request.run.info.createHttpRunRequestInfo
import com.intellij.httpClient.http.request.run.info.createPreRequestHandler
import com.intellij.httpClient.http.request.run.info.httpClientRequestElementsProvider
import com.intellij.httpClient.http.request.substitution.HttpRequestListVariableSubstitutor
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableRootSubstitutor
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSessionSubstitutorImpl
import com.intellij.httpClient.http.request.substitution.SubstitutionVariableInfo
import com.intellij.httpClient.http.request.substitution.createIncludeSubstitutor
import com.intellij.httpClient.http.request.substitution.createSessionSubstitutor
import com.intellij.httpClient.http.request.substitution.tryToFindVariableSubstitution
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpListVariableSubstitutionInfo
import com.intellij.openapi.application.readAction
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.annotations.ApiStatus

/**
 * An include path takes precedence over a request name, so a run block with both only runs the
 * included file. runProcessingFiles holds the files already being processed by the caller, so
 * re-including one of them fails instead of recursing.
 */
@RequiresReadLock
fun getFromRunBlock(
  runBlock: HttpRunBlock,
  substitutor: HttpRequestVariableRootSubstitutor,
  runProcessingFiles: Set<HttpRequestPsiFile>
): List<HttpExecutionBlockWithSubstitutor> {
  val filePath = runBlock.includeFilePath
  if (filePath != null) {
    // findPsiFile yields null both when the path does not resolve and when it resolves to
    // something other than an HTTP request file, so both cases give this error.
    val file: HttpRequestPsiFile = findPsiFile(filePath) ?: throw ExecutionException(
      HttpClientExecutorBundle.message("http.client.request.no.file.error", filePath.text)
    )
    if (runProcessingFiles.contains(file)) {
      throw ExecutionException(
        HttpClientExecutorBundle.message("http.client.request.fil.already.in.processing.error", filePath.text)
      )
    }

    val executionBlocks = HttpRequestPsiUtils.getExecutionBlocks(file)
    // All blocks of the included file share one substitutor, built for that file and this run
    // block.
    val includeSubstitutor = createIncludeSubstitutor(substitutor, file, runBlock)
    return executionBlocks.map { HttpExecutionBlockWithSubstitutor(it, includeSubstitutor) }
  }
  else {
    // A run block with neither an include path nor a request name runs nothing.
    val requestName = runBlock.requestName ?: return emptyList()
    val containingFile = requestName.containingFile
    if (containingFile !is HttpRequestPsiFile) return emptyList()

    val imports = getImports(containingFile)
    // Only the first match is used, in import order, so a name declared in several imported files
    // resolves to the earliest import.
    val firstRequest = getRequestsFromImports(requestName, imports).firstOrNull()
    if (firstRequest != null) {
      val containingFile = firstRequest.containingFile
      // The substitutor is built for the imported file that holds the match, not for the file
      // holding the run block.
      val includeSubstitutor = createIncludeSubstitutor(substitutor, containingFile as HttpRequestPsiFile, runBlock)
      val requestBlock = PsiTreeUtil.getParentOfType(firstRequest, HttpRequestBlock::class.java)
      // A match with no enclosing request block falls through to the empty list at the end.
      if (requestBlock != null) {
        return listOf(HttpExecutionBlockWithSubstitutor(requestBlock, includeSubstitutor))
      }
    }
    else {
      // The error lists every import path, comma-joined, for example "a.http,b.http", or an empty
      // list when the file has no imports.
      val filePaths = imports.joinToString(",") { it.includeFilePath.presentablePath }
      throw ExecutionException(HttpClientExecutorBundle.message("http.client.request.no.request.error", requestName.name, filePaths))
    }
  }
  return emptyList()
}

fun getImports(file: HttpRequestPsiFile): List<HttpImportBlock> = PsiTreeUtil.findChildrenOfType(file, HttpImportBlock::class.java).toList()

/**
 * Collects matches from all imports. An import whose path does not resolve adds nothing, and a
 * request with no declared name never matches.
 */
fun getRequestsFromImports(requestName: HttpRequestName, imports: List<HttpImportBlock>): List<HttpRequest> {
  return imports.flatMap {
    val includeFilePath = it.includeFilePath
    val file = findPsiFile(includeFilePath) ?: return@flatMap emptyList()
    HttpRequestPsiUtils.getRequestBlocks(file)
      .map { it.request }
      .filter {
        val declaredName = HttpRequestNameSupport.getDeclaredName(it)
        if (declaredName != null && declaredName == requestName.name) {
          return@filter true
        }
        return@filter false
      }
  }
}

@ApiStatus.Internal
suspend fun getRunRequestInfos(
  pointer: SmartPsiElementPointer<HttpRequest>,
  substitutor: HttpRequestVariableRootSubstitutor
): List<HttpRunRequestInfo> {
  val sessionSubstitutor = createSessionSubstitutor(substitutor)

  // Yields null when the pointer's element is gone or the request has no pre-request handler,
  // which skips the session step below.
  val handlerWithElement = readAction {
    pointer.element?.preRequestHandler?.run { createPreRequestHandler(this) }?.let {
      it to httpClientRequestElementsProvider(pointer, sessionSubstitutor)
    }
  }
  // Session variables are resolved outside the read action
  handlerWithElement?.let { (handler, elementsProvider) ->
    sessionSubstitutor.sessionVariables = handler.getSessionVariables(elementsProvider, pointer.project)
  }

  // The element is read again from the pointer because the earlier read action has ended. If it is
  // gone by now, the result is empty.
  return readAction {
    pointer.element?.let { request ->
      val listSubstitutors = sessionSubstitutor.getListSubstitutors(request)
      // Without list variables, the request gets one run info with the session substitutor.
      // Otherwise, it gets one run info per list substitutor.
      if (listSubstitutors.isEmpty()) {
        listOf(createHttpRunRequestInfo(request, pointer, sessionSubstitutor))
      }
      else {
        listSubstitutors.map { createHttpRunRequestInfo(request, pointer, it) }
      }
    } ?: emptyList()
  }
}

fun createListSubstitutors(
  names: List<HttpVariableNameInfo>,
  envContext: HttpClientEnvContext,
  substitutor: HttpRequestVariableSessionSubstitutorImpl
): List<HttpRequestListVariableSubstitutor> {
  // Names with no substitution, or whose substitution is not a list, are dropped.
  val listInfos = names
    .mapNotNull { tryToFindVariableSubstitution(it, envContext) }
    .filterIsInstance<HttpListVariableSubstitutionInfo>()
  if (listInfos.isEmpty()) return emptyList()

  // One substitutor per index up to the longest list; shorter lists yield null values
  val maxSize = listInfos.maxOf { it.variableValues.size }
  // Lists that are all empty produce no substitutors.
  if (maxSize == 0) return emptyList()

  // With lists of sizes 3 and 1, maxSize is 3, giving indices 0, 1 and 2. At indices 1 and 2, the
  // shorter list maps its name to null. If two infos share a name, associate keeps the later one.
  return (0 until maxSize).map { index ->
    val substitutions = listInfos.associate {
      it.variableNameInfo.name to SubstitutionVariableInfo(it.variableNameInfo, it.variableValues.getOrNull(index))
    }
    HttpRequestListVariableSubstitutor(substitutor, substitutions, index)
  }
}

fun findPsiFile(filePath: HttpIncludeFilePath): HttpRequestPsiFile? {
  // Returns null when the helper service is unavailable or the path does not resolve.
  val psiFileSystemItem = HttpRequestExecutionHelperService.getInstance()?.resolveRunFilePath(filePath) ?: return null
  return psiFileSystemItem as? HttpRequestPsiFile
}
