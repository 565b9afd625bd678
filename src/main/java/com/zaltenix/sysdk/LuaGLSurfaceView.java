/*
 * Cocos2d-x GL surface view that, once SetXG has given it the activity, passes each key-down event
 * to that activity's onKeyDown and then handles the event as usual.
 */
package com.zaltenix.sysdk;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
    xg gameActivity = null;

    public LuaGLSurfaceView(Context context) {
        super(context);
    }

    public void SetXG(xg ga) {
        gameActivity = ga;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(gameActivity != null) {
            gameActivity.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
