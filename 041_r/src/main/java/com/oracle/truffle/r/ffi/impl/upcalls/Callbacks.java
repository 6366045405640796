/*
 * Pairs each named native entry with a signature string in Truffle NFI syntax, "(argument types) :
 * return type", and a TruffleObject kept in the mutable call field. The signature is fixed when
 * each constant is built, but call stays null until createCalls runs and stores, for each constant
 * it lists, a new object of the class named after that constant with a Call suffix, all built from
 * one shared UpCallsRFFI instance. Enum constants are JVM-wide singletons, so the call objects are
 * global state, and createCalls has to run before any code reads a call field. Adding an entry
 * takes three matching edits: the constant, its signature, and its assignment in createCalls.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.interop.TruffleObject;

// Checkstyle: ignore
public enum Callbacks {
    /**
     * Each signature lists its argument types in parentheses, then a colon and the return type;
     * this one takes one pointer and returns a signed 32-bit int. The table uses only pointer,
     * sint32, sint64, uint8, double, string and void. The string is never checked by the Java
     * compiler, so a signature that disagrees with how native code declares or calls the entry,
     * for example sint32 where a 64-bit value is passed, surfaces only at run time.
     */
    ALTREP("(pointer) : sint32"),
    /**
     * The accessors from ATTRIB through CDR all share the shape one pointer in, one pointer out.
     * Pointer arguments and results are opaque native handles to NFI, so nothing in this table
     * records which kind of object a given handle must be; that contract lives in the wrapper
     * class stored in call.
     */
    ATTRIB("(pointer) : pointer"),
    BODY("(pointer) : pointer"),
    CAAR("(pointer) : pointer"),
    CAD4R("(pointer) : pointer"),
    CADDDR("(pointer) : pointer"),
    CADDR("(pointer) : pointer"),
    CADR("(pointer) : pointer"),
    CAR("(pointer) : pointer"),
    CDAR("(pointer) : pointer"),
    CDDDR("(pointer) : pointer"),
    CDDR("(pointer) : pointer"),
    CDR("(pointer) : pointer"),
    CLOENV("(pointer) : pointer"),
    COMPLEX("(pointer) : pointer"),
    /**
     * The element getters differ only in return type: COMPLEX_ELT, STRING_ELT and VECTOR_ELT
     * return pointer, INTEGER_ELT, LOGICAL_ELT and RAW_ELT return sint32, and REAL_ELT returns
     * double. All take their second argument as sint64, so an index such as 3000000000, above the
     * int maximum of 2147483647, crosses this boundary without being cut to 32 bits.
     */
    COMPLEX_ELT("(pointer, sint64) : pointer"),
    /**
     * The five GET_REGION entries for complex, integer, logical, raw and real all share (pointer,
     * sint64, sint64, pointer) : sint64. The two middle values and the result stay 64-bit wide,
     * and the trailing pointer is handed over as a raw native handle that NFI does not convert.
     */
    COMPLEX_GET_REGION("(pointer, sint64, sint64, pointer) : sint64"),
    /**
     * Returns a pointer like FASTR_DATAPTR below; both take a single handle, so the two differ
     * only in the wrapper object createCalls stores for them.
     */
    DATAPTR_OR_NULL("(pointer) : pointer"),
    /**
     * Two handles in and nothing returned, so any effect of this entry is a side effect on its
     * arguments or on shared state.
     */
    DUPLICATE_ATTRIB("(pointer, pointer) : void"),
    /**
     * Takes four handles and returns one; it is the only four-pointer entry that starts with an
     * upper-case name followed by lower-case letters, which places it between DUPLICATE_ATTRIB and
     * ENCLOS in character-code order.
     */
    DispatchPRIMFUN("(pointer, pointer, pointer, pointer) : pointer"),
    ENCLOS("(pointer) : pointer"),
    FASTR_DATAPTR("(pointer) : pointer"),
    /**
     * Unlike its neighbours it returns a sint32 rather than a pointer, so the native side reads a
     * plain integer result.
     */
    FASTR_getConnectionChar("(pointer) : sint32"),
    FORMALS("(pointer) : pointer"),
    /**
     * GetRNGstate and PutRNGstate take no arguments and return nothing; the random draw entries
     * unif_rand, norm_rand and exp_rand further down are likewise argument-free but return double.
     */
    GetRNGstate("() : void"),
    INTEGER("(pointer) : pointer"),
    INTEGER_ELT("(pointer, sint64) : sint32"),
    INTEGER_GET_REGION("(pointer, sint64, sint64, pointer) : sint64"),
    /**
     * The IS_SORTED and NO_NA entries for integer, logical, real and string all map one handle to
     * a sint32.
     */
    INTEGER_IS_SORTED("(pointer) : sint32"),
    INTEGER_NO_NA("(pointer) : sint32"),
    IS_S4_OBJECT("(pointer) : sint32"),
    /**
     * LENGTH, LEVELS, NAMED and OBJECT each return sint32, while the matching setters SETLENGTH,
     * SETLEVELS, SET_NAMED_FASTR and SET_OBJECT take (pointer, sint32) and return void.
     */
    LENGTH("(pointer) : sint32"),
    LEVELS("(pointer) : sint32"),
    LOGICAL("(pointer) : pointer"),
    LOGICAL_ELT("(pointer, sint64) : sint32"),
    LOGICAL_GET_REGION("(pointer, sint64, sint64, pointer) : sint64"),
    LOGICAL_IS_SORTED("(pointer) : sint32"),
    LOGICAL_NO_NA("(pointer) : sint32"),
    /**
     * The setter paired with NAMED is declared as SET_NAMED_FASTR, so a search for a same-named
     * setter will not find it.
     */
    NAMED("(pointer) : sint32"),
    OBJECT("(pointer) : sint32"),
    /**
     * PRCODE, PRENV and PRVALUE return handles, while PRSEEN in this group returns sint32.
     */
    PRCODE("(pointer) : pointer"),
    PRENV("(pointer) : pointer"),
    PRINTNAME("(pointer) : pointer"),
    /**
     * Returns sint32, unlike the other PR-prefixed getters around it, which all return pointer.
     */
    PRSEEN("(pointer) : sint32"),
    PRVALUE("(pointer) : pointer"),
    /**
     * Counterpart of GetRNGstate above with the identical empty signature, so the two can only be
     * told apart by which wrapper object createCalls stores.
     */
    PutRNGstate("() : void"),
    RAW("(pointer) : pointer"),
    RAW_ELT("(pointer, sint64) : sint32"),
    RAW_GET_REGION("(pointer, sint64, sint64, pointer) : sint64"),
    /**
     * RDEBUG and RSTEP return sint32; their setters SET_RDEBUG and SET_RSTEP take (pointer,
     * sint32) : void, so a value read here can be passed back unchanged.
     */
    RDEBUG("(pointer) : sint32"),
    REAL("(pointer) : pointer"),
    REAL_ELT("(pointer, sint64) : double"),
    REAL_GET_REGION("(pointer, sint64, sint64, pointer) : sint64"),
    REAL_IS_SORTED("(pointer) : sint32"),
    REAL_NO_NA("(pointer) : sint32"),
    RSTEP("(pointer) : sint32"),
    /**
     * Zero-argument handle getters: R_BaseEnv, R_BaseNamespace, R_GlobalContext, R_GlobalEnv,
     * R_Home, R_MethodsNamespace, R_NamespaceRegistry, R_TempDir, R_ToplevelExec,
     * R_getGlobalFunctionContext and getEmbeddingDLLInfo all have the signature () : pointer.
     */
    R_BaseEnv("() : pointer"),
    R_BaseNamespace("() : pointer"),
    /**
     * Shares (pointer, pointer) with R_LockBinding and R_unLockBinding, but only this one returns
     * a value, a sint32.
     */
    R_BindingIsLocked("(pointer, pointer) : sint32"),
    /**
     * Returns pointer rather than string, so NFI hands the result back as a raw address and does
     * no string conversion on it.
     */
    R_CHAR("(pointer) : pointer"),
    /**
     * Three sint32 arguments and no result; it is the only entry taking exactly three integers and
     * nothing else.
     */
    R_CleanUp("(sint32, sint32, sint32) : void"),
    /**
     * The address comes back as a sint64, while R_SetExternalPtrAddr takes its new address as a
     * pointer, so the getter and setter use different NFI types for the same slot.
     */
    R_ExternalPtrAddr("(pointer) : sint64"),
    R_ExternalPtrProtected("(pointer) : pointer"),
    R_ExternalPtrTag("(pointer) : pointer"),
    R_FindNamespace("(pointer) : pointer"),
    /**
     * Takes a sint32, the same type that R_ReadConnection and R_WriteConnection take first.
     */
    R_GetConnection("(sint32) : pointer"),
    R_GlobalContext("() : pointer"),
    R_GlobalEnv("() : pointer"),
    /**
     * R_Home returns pointer while R_HomeDir on the next line returns string; with string, NFI
     * converts the result to a string for the caller instead of handing over a raw address.
     */
    R_Home("() : pointer"),
    R_HomeDir("() : string"),
    R_Interactive("() : sint32"),
    /**
     * The unlock counterpart is spelled R_unLockBinding, with a lower-case u and an upper-case L,
     * and sits far down the table in character-code order.
     */
    R_LockBinding("(pointer, pointer) : void"),
    R_MakeActiveBinding("(pointer, pointer, pointer) : void"),
    /**
     * Three handles in, one out; the matching getters R_ExternalPtrProtected and R_ExternalPtrTag
     * return pointer, and their setters take (pointer, pointer) : void.
     */
    R_MakeExternalPtr("(pointer, pointer, pointer) : pointer"),
    /**
     * R_MakeWeakRef and R_MakeWeakRefC share three leading pointers but differ in the last
     * argument, sint64 here and sint32 in the C variant, so the two are not interchangeable at the
     * NFI level.
     */
    R_MakeWeakRef("(pointer, pointer, pointer, sint64) : pointer"),
    R_MakeWeakRefC("(pointer, pointer, pointer, sint32) : pointer"),
    R_MethodsNamespace("() : pointer"),
    R_NamespaceRegistry("() : pointer"),
    R_NewHashedEnv("(pointer, pointer) : pointer"),
    /**
     * Mixes handle, sint32 and handle arguments; the middle value is passed as a plain 32-bit
     * integer.
     */
    R_ParseVector("(pointer, sint32, pointer) : pointer"),
    /**
     * R_PreserveObject and R_ReleaseObject both take one handle and return void, so the table does
     * not show any counter or result linking a preserve to its release.
     */
    R_PreserveObject("(pointer) : void"),
    R_PromiseExpr("(pointer) : pointer"),
    /**
     * Returns a sint32, the same type R_Reprotect takes as its second argument, so the value from
     * here can be handed to R_Reprotect without conversion.
     */
    R_ProtectWithIndex("(pointer) : sint32"),
    /**
     * R_ReadConnection and R_WriteConnection share (sint32, sint64, sint32) : sint32; the middle
     * argument is 64-bit, so a 64-bit address or size passes without narrowing.
     */
    R_ReadConnection("(sint32, sint64, sint32) : sint32"),
    R_ReleaseObject("(pointer) : void"),
    R_Reprotect("(pointer, sint32) : void"),
    R_SetExternalPtrAddr("(pointer, pointer) : void"),
    R_SetExternalPtrProtected("(pointer, pointer) : void"),
    R_SetExternalPtrTag("(pointer, pointer) : void"),
    R_TempDir("() : pointer"),
    R_ToplevelExec("() : pointer"),
    /**
     * R_WeakRefKey and R_WeakRefValue each map one handle to one handle, matching the handle
     * returned by R_MakeWeakRef.
     */
    R_WeakRefKey("(pointer) : pointer"),
    R_WeakRefValue("(pointer) : pointer"),
    R_WriteConnection("(sint32, sint64, sint32) : sint32"),
    /**
     * Both arguments are sint32, so sizes reach this entry as 32-bit values.
     */
    R_alloc("(sint32, sint32) : pointer"),
    /**
     * R_altrep_data1 and R_altrep_data2 return handles; their setters R_set_altrep_data1 and
     * R_set_altrep_data2 take (pointer, pointer) : void.
     */
    R_altrep_data1("(pointer) : pointer"),
    R_altrep_data2("(pointer) : pointer"),
    /**
     * Returns uint8, as do Rf_NonNullStringMatch and isSeekable, whereas R_has_slot, the IS_SORTED
     * and NO_NA entries and the Rf_is entries return sint32.
     */
    R_altrep_inherits("(pointer, pointer) : uint8"),
    R_compute_identical("(pointer, pointer, sint32) : sint32"),
    /**
     * R_do_MAKE_CLASS and R_getClassDef take a string, so NFI converts the native character data
     * to a string on entry, while R_do_new_object and R_do_slot pass only handles.
     */
    R_do_MAKE_CLASS("(string) : pointer"),
    R_do_new_object("(pointer) : pointer"),
    /**
     * R_do_slot and R_do_slot_assign return handles, while R_has_slot with the same two handles
     * returns sint32.
     */
    R_do_slot("(pointer, pointer) : pointer"),
    R_do_slot_assign("(pointer, pointer, pointer) : pointer"),
    /**
     * Three handles plus a sint32 in third position, returning a handle.
     */
    R_forceAndCall("(pointer, pointer, sint32, pointer) : pointer"),
    R_getClassDef("(string) : pointer"),
    /**
     * The context getters R_getContextCall, R_getContextEnv, R_getContextFun, R_getContextSrcRef
     * and R_getParentFunctionContext each take one handle and return one, so a context handle from
     * R_GlobalContext or R_getGlobalFunctionContext can be fed back into any of them.
     */
    R_getContextCall("(pointer) : pointer"),
    R_getContextEnv("(pointer) : pointer"),
    R_getContextFun("(pointer) : pointer"),
    R_getContextSrcRef("(pointer) : pointer"),
    R_getGlobalFunctionContext("() : pointer"),
    R_getParentFunctionContext("(pointer) : pointer"),
    R_has_slot("(pointer, pointer) : sint32"),
    /**
     * R_insideBrowser takes nothing, R_isEqual two handles and R_isGlobal one, and all three
     * return sint32.
     */
    R_insideBrowser("() : sint32"),
    R_isEqual("(pointer, pointer) : sint32"),
    R_isGlobal("(pointer) : sint32"),
    /**
     * One handle and two sint32 values in, one handle out.
     */
    R_lsInternal3("(pointer, sint32, sint32) : pointer"),
    /**
     * Six make_alt class entries, for complex, integer, logical, raw, real and string, share
     * (string, string, pointer) : pointer: two strings converted by NFI plus one raw handle,
     * returning a handle.
     */
    R_make_altcomplex_class("(string, string, pointer) : pointer"),
    R_make_altinteger_class("(string, string, pointer) : pointer"),
    R_make_altlogical_class("(string, string, pointer) : pointer"),
    R_make_altraw_class("(string, string, pointer) : pointer"),
    R_make_altreal_class("(string, string, pointer) : pointer"),
    R_make_altstring_class("(string, string, pointer) : pointer"),
    /**
     * Five arguments ending in a string, so the last one is converted by NFI while the first stays
     * a raw handle.
     */
    R_nchar("(pointer, sint32, sint32, sint32, string) : sint32"),
    R_new_altrep("(pointer, pointer, pointer) : pointer"),
    /**
     * Three NFI strings and one handle in, a handle out; the only entry with three string
     * arguments.
     */
    R_new_custom_connection("(string, string, string, pointer) : pointer"),
    /**
     * Every R_set_alt..._method entry from here through R_set_altvec_Extract_subset_method is
     * (pointer, pointer) : void. Integer and real get Elt, Get_region, Is_sorted, Max, Min, No_NA
     * and Sum; logical gets the same set without Max and Min; raw and complex get only Elt and
     * Get_region; string gets Elt, Is_sorted, No_NA and Set_elt.
     */
    R_set_altcomplex_Elt_method("(pointer, pointer) : void"),
    R_set_altcomplex_Get_region_method("(pointer, pointer) : void"),
    R_set_altinteger_Elt_method("(pointer, pointer) : void"),
    R_set_altinteger_Get_region_method("(pointer, pointer) : void"),
    R_set_altinteger_Is_sorted_method("(pointer, pointer) : void"),
    R_set_altinteger_Max_method("(pointer, pointer) : void"),
    R_set_altinteger_Min_method("(pointer, pointer) : void"),
    R_set_altinteger_No_NA_method("(pointer, pointer) : void"),
    R_set_altinteger_Sum_method("(pointer, pointer) : void"),
    R_set_altlogical_Elt_method("(pointer, pointer) : void"),
    R_set_altlogical_Get_region_method("(pointer, pointer) : void"),
    R_set_altlogical_Is_sorted_method("(pointer, pointer) : void"),
    R_set_altlogical_No_NA_method("(pointer, pointer) : void"),
    R_set_altlogical_Sum_method("(pointer, pointer) : void"),
    R_set_altraw_Elt_method("(pointer, pointer) : void"),
    R_set_altraw_Get_region_method("(pointer, pointer) : void"),
    R_set_altreal_Elt_method("(pointer, pointer) : void"),
    R_set_altreal_Get_region_method("(pointer, pointer) : void"),
    R_set_altreal_Is_sorted_method("(pointer, pointer) : void"),
    R_set_altreal_Max_method("(pointer, pointer) : void"),
    R_set_altreal_Min_method("(pointer, pointer) : void"),
    R_set_altreal_No_NA_method("(pointer, pointer) : void"),
    R_set_altreal_Sum_method("(pointer, pointer) : void"),
    /**
     * The altrep-level setters for Coerce, Duplicate, DuplicateEX, Inspect, Length,
     * Serialized_state, Unserialize and UnserializeEX use the same two-handle void signature as
     * the vector-kind setters above.
     */
    R_set_altrep_Coerce_method("(pointer, pointer) : void"),
    R_set_altrep_DuplicateEX_method("(pointer, pointer) : void"),
    R_set_altrep_Duplicate_method("(pointer, pointer) : void"),
    R_set_altrep_Inspect_method("(pointer, pointer) : void"),
    R_set_altrep_Length_method("(pointer, pointer) : void"),
    R_set_altrep_Serialized_state_method("(pointer, pointer) : void"),
    R_set_altrep_UnserializeEX_method("(pointer, pointer) : void"),
    R_set_altrep_Unserialize_method("(pointer, pointer) : void"),
    R_set_altrep_data1("(pointer, pointer) : void"),
    R_set_altrep_data2("(pointer, pointer) : void"),
    R_set_altstring_Elt_method("(pointer, pointer) : void"),
    R_set_altstring_Is_sorted_method("(pointer, pointer) : void"),
    R_set_altstring_No_NA_method("(pointer, pointer) : void"),
    R_set_altstring_Set_elt_method("(pointer, pointer) : void"),
    /**
     * The altvec setters Dataptr, Dataptr_or_null and Extract_subset complete the method-setter
     * block with the same (pointer, pointer) : void shape.
     */
    R_set_altvec_Dataptr_method("(pointer, pointer) : void"),
    R_set_altvec_Dataptr_or_null_method("(pointer, pointer) : void"),
    R_set_altvec_Extract_subset_method("(pointer, pointer) : void"),
    /**
     * Compared with Rf_eval, which takes two handles, this takes a third handle and a trailing
     * sint32.
     */
    R_tryEval("(pointer, pointer, pointer, sint32) : pointer"),
    R_unLockBinding("(pointer, pointer) : void"),
    /**
     * One handle in, one out, like Rf_PairToVectorList and Rf_VectorToPairList below.
     */
    Rf_GetOption1("(pointer) : pointer"),
    Rf_NonNullStringMatch("(pointer, pointer) : uint8"),
    /**
     * Rf_PairToVectorList and Rf_VectorToPairList have the same signature in opposite directions.
     */
    Rf_PairToVectorList("(pointer) : pointer"),
    Rf_PrintValue("(pointer) : void"),
    /**
     * Rf_ScalarComplex takes two doubles, Rf_ScalarInteger, Rf_ScalarLogical and Rf_ScalarRaw take
     * a sint32, Rf_ScalarReal takes a double and Rf_ScalarString a handle; all return a handle, so
     * a raw byte reaches its constructor widened to 32 bits.
     */
    Rf_ScalarComplex("(double, double) : pointer"),
    Rf_ScalarInteger("(sint32) : pointer"),
    Rf_ScalarLogical("(sint32) : pointer"),
    Rf_ScalarRaw("(sint32) : pointer"),
    Rf_ScalarReal("(double) : pointer"),
    Rf_ScalarString("(pointer) : pointer"),
    Rf_VectorToPairList("(pointer) : pointer"),
    /**
     * Among the allocators only Rf_allocVector takes a sint64 size; Rf_allocList and Rf_allocSExp
     * take one sint32, Rf_allocMatrix three sint32 and Rf_allocArray a sint32 plus a handle.
     */
    Rf_allocArray("(sint32, pointer) : pointer"),
    Rf_allocList("(sint32) : pointer"),
    Rf_allocMatrix("(sint32, sint32, sint32) : pointer"),
    Rf_allocSExp("(sint32) : pointer"),
    Rf_allocVector("(sint32, sint64) : pointer"),
    /**
     * Both duplicate scans return sint64, so a position past the int range fits in the result; the
     * three-argument form adds a second handle before the sint32.
     */
    Rf_any_duplicated("(pointer, sint32) : sint64"),
    Rf_any_duplicated3("(pointer, pointer, sint32) : sint64"),
    /**
     * Rf_asChar and Rf_asCharacterFactor return a handle, Rf_asInteger and Rf_asLogical sint32,
     * and Rf_asReal double, so each coercion's result type is fixed here.
     */
    Rf_asChar("(pointer) : pointer"),
    Rf_asCharacterFactor("(pointer) : pointer"),
    Rf_asInteger("(pointer) : sint32"),
    Rf_asLogical("(pointer) : sint32"),
    Rf_asReal("(pointer) : double"),
    /**
     * One handle and two sint32 values in, a handle out.
     */
    Rf_asS4("(pointer, sint32, sint32) : pointer"),
    /**
     * Each _ex Bessel variant has its base entry's signature plus one trailing pointer, for
     * example Rf_bessel_j (double, double) becomes Rf_bessel_j_ex (double, double, pointer); the i
     * and k forms take three doubles, the j and y forms two.
     */
    Rf_bessel_i("(double, double, double) : double"),
    Rf_bessel_i_ex("(double, double, double, pointer) : double"),
    Rf_bessel_j("(double, double) : double"),
    Rf_bessel_j_ex("(double, double, pointer) : double"),
    Rf_bessel_k("(double, double, double) : double"),
    Rf_bessel_k_ex("(double, double, double, pointer) : double"),
    Rf_bessel_y("(double, double) : double"),
    Rf_bessel_y_ex("(double, double, pointer) : double"),
    /**
     * Rf_beta, Rf_choose, Rf_lbeta and Rf_lchoose all take two doubles and return a double.
     */
    Rf_beta("(double, double) : double"),
    Rf_choose("(double, double) : double"),
    /**
     * Rf_classgets, Rf_namesgets and Rf_lengthgets return a handle; the first two take two
     * handles, Rf_lengthgets a handle and a sint32.
     */
    Rf_classgets("(pointer, pointer) : pointer"),
    /**
     * The target is passed as a sint32, the same type TYPEOF returns and Rf_str2type produces.
     */
    Rf_coerceVector("(pointer, sint32) : pointer"),
    Rf_cons("(pointer, pointer) : pointer"),
    /**
     * Rf_copyListMatrix and Rf_copyMatrix share (pointer, pointer, sint32) : void, while
     * Rf_copyMostAttrib drops the sint32.
     */
    Rf_copyListMatrix("(pointer, pointer, sint32) : void"),
    Rf_copyMatrix("(pointer, pointer, sint32) : void"),
    Rf_copyMostAttrib("(pointer, pointer) : void"),
    /**
     * Rf_cospi, Rf_sinpi and Rf_tanpi each map one double to one double.
     */
    Rf_cospi("(double) : double"),
    /**
     * The distribution-style Rf_d entries such as Rf_dbeta, Rf_dnorm4 and Rf_dwilcox take only
     * doubles followed by one trailing sint32 and return a double, for example Rf_dbeta (double,
     * double, double, sint32) : double. Rf_defineVar, Rf_digamma, Rf_dpsifn, Rf_duplicate and
     * Rf_duplicated share the prefix but not this shape.
     */
    Rf_dbeta("(double, double, double, sint32) : double"),
    Rf_dbinom("(double, double, double, sint32) : double"),
    Rf_dcauchy("(double, double, double, sint32) : double"),
    Rf_dchisq("(double, double, sint32) : double"),
    /**
     * Rf_defineVar, Rf_setVar and Rf_gsetVar all take three handles and return void.
     */
    Rf_defineVar("(pointer, pointer, pointer) : void"),
    Rf_dexp("(double, double, sint32) : double"),
    Rf_df("(double, double, double, sint32) : double"),
    Rf_dgamma("(double, double, double, sint32) : double"),
    Rf_dgeom("(double, double, sint32) : double"),
    Rf_dhyper("(double, double, double, double, sint32) : double"),
    /**
     * The polygamma family Rf_digamma, Rf_trigamma, Rf_tetragamma and Rf_pentagamma map one double
     * to one double, and Rf_psigamma takes two doubles.
     */
    Rf_digamma("(double) : double"),
    Rf_dlnorm("(double, double, double, sint32) : double"),
    Rf_dlogis("(double, double, double, sint32) : double"),
    Rf_dnbeta("(double, double, double, double, sint32) : double"),
    Rf_dnbinom("(double, double, double, sint32) : double"),
    Rf_dnbinom_mu("(double, double, double, sint32) : double"),
    Rf_dnchisq("(double, double, double, sint32) : double"),
    Rf_dnf("(double, double, double, double, sint32) : double"),
    Rf_dnorm4("(double, double, double, sint32) : double"),
    Rf_dnt("(double, double, double, sint32) : double"),
    Rf_dpois("(double, double, sint32) : double"),
    /**
     * Returns void and takes three pointers after its four scalars, so unlike the neighbouring
     * numeric entries it delivers nothing through its return value.
     */
    Rf_dpsifn("(double, sint32, sint32, sint32, pointer, pointer, pointer) : void"),
    Rf_dsignrank("(double, double, sint32) : double"),
    Rf_dt("(double, double, sint32) : double"),
    Rf_dunif("(double, double, double, sint32) : double"),
    /**
     * Rf_duplicate and Rf_duplicated have identical signatures, (pointer, sint32) : pointer, so a
     * swap between them would not be caught by NFI.
     */
    Rf_duplicate("(pointer, sint32) : pointer"),
    Rf_duplicated("(pointer, sint32) : pointer"),
    Rf_dweibull("(double, double, double, sint32) : double"),
    Rf_dwilcox("(double, double, double, sint32) : double"),
    /**
     * Rf_error, Rf_warning and Rprintf take a single string and Rf_errorcall and Rf_warningcall
     * add a leading handle, so each receives one already-built string and no separate format
     * arguments.
     */
    Rf_error("(string) : void"),
    Rf_errorcall("(pointer, string) : void"),
    Rf_eval("(pointer, pointer) : pointer"),
    /**
     * Rf_findFun, Rf_findVar and Rf_findVarInFrame take two handles; Rf_findVarInFrame3 adds a
     * sint32.
     */
    Rf_findFun("(pointer, pointer) : pointer"),
    Rf_findVar("(pointer, pointer) : pointer"),
    Rf_findVarInFrame("(pointer, pointer) : pointer"),
    Rf_findVarInFrame3("(pointer, pointer, sint32) : pointer"),
    /**
     * Rf_fprec takes two doubles and Rf_ftrunc one, both returning a double.
     */
    Rf_fprec("(double, double) : double"),
    Rf_ftrunc("(double) : double"),
    Rf_gammafn("(double) : double"),
    /**
     * Rf_getAttrib takes two handles and returns one; Rf_setAttrib further down takes three and
     * returns void.
     */
    Rf_getAttrib("(pointer, pointer) : pointer"),
    Rf_gsetVar("(pointer, pointer, pointer) : void"),
    /**
     * A handle and an NFI string in, a sint32 out.
     */
    Rf_inherits("(pointer, string) : sint32"),
    /**
     * Rf_install takes an NFI string while Rf_installChar takes a handle, so the two reach the
     * same kind of result from different inputs.
     */
    Rf_install("(string) : pointer"),
    Rf_installChar("(pointer) : pointer"),
    /**
     * Rf_isNull, Rf_isObject and Rf_isString each map one handle to a sint32.
     */
    Rf_isNull("(pointer) : sint32"),
    Rf_isObject("(pointer) : sint32"),
    Rf_isString("(pointer) : sint32"),
    Rf_lbeta("(double, double) : double"),
    Rf_lchoose("(double, double) : double"),
    Rf_lengthgets("(pointer, sint32) : pointer"),
    /**
     * Rf_lgamma1p, Rf_lgammafn, Rf_log1pexp and Rf_log1pmx take one double, Rf_lgammafn_sign adds
     * a pointer, and Rf_logspace_add and Rf_logspace_sub take two doubles; all return a double.
     */
    Rf_lgamma1p("(double) : double"),
    Rf_lgammafn("(double) : double"),
    Rf_lgammafn_sign("(double, pointer) : double"),
    Rf_log1pexp("(double) : double"),
    Rf_log1pmx("(double) : double"),
    Rf_logspace_add("(double, double) : double"),
    Rf_logspace_sub("(double, double) : double"),
    /**
     * Takes a handle and two sint32 values rather than a string, so NFI passes the character data
     * as a raw address together with integer arguments.
     */
    Rf_mkCharLenCE("(pointer, sint32, sint32) : pointer"),
    Rf_namesgets("(pointer, pointer) : pointer"),
    /**
     * Rf_ncols and Rf_nrows map one handle to a sint32.
     */
    Rf_ncols("(pointer) : sint32"),
    Rf_nrows("(pointer) : sint32"),
    /**
     * The Rf_p distribution entries take doubles followed by two trailing sint32 values and return
     * a double, for example Rf_pnorm5 (double, double, double, sint32, sint32) : double;
     * Rf_pentagamma, Rf_pnorm_both, Rf_protect and Rf_psigamma do not follow this shape.
     */
    Rf_pbeta("(double, double, double, sint32, sint32) : double"),
    Rf_pbinom("(double, double, double, sint32, sint32) : double"),
    Rf_pcauchy("(double, double, double, sint32, sint32) : double"),
    Rf_pchisq("(double, double, sint32, sint32) : double"),
    Rf_pentagamma("(double) : double"),
    Rf_pexp("(double, double, sint32, sint32) : double"),
    Rf_pf("(double, double, double, sint32, sint32) : double"),
    Rf_pgamma("(double, double, double, sint32, sint32) : double"),
    Rf_pgeom("(double, double, sint32, sint32) : double"),
    Rf_phyper("(double, double, double, double, sint32, sint32) : double"),
    Rf_plnorm("(double, double, double, sint32, sint32) : double"),
    Rf_plogis("(double, double, double, sint32, sint32) : double"),
    Rf_pnbeta("(double, double, double, double, sint32, sint32) : double"),
    Rf_pnbinom("(double, double, double, sint32, sint32) : double"),
    Rf_pnbinom_mu("(double, double, double, sint32, sint32) : double"),
    Rf_pnchisq("(double, double, double, sint32, sint32) : double"),
    Rf_pnf("(double, double, double, double, sint32, sint32) : double"),
    Rf_pnorm5("(double, double, double, sint32, sint32) : double"),
    /**
     * Same two trailing sint32 values as Rf_pnorm5 but two pointers after the first double and a
     * void result.
     */
    Rf_pnorm_both("(double, pointer, pointer, sint32, sint32) : void"),
    Rf_pnt("(double, double, double, sint32, sint32) : double"),
    Rf_ppois("(double, double, sint32, sint32) : double"),
    /**
     * Rf_protect returns its handle, Rf_unprotect takes a sint32 count-type argument and
     * Rf_unprotect_ptr a handle; all three appear here with no shared counter visible in the
     * table.
     */
    Rf_protect("(pointer) : pointer"),
    Rf_psigamma("(double, double) : double"),
    Rf_psignrank("(double, double, sint32, sint32) : double"),
    Rf_pt("(double, double, sint32, sint32) : double"),
    /**
     * Rf_ptukey and Rf_qtukey take four doubles and two sint32, the longest argument lists among
     * the p and q entries, together with Rf_phyper, Rf_pnbeta, Rf_pnf and their q forms.
     */
    Rf_ptukey("(double, double, double, double, sint32, sint32) : double"),
    Rf_punif("(double, double, double, sint32, sint32) : double"),
    Rf_pweibull("(double, double, double, sint32, sint32) : double"),
    Rf_pwilcox("(double, double, double, sint32, sint32) : double"),
    /**
     * Every Rf_q entry from Rf_qbeta to Rf_qwilcox takes two, three or four doubles followed by
     * two sint32 values and returns a double.
     */
    Rf_qbeta("(double, double, double, sint32, sint32) : double"),
    Rf_qbinom("(double, double, double, sint32, sint32) : double"),
    Rf_qcauchy("(double, double, double, sint32, sint32) : double"),
    Rf_qchisq("(double, double, sint32, sint32) : double"),
    Rf_qexp("(double, double, sint32, sint32) : double"),
    Rf_qf("(double, double, double, sint32, sint32) : double"),
    Rf_qgamma("(double, double, double, sint32, sint32) : double"),
    Rf_qgeom("(double, double, sint32, sint32) : double"),
    Rf_qhyper("(double, double, double, double, sint32, sint32) : double"),
    Rf_qlnorm("(double, double, double, sint32, sint32) : double"),
    Rf_qlogis("(double, double, double, sint32, sint32) : double"),
    Rf_qnbeta("(double, double, double, double, sint32, sint32) : double"),
    Rf_qnbinom("(double, double, double, sint32, sint32) : double"),
    Rf_qnbinom_mu("(double, double, double, sint32, sint32) : double"),
    Rf_qnchisq("(double, double, double, sint32, sint32) : double"),
    Rf_qnf("(double, double, double, double, sint32, sint32) : double"),
    Rf_qnorm5("(double, double, double, sint32, sint32) : double"),
    Rf_qnt("(double, double, double, sint32, sint32) : double"),
    Rf_qpois("(double, double, sint32, sint32) : double"),
    Rf_qsignrank("(double, double, sint32, sint32) : double"),
    Rf_qt("(double, double, sint32, sint32) : double"),
    Rf_qtukey("(double, double, double, double, sint32, sint32) : double"),
    Rf_qunif("(double, double, double, sint32, sint32) : double"),
    Rf_qweibull("(double, double, double, sint32, sint32) : double"),
    Rf_qwilcox("(double, double, double, sint32, sint32) : double"),
    /**
     * The Rf_r entries take one to three doubles and return a double, except Rf_rmultinom.
     */
    Rf_rbeta("(double, double) : double"),
    Rf_rbinom("(double, double) : double"),
    Rf_rcauchy("(double, double) : double"),
    Rf_rchisq("(double) : double"),
    Rf_rexp("(double) : double"),
    Rf_rf("(double, double) : double"),
    Rf_rgamma("(double, double) : double"),
    Rf_rgeom("(double) : double"),
    Rf_rhyper("(double, double, double) : double"),
    Rf_rlnorm("(double, double) : double"),
    Rf_rlogis("(double, double) : double"),
    /**
     * Returns void and mixes sint32 and pointer arguments, unlike the all-double Rf_r entries
     * around it.
     */
    Rf_rmultinom("(sint32, pointer, sint32, pointer) : void"),
    Rf_rnbinom("(double, double) : double"),
    Rf_rnbinom_mu("(double, double) : double"),
    Rf_rnchisq("(double, double) : double"),
    Rf_rnorm("(double, double) : double"),
    Rf_rpois("(double) : double"),
    Rf_rsignrank("(double) : double"),
    Rf_rt("(double) : double"),
    Rf_runif("(double, double) : double"),
    Rf_rweibull("(double, double) : double"),
    Rf_rwilcox("(double, double) : double"),
    /**
     * Rf_setAttrib and Rf_setVar each take three handles and return void.
     */
    Rf_setAttrib("(pointer, pointer, pointer) : void"),
    Rf_setVar("(pointer, pointer, pointer) : void"),
    Rf_sign("(double) : double"),
    Rf_sinpi("(double) : double"),
    /**
     * The only entry mapping a string to a sint32; the result has the type Rf_coerceVector and
     * Rf_allocVector take first or second.
     */
    Rf_str2type("(string) : sint32"),
    Rf_tanpi("(double) : double"),
    Rf_tetragamma("(double) : double"),
    Rf_trigamma("(double) : double"),
    Rf_unprotect("(sint32) : void"),
    Rf_unprotect_ptr("(pointer) : void"),
    Rf_warning("(string) : void"),
    Rf_warningcall("(pointer, string) : void"),
    /**
     * Declared with one string argument, so no variadic arguments are carried by this signature.
     */
    Rprintf("(string) : void"),
    /**
     * SETCAR, SETCDR and the SETCAD entries take two handles and return a handle, while the SET_
     * entries below take two arguments and return void.
     */
    SETCAD4R("(pointer, pointer) : pointer"),
    SETCADDDR("(pointer, pointer) : pointer"),
    SETCADDR("(pointer, pointer) : pointer"),
    SETCADR("(pointer, pointer) : pointer"),
    SETCAR("(pointer, pointer) : pointer"),
    SETCDR("(pointer, pointer) : pointer"),
    /**
     * SETLENGTH, SETLEVELS and SET_TRUELENGTH take a sint32 value, the same type their getters
     * LENGTH, LEVELS and TRUELENGTH return.
     */
    SETLENGTH("(pointer, sint32) : void"),
    SETLEVELS("(pointer, sint32) : void"),
    /**
     * SET_ATTRIB, SET_BODY, SET_CLOENV, SET_ENCLOS, SET_FORMALS, SET_SYMVALUE and SET_TAG all take
     * two handles and return void.
     */
    SET_ATTRIB("(pointer, pointer) : void"),
    SET_BODY("(pointer, pointer) : void"),
    SET_CLOENV("(pointer, pointer) : void"),
    SET_ENCLOS("(pointer, pointer) : void"),
    SET_FORMALS("(pointer, pointer) : void"),
    SET_NAMED_FASTR("(pointer, sint32) : void"),
    SET_OBJECT("(pointer, sint32) : void"),
    SET_RDEBUG("(pointer, sint32) : void"),
    SET_RSTEP("(pointer, sint32) : void"),
    /**
     * SET_S4_OBJECT and UNSET_S4_OBJECT take only the handle; the state they change is read back
     * through IS_S4_OBJECT as a sint32.
     */
    SET_S4_OBJECT("(pointer) : void"),
    /**
     * SET_STRING_ELT and SET_VECTOR_ELT take a sint64 index like their getters STRING_ELT and
     * VECTOR_ELT, plus the value handle.
     */
    SET_STRING_ELT("(pointer, sint64, pointer) : void"),
    SET_SYMVALUE("(pointer, pointer) : void"),
    SET_TAG("(pointer, pointer) : void"),
    SET_TRUELENGTH("(pointer, sint32) : void"),
    /**
     * The type code is a sint32 both here and in TYPEOF's result.
     */
    SET_TYPEOF("(pointer, sint32) : void"),
    SET_VECTOR_ELT("(pointer, sint64, pointer) : void"),
    STRING_ELT("(pointer, sint64) : pointer"),
    STRING_IS_SORTED("(pointer) : sint32"),
    STRING_NO_NA("(pointer) : sint32"),
    SYMVALUE("(pointer) : pointer"),
    TAG("(pointer) : pointer"),
    TRUELENGTH("(pointer) : sint32"),
    TYPEOF("(pointer) : sint32"),
    UNSET_S4_OBJECT("(pointer) : void"),
    VECTOR_ELT("(pointer, sint64) : pointer"),
    /**
     * exp_rand, norm_rand and unif_rand take no arguments and return a double.
     */
    exp_rand("() : double"),
    /**
     * forceSymbols and useDynamicSymbols share (pointer, sint32) : sint32.
     */
    forceSymbols("(pointer, sint32) : sint32"),
    /**
     * Every gd and gdc entry from gdActivate to gdcSetLine takes a sint32 as its first argument;
     * most return void.
     */
    gdActivate("(sint32) : void"),
    gdCircle("(sint32, double, double, double) : void"),
    gdClip("(sint32, double, double, double, double) : void"),
    gdClose("(sint32) : void"),
    gdDeactivate("(sint32) : void"),
    gdFlush("(sint32, sint32) : void"),
    gdHold("(sint32) : void"),
    gdLine("(sint32, double, double, double, double) : void"),
    /**
     * gdLocator, gdMetricInfo and gdSize are the gd entries that return pointer rather than void.
     */
    gdLocator("(sint32) : pointer"),
    gdMetricInfo("(sint32, sint32) : pointer"),
    gdMode("(sint32, sint32) : void"),
    gdNewPage("(sint32, sint32, sint32) : void"),
    gdOpen("(sint32, string, double, double) : void"),
    /**
     * gdPath takes seven arguments and gdPolygon and gdPolyline four, mixing sint32 counts with
     * raw pointers that NFI does not convert.
     */
    gdPath("(sint32, sint32, pointer, sint32, pointer, pointer, sint32) : void"),
    gdPolygon("(sint32, sint32, pointer, pointer) : void"),
    gdPolyline("(sint32, sint32, pointer, pointer) : void"),
    /**
     * The longest signature in the table: ten arguments with three sint32, one pointer, five
     * doubles and a final sint32.
     */
    gdRaster("(sint32, sint32, sint32, pointer, double, double, double, double, double, sint32) : void"),
    gdRect("(sint32, double, double, double, double) : void"),
    gdSize("(sint32) : pointer"),
    /**
     * gdText takes one NFI string between its doubles; gdOpen and gdcSetFont also take one string
     * each.
     */
    gdText("(sint32, double, double, string, double, double) : void"),
    /**
     * gdcSetColor and gdcSetFill share (sint32, sint32) : void; gdcSetLine takes a double between
     * two sint32.
     */
    gdcSetColor("(sint32, sint32) : void"),
    gdcSetFill("(sint32, sint32) : void"),
    gdcSetFont("(sint32, double, double, double, sint32, string) : void"),
    gdcSetLine("(sint32, double, sint32) : void"),
    /**
     * getCCallable and registerCCallable both take two strings; registerCCallable adds a pointer
     * and returns a sint32.
     */
    getCCallable("(string, string) : pointer"),
    /**
     * getConnectionClassString, getOpenModeString and getSummaryDescription each map one handle to
     * a handle, while isSeekable returns uint8.
     */
    getConnectionClassString("(pointer) : pointer"),
    getEmbeddingDLLInfo("() : pointer"),
    getOpenModeString("(pointer) : pointer"),
    /**
     * Returns a double from a sint32 and a string, the only gd-related entry whose name does not
     * start with gd.
     */
    getStrWidth("(sint32, string) : double"),
    getSummaryDescription("(pointer) : pointer"),
    isSeekable("(pointer) : uint8"),
    /**
     * Five arguments with a sint32 in the middle, returning a handle.
     */
    match5("(pointer, pointer, sint32, pointer, pointer) : pointer"),
    norm_rand("() : double"),
    octsize("(pointer) : pointer"),
    registerCCallable("(string, string, pointer) : sint32"),
    /**
     * Two handles around two sint32 values, returning a sint32.
     */
    registerRoutines("(pointer, sint32, sint32, pointer) : sint32"),
    restoreHandlerStacks("(pointer) : void"),
    /**
     * Six arguments including one NFI string and two sint32 values, returning void.
     */
    setDotSymbolValues("(pointer, sint32, sint32, string, pointer, sint32) : void"),
    unif_rand("() : double"),
    useDynamicSymbols("(pointer, sint32) : sint32"),
    /**
     * Constants are listed in character-code order, upper-case names before lower-case ones;
     * ordinal() and values() follow declaration order, so an insertion shifts the ordinals of
     * every constant after it.
     */
    ;

    /**
     * Set once per constant by the constructor and public, so callers read it directly.
     */
    public final String nfiSignature;

    /**
     * Non-final so createCalls can fill it after class initialisation; null until then.
     * CompilationFinal lets Truffle fold the value as a constant in compiled code, so a later
     * reassignment may not be seen by code compiled before it.
     */
    @CompilerDirectives.CompilationFinal public TruffleObject call;

    /**
     * Runs once per constant during enum initialisation, and is the only place nfiSignature is
     * set.
     */
    Callbacks(String signature) {
        this.nfiSignature = signature;
    }

    /**
     * Stores one new object per constant, each built from the same upCallsRFFIImpl. It neither
     * checks existing values nor synchronises, so a second call replaces every object it assigns
     * and, with CompilationFinal, already compiled code may keep using the earlier ones.
     */
    public static void createCalls(UpCallsRFFI upCallsRFFIImpl) {
        // Each wrapper is named after its constant with a Call suffix; the object stored here is
        // what the constant's nfiSignature is paired with, so a wrapper and that signature have to
        // be changed together.
        ALTREP.call = new ALTREPCall(upCallsRFFIImpl);
        ATTRIB.call = new ATTRIBCall(upCallsRFFIImpl);
        BODY.call = new BODYCall(upCallsRFFIImpl);
        CAAR.call = new CAARCall(upCallsRFFIImpl);
        CAD4R.call = new CAD4RCall(upCallsRFFIImpl);
        CADDDR.call = new CADDDRCall(upCallsRFFIImpl);
        CADDR.call = new CADDRCall(upCallsRFFIImpl);
        CADR.call = new CADRCall(upCallsRFFIImpl);
        CAR.call = new CARCall(upCallsRFFIImpl);
        CDAR.call = new CDARCall(upCallsRFFIImpl);
        CDDDR.call = new CDDDRCall(upCallsRFFIImpl);
        CDDR.call = new CDDRCall(upCallsRFFIImpl);
        CDR.call = new CDRCall(upCallsRFFIImpl);
        CLOENV.call = new CLOENVCall(upCallsRFFIImpl);
        COMPLEX.call = new COMPLEXCall(upCallsRFFIImpl);
        COMPLEX_ELT.call = new COMPLEX_ELTCall(upCallsRFFIImpl);
        COMPLEX_GET_REGION.call = new COMPLEX_GET_REGIONCall(upCallsRFFIImpl);
        DATAPTR_OR_NULL.call = new DATAPTR_OR_NULLCall(upCallsRFFIImpl);
        DUPLICATE_ATTRIB.call = new DUPLICATE_ATTRIBCall(upCallsRFFIImpl);
        DispatchPRIMFUN.call = new DispatchPRIMFUNCall(upCallsRFFIImpl);
        ENCLOS.call = new ENCLOSCall(upCallsRFFIImpl);
        FASTR_DATAPTR.call = new FASTR_DATAPTRCall(upCallsRFFIImpl);
        FASTR_getConnectionChar.call = new FASTR_getConnectionCharCall(upCallsRFFIImpl);
        FORMALS.call = new FORMALSCall(upCallsRFFIImpl);
        GetRNGstate.call = new GetRNGstateCall(upCallsRFFIImpl);
        INTEGER.call = new INTEGERCall(upCallsRFFIImpl);
        INTEGER_ELT.call = new INTEGER_ELTCall(upCallsRFFIImpl);
        INTEGER_GET_REGION.call = new INTEGER_GET_REGIONCall(upCallsRFFIImpl);
        INTEGER_IS_SORTED.call = new INTEGER_IS_SORTEDCall(upCallsRFFIImpl);
        INTEGER_NO_NA.call = new INTEGER_NO_NACall(upCallsRFFIImpl);
        IS_S4_OBJECT.call = new IS_S4_OBJECTCall(upCallsRFFIImpl);
        LENGTH.call = new LENGTHCall(upCallsRFFIImpl);
        LEVELS.call = new LEVELSCall(upCallsRFFIImpl);
        LOGICAL.call = new LOGICALCall(upCallsRFFIImpl);
        LOGICAL_ELT.call = new LOGICAL_ELTCall(upCallsRFFIImpl);
        LOGICAL_GET_REGION.call = new LOGICAL_GET_REGIONCall(upCallsRFFIImpl);
        LOGICAL_IS_SORTED.call = new LOGICAL_IS_SORTEDCall(upCallsRFFIImpl);
        LOGICAL_NO_NA.call = new LOGICAL_NO_NACall(upCallsRFFIImpl);
        NAMED.call = new NAMEDCall(upCallsRFFIImpl);
        OBJECT.call = new OBJECTCall(upCallsRFFIImpl);
        PRCODE.call = new PRCODECall(upCallsRFFIImpl);
        PRENV.call = new PRENVCall(upCallsRFFIImpl);
        PRINTNAME.call = new PRINTNAMECall(upCallsRFFIImpl);
        PRSEEN.call = new PRSEENCall(upCallsRFFIImpl);
        PRVALUE.call = new PRVALUECall(upCallsRFFIImpl);
        PutRNGstate.call = new PutRNGstateCall(upCallsRFFIImpl);
        RAW.call = new RAWCall(upCallsRFFIImpl);
        RAW_ELT.call = new RAW_ELTCall(upCallsRFFIImpl);
        RAW_GET_REGION.call = new RAW_GET_REGIONCall(upCallsRFFIImpl);
        RDEBUG.call = new RDEBUGCall(upCallsRFFIImpl);
        REAL.call = new REALCall(upCallsRFFIImpl);
        REAL_ELT.call = new REAL_ELTCall(upCallsRFFIImpl);
        REAL_GET_REGION.call = new REAL_GET_REGIONCall(upCallsRFFIImpl);
        REAL_IS_SORTED.call = new REAL_IS_SORTEDCall(upCallsRFFIImpl);
        REAL_NO_NA.call = new REAL_NO_NACall(upCallsRFFIImpl);
        RSTEP.call = new RSTEPCall(upCallsRFFIImpl);
        // The zero-argument environment and path getters such as R_BaseEnv and R_HomeDir get their
        // wrappers here, alongside the two-handle entries.
        R_BaseEnv.call = new R_BaseEnvCall(upCallsRFFIImpl);
        R_BaseNamespace.call = new R_BaseNamespaceCall(upCallsRFFIImpl);
        R_BindingIsLocked.call = new R_BindingIsLockedCall(upCallsRFFIImpl);
        R_CHAR.call = new R_CHARCall(upCallsRFFIImpl);
        R_CleanUp.call = new R_CleanUpCall(upCallsRFFIImpl);
        R_ExternalPtrAddr.call = new R_ExternalPtrAddrCall(upCallsRFFIImpl);
        R_ExternalPtrProtected.call = new R_ExternalPtrProtectedCall(upCallsRFFIImpl);
        R_ExternalPtrTag.call = new R_ExternalPtrTagCall(upCallsRFFIImpl);
        R_FindNamespace.call = new R_FindNamespaceCall(upCallsRFFIImpl);
        R_GetConnection.call = new R_GetConnectionCall(upCallsRFFIImpl);
        R_GlobalContext.call = new R_GlobalContextCall(upCallsRFFIImpl);
        R_GlobalEnv.call = new R_GlobalEnvCall(upCallsRFFIImpl);
        R_Home.call = new R_HomeCall(upCallsRFFIImpl);
        R_HomeDir.call = new R_HomeDirCall(upCallsRFFIImpl);
        R_Interactive.call = new R_InteractiveCall(upCallsRFFIImpl);
        R_LockBinding.call = new R_LockBindingCall(upCallsRFFIImpl);
        R_MakeActiveBinding.call = new R_MakeActiveBindingCall(upCallsRFFIImpl);
        R_MakeExternalPtr.call = new R_MakeExternalPtrCall(upCallsRFFIImpl);
        R_MakeWeakRef.call = new R_MakeWeakRefCall(upCallsRFFIImpl);
        R_MakeWeakRefC.call = new R_MakeWeakRefCCall(upCallsRFFIImpl);
        R_MethodsNamespace.call = new R_MethodsNamespaceCall(upCallsRFFIImpl);
        R_NamespaceRegistry.call = new R_NamespaceRegistryCall(upCallsRFFIImpl);
        R_NewHashedEnv.call = new R_NewHashedEnvCall(upCallsRFFIImpl);
        R_ParseVector.call = new R_ParseVectorCall(upCallsRFFIImpl);
        R_PreserveObject.call = new R_PreserveObjectCall(upCallsRFFIImpl);
        R_PromiseExpr.call = new R_PromiseExprCall(upCallsRFFIImpl);
        R_ProtectWithIndex.call = new R_ProtectWithIndexCall(upCallsRFFIImpl);
        R_ReadConnection.call = new R_ReadConnectionCall(upCallsRFFIImpl);
        R_ReleaseObject.call = new R_ReleaseObjectCall(upCallsRFFIImpl);
        R_Reprotect.call = new R_ReprotectCall(upCallsRFFIImpl);
        R_SetExternalPtrAddr.call = new R_SetExternalPtrAddrCall(upCallsRFFIImpl);
        R_SetExternalPtrProtected.call = new R_SetExternalPtrProtectedCall(upCallsRFFIImpl);
        R_SetExternalPtrTag.call = new R_SetExternalPtrTagCall(upCallsRFFIImpl);
        R_TempDir.call = new R_TempDirCall(upCallsRFFIImpl);
        R_ToplevelExec.call = new R_ToplevelExecCall(upCallsRFFIImpl);
        R_WeakRefKey.call = new R_WeakRefKeyCall(upCallsRFFIImpl);
        R_WeakRefValue.call = new R_WeakRefValueCall(upCallsRFFIImpl);
        R_WriteConnection.call = new R_WriteConnectionCall(upCallsRFFIImpl);
        R_alloc.call = new R_allocCall(upCallsRFFIImpl);
        R_altrep_data1.call = new R_altrep_data1Call(upCallsRFFIImpl);
        R_altrep_data2.call = new R_altrep_data2Call(upCallsRFFIImpl);
        R_altrep_inherits.call = new R_altrep_inheritsCall(upCallsRFFIImpl);
        R_compute_identical.call = new R_compute_identicalCall(upCallsRFFIImpl);
        R_do_MAKE_CLASS.call = new R_do_MAKE_CLASSCall(upCallsRFFIImpl);
        R_do_new_object.call = new R_do_new_objectCall(upCallsRFFIImpl);
        R_do_slot.call = new R_do_slotCall(upCallsRFFIImpl);
        R_do_slot_assign.call = new R_do_slot_assignCall(upCallsRFFIImpl);
        R_forceAndCall.call = new R_forceAndCallCall(upCallsRFFIImpl);
        R_getClassDef.call = new R_getClassDefCall(upCallsRFFIImpl);
        R_getContextCall.call = new R_getContextCallCall(upCallsRFFIImpl);
        R_getContextEnv.call = new R_getContextEnvCall(upCallsRFFIImpl);
        R_getContextFun.call = new R_getContextFunCall(upCallsRFFIImpl);
        R_getContextSrcRef.call = new R_getContextSrcRefCall(upCallsRFFIImpl);
        R_getGlobalFunctionContext.call = new R_getGlobalFunctionContextCall(upCallsRFFIImpl);
        R_getParentFunctionContext.call = new R_getParentFunctionContextCall(upCallsRFFIImpl);
        R_has_slot.call = new R_has_slotCall(upCallsRFFIImpl);
        R_insideBrowser.call = new R_insideBrowserCall(upCallsRFFIImpl);
        R_isEqual.call = new R_isEqualCall(upCallsRFFIImpl);
        R_isGlobal.call = new R_isGlobalCall(upCallsRFFIImpl);
        R_lsInternal3.call = new R_lsInternal3Call(upCallsRFFIImpl);
        // The six make_alt class wrappers are built next to each other, matching their shared
        // (string, string, pointer) : pointer signature.
        R_make_altcomplex_class.call = new R_make_altcomplex_classCall(upCallsRFFIImpl);
        R_make_altinteger_class.call = new R_make_altinteger_classCall(upCallsRFFIImpl);
        R_make_altlogical_class.call = new R_make_altlogical_classCall(upCallsRFFIImpl);
        R_make_altraw_class.call = new R_make_altraw_classCall(upCallsRFFIImpl);
        R_make_altreal_class.call = new R_make_altreal_classCall(upCallsRFFIImpl);
        R_make_altstring_class.call = new R_make_altstring_classCall(upCallsRFFIImpl);
        R_nchar.call = new R_ncharCall(upCallsRFFIImpl);
        R_new_altrep.call = new R_new_altrepCall(upCallsRFFIImpl);
        R_new_custom_connection.call = new R_new_custom_connectionCall(upCallsRFFIImpl);
        // The method-setter wrappers are assigned in the same order as their constants, which
        // keeps a missing pair easy to spot.
        R_set_altcomplex_Elt_method.call = new R_set_altcomplex_Elt_methodCall(upCallsRFFIImpl);
        R_set_altcomplex_Get_region_method.call = new R_set_altcomplex_Get_region_methodCall(upCallsRFFIImpl);
        R_set_altinteger_Elt_method.call = new R_set_altinteger_Elt_methodCall(upCallsRFFIImpl);
        R_set_altinteger_Get_region_method.call = new R_set_altinteger_Get_region_methodCall(upCallsRFFIImpl);
        R_set_altinteger_Is_sorted_method.call = new R_set_altinteger_Is_sorted_methodCall(upCallsRFFIImpl);
        R_set_altinteger_Max_method.call = new R_set_altinteger_Max_methodCall(upCallsRFFIImpl);
        R_set_altinteger_Min_method.call = new R_set_altinteger_Min_methodCall(upCallsRFFIImpl);
        R_set_altinteger_No_NA_method.call = new R_set_altinteger_No_NA_methodCall(upCallsRFFIImpl);
        R_set_altinteger_Sum_method.call = new R_set_altinteger_Sum_methodCall(upCallsRFFIImpl);
        R_set_altlogical_Elt_method.call = new R_set_altlogical_Elt_methodCall(upCallsRFFIImpl);
        R_set_altlogical_Get_region_method.call = new R_set_altlogical_Get_region_methodCall(upCallsRFFIImpl);
        R_set_altlogical_Is_sorted_method.call = new R_set_altlogical_Is_sorted_methodCall(upCallsRFFIImpl);
        R_set_altlogical_No_NA_method.call = new R_set_altlogical_No_NA_methodCall(upCallsRFFIImpl);
        R_set_altlogical_Sum_method.call = new R_set_altlogical_Sum_methodCall(upCallsRFFIImpl);
        R_set_altraw_Elt_method.call = new R_set_altraw_Elt_methodCall(upCallsRFFIImpl);
        R_set_altraw_Get_region_method.call = new R_set_altraw_Get_region_methodCall(upCallsRFFIImpl);
        R_set_altreal_Elt_method.call = new R_set_altreal_Elt_methodCall(upCallsRFFIImpl);
        R_set_altreal_Get_region_method.call = new R_set_altreal_Get_region_methodCall(upCallsRFFIImpl);
        R_set_altreal_Is_sorted_method.call = new R_set_altreal_Is_sorted_methodCall(upCallsRFFIImpl);
        R_set_altreal_Max_method.call = new R_set_altreal_Max_methodCall(upCallsRFFIImpl);
        R_set_altreal_Min_method.call = new R_set_altreal_Min_methodCall(upCallsRFFIImpl);
        R_set_altreal_No_NA_method.call = new R_set_altreal_No_NA_methodCall(upCallsRFFIImpl);
        R_set_altreal_Sum_method.call = new R_set_altreal_Sum_methodCall(upCallsRFFIImpl);
        R_set_altrep_Coerce_method.call = new R_set_altrep_Coerce_methodCall(upCallsRFFIImpl);
        R_set_altrep_DuplicateEX_method.call = new R_set_altrep_DuplicateEX_methodCall(upCallsRFFIImpl);
        R_set_altrep_Duplicate_method.call = new R_set_altrep_Duplicate_methodCall(upCallsRFFIImpl);
        R_set_altrep_Inspect_method.call = new R_set_altrep_Inspect_methodCall(upCallsRFFIImpl);
        R_set_altrep_Length_method.call = new R_set_altrep_Length_methodCall(upCallsRFFIImpl);
        R_set_altrep_Serialized_state_method.call = new R_set_altrep_Serialized_state_methodCall(upCallsRFFIImpl);
        R_set_altrep_UnserializeEX_method.call = new R_set_altrep_UnserializeEX_methodCall(upCallsRFFIImpl);
        R_set_altrep_Unserialize_method.call = new R_set_altrep_Unserialize_methodCall(upCallsRFFIImpl);
        R_set_altrep_data1.call = new R_set_altrep_data1Call(upCallsRFFIImpl);
        R_set_altrep_data2.call = new R_set_altrep_data2Call(upCallsRFFIImpl);
        R_set_altstring_Elt_method.call = new R_set_altstring_Elt_methodCall(upCallsRFFIImpl);
        R_set_altstring_Is_sorted_method.call = new R_set_altstring_Is_sorted_methodCall(upCallsRFFIImpl);
        R_set_altstring_No_NA_method.call = new R_set_altstring_No_NA_methodCall(upCallsRFFIImpl);
        R_set_altstring_Set_elt_method.call = new R_set_altstring_Set_elt_methodCall(upCallsRFFIImpl);
        R_set_altvec_Dataptr_method.call = new R_set_altvec_Dataptr_methodCall(upCallsRFFIImpl);
        R_set_altvec_Dataptr_or_null_method.call = new R_set_altvec_Dataptr_or_null_methodCall(upCallsRFFIImpl);
        R_set_altvec_Extract_subset_method.call = new R_set_altvec_Extract_subset_methodCall(upCallsRFFIImpl);
        R_tryEval.call = new R_tryEvalCall(upCallsRFFIImpl);
        R_unLockBinding.call = new R_unLockBindingCall(upCallsRFFIImpl);
        Rf_GetOption1.call = new Rf_GetOption1Call(upCallsRFFIImpl);
        Rf_NonNullStringMatch.call = new Rf_NonNullStringMatchCall(upCallsRFFIImpl);
        Rf_PairToVectorList.call = new Rf_PairToVectorListCall(upCallsRFFIImpl);
        Rf_PrintValue.call = new Rf_PrintValueCall(upCallsRFFIImpl);
        Rf_ScalarComplex.call = new Rf_ScalarComplexCall(upCallsRFFIImpl);
        Rf_ScalarInteger.call = new Rf_ScalarIntegerCall(upCallsRFFIImpl);
        Rf_ScalarLogical.call = new Rf_ScalarLogicalCall(upCallsRFFIImpl);
        Rf_ScalarRaw.call = new Rf_ScalarRawCall(upCallsRFFIImpl);
        Rf_ScalarReal.call = new Rf_ScalarRealCall(upCallsRFFIImpl);
        Rf_ScalarString.call = new Rf_ScalarStringCall(upCallsRFFIImpl);
        Rf_VectorToPairList.call = new Rf_VectorToPairListCall(upCallsRFFIImpl);
        Rf_allocArray.call = new Rf_allocArrayCall(upCallsRFFIImpl);
        Rf_allocList.call = new Rf_allocListCall(upCallsRFFIImpl);
        Rf_allocMatrix.call = new Rf_allocMatrixCall(upCallsRFFIImpl);
        Rf_allocSExp.call = new Rf_allocSExpCall(upCallsRFFIImpl);
        Rf_allocVector.call = new Rf_allocVectorCall(upCallsRFFIImpl);
        Rf_any_duplicated.call = new Rf_any_duplicatedCall(upCallsRFFIImpl);
        Rf_any_duplicated3.call = new Rf_any_duplicated3Call(upCallsRFFIImpl);
        Rf_asChar.call = new Rf_asCharCall(upCallsRFFIImpl);
        Rf_asCharacterFactor.call = new Rf_asCharacterFactorCall(upCallsRFFIImpl);
        Rf_asInteger.call = new Rf_asIntegerCall(upCallsRFFIImpl);
        Rf_asLogical.call = new Rf_asLogicalCall(upCallsRFFIImpl);
        Rf_asReal.call = new Rf_asRealCall(upCallsRFFIImpl);
        Rf_asS4.call = new Rf_asS4Call(upCallsRFFIImpl);
        // The Bessel wrappers come in base and _ex pairs, matching the paired signatures declared
        // above.
        Rf_bessel_i.call = new Rf_bessel_iCall(upCallsRFFIImpl);
        Rf_bessel_i_ex.call = new Rf_bessel_i_exCall(upCallsRFFIImpl);
        Rf_bessel_j.call = new Rf_bessel_jCall(upCallsRFFIImpl);
        Rf_bessel_j_ex.call = new Rf_bessel_j_exCall(upCallsRFFIImpl);
        Rf_bessel_k.call = new Rf_bessel_kCall(upCallsRFFIImpl);
        Rf_bessel_k_ex.call = new Rf_bessel_k_exCall(upCallsRFFIImpl);
        Rf_bessel_y.call = new Rf_bessel_yCall(upCallsRFFIImpl);
        Rf_bessel_y_ex.call = new Rf_bessel_y_exCall(upCallsRFFIImpl);
        Rf_beta.call = new Rf_betaCall(upCallsRFFIImpl);
        Rf_choose.call = new Rf_chooseCall(upCallsRFFIImpl);
        Rf_classgets.call = new Rf_classgetsCall(upCallsRFFIImpl);
        Rf_coerceVector.call = new Rf_coerceVectorCall(upCallsRFFIImpl);
        Rf_cons.call = new Rf_consCall(upCallsRFFIImpl);
        Rf_copyListMatrix.call = new Rf_copyListMatrixCall(upCallsRFFIImpl);
        Rf_copyMatrix.call = new Rf_copyMatrixCall(upCallsRFFIImpl);
        Rf_copyMostAttrib.call = new Rf_copyMostAttribCall(upCallsRFFIImpl);
        Rf_cospi.call = new Rf_cospiCall(upCallsRFFIImpl);
        Rf_dbeta.call = new Rf_dbetaCall(upCallsRFFIImpl);
        Rf_dbinom.call = new Rf_dbinomCall(upCallsRFFIImpl);
        Rf_dcauchy.call = new Rf_dcauchyCall(upCallsRFFIImpl);
        Rf_dchisq.call = new Rf_dchisqCall(upCallsRFFIImpl);
        Rf_defineVar.call = new Rf_defineVarCall(upCallsRFFIImpl);
        Rf_dexp.call = new Rf_dexpCall(upCallsRFFIImpl);
        Rf_df.call = new Rf_dfCall(upCallsRFFIImpl);
        Rf_dgamma.call = new Rf_dgammaCall(upCallsRFFIImpl);
        Rf_dgeom.call = new Rf_dgeomCall(upCallsRFFIImpl);
        Rf_dhyper.call = new Rf_dhyperCall(upCallsRFFIImpl);
        Rf_digamma.call = new Rf_digammaCall(upCallsRFFIImpl);
        Rf_dlnorm.call = new Rf_dlnormCall(upCallsRFFIImpl);
        Rf_dlogis.call = new Rf_dlogisCall(upCallsRFFIImpl);
        Rf_dnbeta.call = new Rf_dnbetaCall(upCallsRFFIImpl);
        Rf_dnbinom.call = new Rf_dnbinomCall(upCallsRFFIImpl);
        Rf_dnbinom_mu.call = new Rf_dnbinom_muCall(upCallsRFFIImpl);
        Rf_dnchisq.call = new Rf_dnchisqCall(upCallsRFFIImpl);
        Rf_dnf.call = new Rf_dnfCall(upCallsRFFIImpl);
        Rf_dnorm4.call = new Rf_dnorm4Call(upCallsRFFIImpl);
        Rf_dnt.call = new Rf_dntCall(upCallsRFFIImpl);
        Rf_dpois.call = new Rf_dpoisCall(upCallsRFFIImpl);
        Rf_dpsifn.call = new Rf_dpsifnCall(upCallsRFFIImpl);
        Rf_dsignrank.call = new Rf_dsignrankCall(upCallsRFFIImpl);
        Rf_dt.call = new Rf_dtCall(upCallsRFFIImpl);
        Rf_dunif.call = new Rf_dunifCall(upCallsRFFIImpl);
        Rf_duplicate.call = new Rf_duplicateCall(upCallsRFFIImpl);
        Rf_duplicated.call = new Rf_duplicatedCall(upCallsRFFIImpl);
        Rf_dweibull.call = new Rf_dweibullCall(upCallsRFFIImpl);
        Rf_dwilcox.call = new Rf_dwilcoxCall(upCallsRFFIImpl);
        // Wrappers for the string-taking error and warning entries; each is paired with a
        // signature whose string argument NFI converts before the call.
        Rf_error.call = new Rf_errorCall(upCallsRFFIImpl);
        Rf_errorcall.call = new Rf_errorcallCall(upCallsRFFIImpl);
        Rf_eval.call = new Rf_evalCall(upCallsRFFIImpl);
        Rf_findFun.call = new Rf_findFunCall(upCallsRFFIImpl);
        Rf_findVar.call = new Rf_findVarCall(upCallsRFFIImpl);
        Rf_findVarInFrame.call = new Rf_findVarInFrameCall(upCallsRFFIImpl);
        Rf_findVarInFrame3.call = new Rf_findVarInFrame3Call(upCallsRFFIImpl);
        Rf_fprec.call = new Rf_fprecCall(upCallsRFFIImpl);
        Rf_ftrunc.call = new Rf_ftruncCall(upCallsRFFIImpl);
        Rf_gammafn.call = new Rf_gammafnCall(upCallsRFFIImpl);
        Rf_getAttrib.call = new Rf_getAttribCall(upCallsRFFIImpl);
        Rf_gsetVar.call = new Rf_gsetVarCall(upCallsRFFIImpl);
        Rf_inherits.call = new Rf_inheritsCall(upCallsRFFIImpl);
        Rf_install.call = new Rf_installCall(upCallsRFFIImpl);
        Rf_installChar.call = new Rf_installCharCall(upCallsRFFIImpl);
        Rf_isNull.call = new Rf_isNullCall(upCallsRFFIImpl);
        Rf_isObject.call = new Rf_isObjectCall(upCallsRFFIImpl);
        Rf_isString.call = new Rf_isStringCall(upCallsRFFIImpl);
        Rf_lbeta.call = new Rf_lbetaCall(upCallsRFFIImpl);
        Rf_lchoose.call = new Rf_lchooseCall(upCallsRFFIImpl);
        Rf_lengthgets.call = new Rf_lengthgetsCall(upCallsRFFIImpl);
        Rf_lgamma1p.call = new Rf_lgamma1pCall(upCallsRFFIImpl);
        Rf_lgammafn.call = new Rf_lgammafnCall(upCallsRFFIImpl);
        Rf_lgammafn_sign.call = new Rf_lgammafn_signCall(upCallsRFFIImpl);
        Rf_log1pexp.call = new Rf_log1pexpCall(upCallsRFFIImpl);
        Rf_log1pmx.call = new Rf_log1pmxCall(upCallsRFFIImpl);
        Rf_logspace_add.call = new Rf_logspace_addCall(upCallsRFFIImpl);
        Rf_logspace_sub.call = new Rf_logspace_subCall(upCallsRFFIImpl);
        Rf_mkCharLenCE.call = new Rf_mkCharLenCECall(upCallsRFFIImpl);
        Rf_namesgets.call = new Rf_namesgetsCall(upCallsRFFIImpl);
        Rf_ncols.call = new Rf_ncolsCall(upCallsRFFIImpl);
        Rf_nrows.call = new Rf_nrowsCall(upCallsRFFIImpl);
        // The p distribution wrappers follow; each pairs with a signature ending in two sint32
        // values.
        Rf_pbeta.call = new Rf_pbetaCall(upCallsRFFIImpl);
        Rf_pbinom.call = new Rf_pbinomCall(upCallsRFFIImpl);
        Rf_pcauchy.call = new Rf_pcauchyCall(upCallsRFFIImpl);
        Rf_pchisq.call = new Rf_pchisqCall(upCallsRFFIImpl);
        Rf_pentagamma.call = new Rf_pentagammaCall(upCallsRFFIImpl);
        Rf_pexp.call = new Rf_pexpCall(upCallsRFFIImpl);
        Rf_pf.call = new Rf_pfCall(upCallsRFFIImpl);
        Rf_pgamma.call = new Rf_pgammaCall(upCallsRFFIImpl);
        Rf_pgeom.call = new Rf_pgeomCall(upCallsRFFIImpl);
        Rf_phyper.call = new Rf_phyperCall(upCallsRFFIImpl);
        Rf_plnorm.call = new Rf_plnormCall(upCallsRFFIImpl);
        Rf_plogis.call = new Rf_plogisCall(upCallsRFFIImpl);
        Rf_pnbeta.call = new Rf_pnbetaCall(upCallsRFFIImpl);
        Rf_pnbinom.call = new Rf_pnbinomCall(upCallsRFFIImpl);
        Rf_pnbinom_mu.call = new Rf_pnbinom_muCall(upCallsRFFIImpl);
        Rf_pnchisq.call = new Rf_pnchisqCall(upCallsRFFIImpl);
        Rf_pnf.call = new Rf_pnfCall(upCallsRFFIImpl);
        Rf_pnorm5.call = new Rf_pnorm5Call(upCallsRFFIImpl);
        Rf_pnorm_both.call = new Rf_pnorm_bothCall(upCallsRFFIImpl);
        Rf_pnt.call = new Rf_pntCall(upCallsRFFIImpl);
        Rf_ppois.call = new Rf_ppoisCall(upCallsRFFIImpl);
        Rf_protect.call = new Rf_protectCall(upCallsRFFIImpl);
        Rf_psigamma.call = new Rf_psigammaCall(upCallsRFFIImpl);
        Rf_psignrank.call = new Rf_psignrankCall(upCallsRFFIImpl);
        Rf_pt.call = new Rf_ptCall(upCallsRFFIImpl);
        Rf_ptukey.call = new Rf_ptukeyCall(upCallsRFFIImpl);
        Rf_punif.call = new Rf_punifCall(upCallsRFFIImpl);
        Rf_pweibull.call = new Rf_pweibullCall(upCallsRFFIImpl);
        Rf_pwilcox.call = new Rf_pwilcoxCall(upCallsRFFIImpl);
        // The q distribution wrappers each pair with a signature ending in two sint32 values.
        Rf_qbeta.call = new Rf_qbetaCall(upCallsRFFIImpl);
        Rf_qbinom.call = new Rf_qbinomCall(upCallsRFFIImpl);
        Rf_qcauchy.call = new Rf_qcauchyCall(upCallsRFFIImpl);
        Rf_qchisq.call = new Rf_qchisqCall(upCallsRFFIImpl);
        Rf_qexp.call = new Rf_qexpCall(upCallsRFFIImpl);
        Rf_qf.call = new Rf_qfCall(upCallsRFFIImpl);
        Rf_qgamma.call = new Rf_qgammaCall(upCallsRFFIImpl);
        Rf_qgeom.call = new Rf_qgeomCall(upCallsRFFIImpl);
        Rf_qhyper.call = new Rf_qhyperCall(upCallsRFFIImpl);
        Rf_qlnorm.call = new Rf_qlnormCall(upCallsRFFIImpl);
        Rf_qlogis.call = new Rf_qlogisCall(upCallsRFFIImpl);
        Rf_qnbeta.call = new Rf_qnbetaCall(upCallsRFFIImpl);
        Rf_qnbinom.call = new Rf_qnbinomCall(upCallsRFFIImpl);
        Rf_qnbinom_mu.call = new Rf_qnbinom_muCall(upCallsRFFIImpl);
        Rf_qnchisq.call = new Rf_qnchisqCall(upCallsRFFIImpl);
        Rf_qnf.call = new Rf_qnfCall(upCallsRFFIImpl);
        Rf_qnorm5.call = new Rf_qnorm5Call(upCallsRFFIImpl);
        Rf_qnt.call = new Rf_qntCall(upCallsRFFIImpl);
        Rf_qpois.call = new Rf_qpoisCall(upCallsRFFIImpl);
        Rf_qsignrank.call = new Rf_qsignrankCall(upCallsRFFIImpl);
        Rf_qt.call = new Rf_qtCall(upCallsRFFIImpl);
        Rf_qtukey.call = new Rf_qtukeyCall(upCallsRFFIImpl);
        Rf_qunif.call = new Rf_qunifCall(upCallsRFFIImpl);
        Rf_qweibull.call = new Rf_qweibullCall(upCallsRFFIImpl);
        Rf_qwilcox.call = new Rf_qwilcoxCall(upCallsRFFIImpl);
        // The r distribution wrappers pair with all-double signatures, apart from
        // Rf_rmultinomCall.
        Rf_rbeta.call = new Rf_rbetaCall(upCallsRFFIImpl);
        Rf_rbinom.call = new Rf_rbinomCall(upCallsRFFIImpl);
        Rf_rcauchy.call = new Rf_rcauchyCall(upCallsRFFIImpl);
        Rf_rchisq.call = new Rf_rchisqCall(upCallsRFFIImpl);
        Rf_rexp.call = new Rf_rexpCall(upCallsRFFIImpl);
        Rf_rf.call = new Rf_rfCall(upCallsRFFIImpl);
        Rf_rgamma.call = new Rf_rgammaCall(upCallsRFFIImpl);
        Rf_rgeom.call = new Rf_rgeomCall(upCallsRFFIImpl);
        Rf_rhyper.call = new Rf_rhyperCall(upCallsRFFIImpl);
        Rf_rlnorm.call = new Rf_rlnormCall(upCallsRFFIImpl);
        Rf_rlogis.call = new Rf_rlogisCall(upCallsRFFIImpl);
        Rf_rmultinom.call = new Rf_rmultinomCall(upCallsRFFIImpl);
        Rf_rnbinom.call = new Rf_rnbinomCall(upCallsRFFIImpl);
        Rf_rnbinom_mu.call = new Rf_rnbinom_muCall(upCallsRFFIImpl);
        Rf_rnchisq.call = new Rf_rnchisqCall(upCallsRFFIImpl);
        Rf_rnorm.call = new Rf_rnormCall(upCallsRFFIImpl);
        Rf_rpois.call = new Rf_rpoisCall(upCallsRFFIImpl);
        Rf_rsignrank.call = new Rf_rsignrankCall(upCallsRFFIImpl);
        Rf_rt.call = new Rf_rtCall(upCallsRFFIImpl);
        Rf_runif.call = new Rf_runifCall(upCallsRFFIImpl);
        Rf_rweibull.call = new Rf_rweibullCall(upCallsRFFIImpl);
        Rf_rwilcox.call = new Rf_rwilcoxCall(upCallsRFFIImpl);
        Rf_setAttrib.call = new Rf_setAttribCall(upCallsRFFIImpl);
        Rf_setVar.call = new Rf_setVarCall(upCallsRFFIImpl);
        Rf_sign.call = new Rf_signCall(upCallsRFFIImpl);
        Rf_sinpi.call = new Rf_sinpiCall(upCallsRFFIImpl);
        Rf_str2type.call = new Rf_str2typeCall(upCallsRFFIImpl);
        Rf_tanpi.call = new Rf_tanpiCall(upCallsRFFIImpl);
        Rf_tetragamma.call = new Rf_tetragammaCall(upCallsRFFIImpl);
        Rf_trigamma.call = new Rf_trigammaCall(upCallsRFFIImpl);
        // Rf_unprotectCall takes a sint32 signature and Rf_unprotect_ptrCall a pointer one, so
        // each wrapper gets a different argument type.
        Rf_unprotect.call = new Rf_unprotectCall(upCallsRFFIImpl);
        Rf_unprotect_ptr.call = new Rf_unprotect_ptrCall(upCallsRFFIImpl);
        Rf_warning.call = new Rf_warningCall(upCallsRFFIImpl);
        Rf_warningcall.call = new Rf_warningcallCall(upCallsRFFIImpl);
        Rprintf.call = new RprintfCall(upCallsRFFIImpl);
        // The SETCAR-family wrappers pair with pointer-returning signatures, and the SET_ wrappers
        // that follow pair with void ones.
        SETCAD4R.call = new SETCAD4RCall(upCallsRFFIImpl);
        SETCADDDR.call = new SETCADDDRCall(upCallsRFFIImpl);
        SETCADDR.call = new SETCADDRCall(upCallsRFFIImpl);
        SETCADR.call = new SETCADRCall(upCallsRFFIImpl);
        SETCAR.call = new SETCARCall(upCallsRFFIImpl);
        SETCDR.call = new SETCDRCall(upCallsRFFIImpl);
        SETLENGTH.call = new SETLENGTHCall(upCallsRFFIImpl);
        SETLEVELS.call = new SETLEVELSCall(upCallsRFFIImpl);
        SET_ATTRIB.call = new SET_ATTRIBCall(upCallsRFFIImpl);
        SET_BODY.call = new SET_BODYCall(upCallsRFFIImpl);
        SET_CLOENV.call = new SET_CLOENVCall(upCallsRFFIImpl);
        SET_ENCLOS.call = new SET_ENCLOSCall(upCallsRFFIImpl);
        SET_FORMALS.call = new SET_FORMALSCall(upCallsRFFIImpl);
        SET_NAMED_FASTR.call = new SET_NAMED_FASTRCall(upCallsRFFIImpl);
        SET_OBJECT.call = new SET_OBJECTCall(upCallsRFFIImpl);
        SET_RDEBUG.call = new SET_RDEBUGCall(upCallsRFFIImpl);
        SET_RSTEP.call = new SET_RSTEPCall(upCallsRFFIImpl);
        SET_S4_OBJECT.call = new SET_S4_OBJECTCall(upCallsRFFIImpl);
        SET_STRING_ELT.call = new SET_STRING_ELTCall(upCallsRFFIImpl);
        SET_SYMVALUE.call = new SET_SYMVALUECall(upCallsRFFIImpl);
        SET_TAG.call = new SET_TAGCall(upCallsRFFIImpl);
        SET_TRUELENGTH.call = new SET_TRUELENGTHCall(upCallsRFFIImpl);
        SET_TYPEOF.call = new SET_TYPEOFCall(upCallsRFFIImpl);
        SET_VECTOR_ELT.call = new SET_VECTOR_ELTCall(upCallsRFFIImpl);
        STRING_ELT.call = new STRING_ELTCall(upCallsRFFIImpl);
        STRING_IS_SORTED.call = new STRING_IS_SORTEDCall(upCallsRFFIImpl);
        STRING_NO_NA.call = new STRING_NO_NACall(upCallsRFFIImpl);
        SYMVALUE.call = new SYMVALUECall(upCallsRFFIImpl);
        TAG.call = new TAGCall(upCallsRFFIImpl);
        TRUELENGTH.call = new TRUELENGTHCall(upCallsRFFIImpl);
        TYPEOF.call = new TYPEOFCall(upCallsRFFIImpl);
        UNSET_S4_OBJECT.call = new UNSET_S4_OBJECTCall(upCallsRFFIImpl);
        VECTOR_ELT.call = new VECTOR_ELTCall(upCallsRFFIImpl);
        exp_rand.call = new exp_randCall(upCallsRFFIImpl);
        forceSymbols.call = new forceSymbolsCall(upCallsRFFIImpl);
        // Graphics wrappers follow, each paired with a signature whose first argument is a sint32.
        gdActivate.call = new gdActivateCall(upCallsRFFIImpl);
        gdCircle.call = new gdCircleCall(upCallsRFFIImpl);
        gdClip.call = new gdClipCall(upCallsRFFIImpl);
        gdClose.call = new gdCloseCall(upCallsRFFIImpl);
        gdDeactivate.call = new gdDeactivateCall(upCallsRFFIImpl);
        gdFlush.call = new gdFlushCall(upCallsRFFIImpl);
        gdHold.call = new gdHoldCall(upCallsRFFIImpl);
        gdLine.call = new gdLineCall(upCallsRFFIImpl);
        gdLocator.call = new gdLocatorCall(upCallsRFFIImpl);
        gdMetricInfo.call = new gdMetricInfoCall(upCallsRFFIImpl);
        gdMode.call = new gdModeCall(upCallsRFFIImpl);
        gdNewPage.call = new gdNewPageCall(upCallsRFFIImpl);
        gdOpen.call = new gdOpenCall(upCallsRFFIImpl);
        gdPath.call = new gdPathCall(upCallsRFFIImpl);
        gdPolygon.call = new gdPolygonCall(upCallsRFFIImpl);
        gdPolyline.call = new gdPolylineCall(upCallsRFFIImpl);
        gdRaster.call = new gdRasterCall(upCallsRFFIImpl);
        gdRect.call = new gdRectCall(upCallsRFFIImpl);
        gdSize.call = new gdSizeCall(upCallsRFFIImpl);
        gdText.call = new gdTextCall(upCallsRFFIImpl);
        gdcSetColor.call = new gdcSetColorCall(upCallsRFFIImpl);
        gdcSetFill.call = new gdcSetFillCall(upCallsRFFIImpl);
        gdcSetFont.call = new gdcSetFontCall(upCallsRFFIImpl);
        gdcSetLine.call = new gdcSetLineCall(upCallsRFFIImpl);
        // The remaining lower-case entries get their wrappers in declaration order.
        getCCallable.call = new getCCallableCall(upCallsRFFIImpl);
        getConnectionClassString.call = new getConnectionClassStringCall(upCallsRFFIImpl);
        getEmbeddingDLLInfo.call = new getEmbeddingDLLInfoCall(upCallsRFFIImpl);
        getOpenModeString.call = new getOpenModeStringCall(upCallsRFFIImpl);
        getStrWidth.call = new getStrWidthCall(upCallsRFFIImpl);
        getSummaryDescription.call = new getSummaryDescriptionCall(upCallsRFFIImpl);
        isSeekable.call = new isSeekableCall(upCallsRFFIImpl);
        match5.call = new match5Call(upCallsRFFIImpl);
        norm_rand.call = new norm_randCall(upCallsRFFIImpl);
        octsize.call = new octsizeCall(upCallsRFFIImpl);
        registerCCallable.call = new registerCCallableCall(upCallsRFFIImpl);
        registerRoutines.call = new registerRoutinesCall(upCallsRFFIImpl);
        restoreHandlerStacks.call = new restoreHandlerStacksCall(upCallsRFFIImpl);
        setDotSymbolValues.call = new setDotSymbolValuesCall(upCallsRFFIImpl);
        unif_rand.call = new unif_randCall(upCallsRFFIImpl);
        // Last assignment; a constant added to the enum without a line here keeps a null call.
        useDynamicSymbols.call = new useDynamicSymbolsCall(upCallsRFFIImpl);
    }
}
