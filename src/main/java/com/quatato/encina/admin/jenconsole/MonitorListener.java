package com.quatato.encina.admin.jenconsole;

/**
 * Receives notice each time a GenericMonitor changes its state.
 */
public interface MonitorListener {

    /**
     * Called when the monitor has updated its state.
     */
    public abstract void stateUpdated(GenericMonitor monitor);

}
