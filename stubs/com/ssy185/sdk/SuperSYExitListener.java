package com.ssy185.sdk;

/** Stand-in for the SuperSY SDK's exit listener: called when the game is to show its own exit screen. */
public interface SuperSYExitListener {
    void onGameExit();
}
