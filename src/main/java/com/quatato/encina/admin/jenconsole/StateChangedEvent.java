/*
 * Immutable record of one global-state transition, holding its `GlobalState` source and the old
 * and new int states; `ServerStatePanel` checks `getNewState()` for CONNECTED.
 */
package com.quatato.encina.admin.jenconsole;

class StateChangedEvent
{
    private GlobalState source;

    private int oldState;

    private int newState;

    public StateChangedEvent(GlobalState source, int oldState, int newState)
    {
        this.source = source;
        this.oldState = oldState;
        this.newState = newState;
    }

    public GlobalState getSource()
    {
        return source;
    }

    public int getOldState()
    {
        return oldState;
    }

    public int getNewState()
    {
        return newState;
    }
}
