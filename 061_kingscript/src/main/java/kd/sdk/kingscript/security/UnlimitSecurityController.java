/*
 * Allows every check and keeps the interface defaults for limits. The single shared instance is
 * what CachedSecurityController.of returns without wrapping.
 */
package kd.sdk.kingscript.security;

public final class UnlimitSecurityController implements SecurityController {

	public static final UnlimitSecurityController INSTANCE = new UnlimitSecurityController();

	private UnlimitSecurityController() {
	}

	@Override
	public boolean allowHostClassLookup(String className) {
		return true;
	}

	@Override
	public boolean allowCreateHostObject(Class<?> cls) {
		return true;
	}

	@Override
	public boolean allowImportInternal(String scriptPath, String importInternalModulePath) {
		return true;
	}

	@Override
	public boolean allowUseConstructorType(String scriptPath, String className) {
		return true;
	}

}
