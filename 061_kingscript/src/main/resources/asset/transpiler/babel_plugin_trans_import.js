// Plugin "trans_import": the hook for import declarations; the Java translator rewrites the
// "$/..." imports, so it changes nothing.
Babel.registerPlugin('trans_import', function () {
    return {visitor: {}};
});
