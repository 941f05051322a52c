/*
 * Callback interface through which a subscription delivers each received SeriousEvent.
 */
package com.quatato.encina.admin.eaj;

public
interface SeriousEventListener
{
    public void seriousEventReceived (SeriousEvent event);
}
