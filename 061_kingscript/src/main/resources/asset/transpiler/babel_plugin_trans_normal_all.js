// Plugin "trans_normal_all": the hook for normal (non-debug) transforms; it changes nothing.
Babel.registerPlugin('trans_normal_all', function () {
    return {visitor: {}};
});
