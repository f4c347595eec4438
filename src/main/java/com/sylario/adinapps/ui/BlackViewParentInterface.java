package com.sylario.adinapps.ui;

/**
 * @hide
 * Interface implemented by a parent of the black view to handle its behavior.
 * 
 */
public interface BlackViewParentInterface {

    /**
     * Takes no arguments and returns nothing, so any state lives in the implementer.
     */
    public void blackViewPostAction();
    
}
