// Preset "kingscript_ts": Babel's TypeScript preset for every input, whatever its file name.
Babel.registerPreset('kingscript_ts', {
    presets: [[Babel.availablePresets['typescript'], {allExtensions: true}]]
});
// Target presets (TargetVersion), appended last to every transform. Presets run last to first,
// so each one strips TypeScript itself before lowering the syntax (TypeScript parameter
// properties must be gone before classes are turned into functions).
// "kingscript_es5": ES5 syntax, modules as CommonJS (exports/require).
Babel.registerPreset('kingscript_es5', {
    presets: [Babel.availablePresets['env'], [Babel.availablePresets['typescript'], {allExtensions: true}]]
});
// "kingscript_es6": ES5 syntax that keeps ECMAScript module syntax (import/export).
Babel.registerPreset('kingscript_es6', {
    presets: [[Babel.availablePresets['env'], {modules: false}], [Babel.availablePresets['typescript'], {allExtensions: true}]]
});
