package com.quatato.encina.admin.jenconsole;

/**
 * This interface defines global state changed object events.
 */
interface GlobalStateListener {
  
    /**
     *  This method is called whenever global state is changed and this
     *  component relies on its value.  classes using this should
     *  override this method to update its UI.
	 *	@param e a StateChangedEvent
	 */
   public void globalStateChanged( StateChangedEvent e);
}
