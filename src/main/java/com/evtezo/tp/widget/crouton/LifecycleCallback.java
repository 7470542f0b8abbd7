package com.evtezo.tp.widget.crouton;

/**
 * Callback for the lifecycle.
 */
public interface LifecycleCallback {

    /**
     * Called when the crouton is displayed.
     */
    public void onDisplayed();

    /**
     * Called when the crouton is removed.
     */
    public void onRemoved();
}
