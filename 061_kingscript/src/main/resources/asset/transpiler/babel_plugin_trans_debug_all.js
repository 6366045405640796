// Plugin "trans_debug_all": the hook for debug transforms; it changes nothing, so the debug output
// keeps the source lines for the source map.
Babel.registerPlugin('trans_debug_all', function () {
    return {visitor: {}};
});
