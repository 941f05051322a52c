package com.quatato.encina.admin.jenconsole;

import com.quatato.encina.admin.eaj.SeriousEventListener;

/**
 * An event listener for "serious" messages logged using the
 * trace/logging service.
 */
public interface JEnconsoleSeriousEventListener extends SeriousEventListener {

    /**
	 * Tell the interested listener that the events index0 to index1, both included, have been removed
	 */
    public void seriousEventsRemoved(int index0, int index1);

}
