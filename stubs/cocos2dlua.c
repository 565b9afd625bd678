/* Stand-in for the Cocos2d-x Lua engine's native library: empty, so that xg's System.loadLibrary("cocos2dlua") loads. */
