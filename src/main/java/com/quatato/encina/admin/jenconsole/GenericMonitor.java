package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class GenericMonitor {
    
    private class RemoveListener implements Runnable {
        MonitorListener listener;
        RemoveListener(MonitorListener listener) {
            this.listener = listener;
        }
        public void run() {
            synchronized (listeners) { listeners.remove(listener);  }                        
        }
    }

    /**
     * The polling thread starts inside the constructor, but it waits until activate() is called.
     * Subclass fields may not be initialized yet when the thread starts.
     */
    protected GenericMonitor(long pollInterval) {
        this.pollInterval = pollInterval;
        pollingThread.start();
    }    
    

    /**
     *  This method is called whenever the state is changed and listeners
     *  need to be notified.
     *
     *  @see MonitorListener
	 */
    protected void fireEvent() {
        // Listeners are notified while holding the lock on the list.
        synchronized(listeners) {
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                ((MonitorListener) i.next()).stateUpdated(this);
            }
        }
    }

    /**
     *  This method is invoked regularly by the updating thread.  
     *  Depending on implementation, monitor may start a new thread 
     *  to retreive data in the background and then after the
     *  the data comes in, may invoke fireEvent.  Or, this method 
     *  may itself do synchronous network IO and afterward invoke
     *  fireEvent().
     *
     *  @see MonitorListener
     */
    protected abstract void poll();
    
    /**
     *  This adds a monitor listener object to the 
     *  list of listeners for this monitor.  This listener must 
     *  implement the MonitorListener interface.
     * 
     *  @param listener the listener to add
	 */
    public void addListener( MonitorListener listener) {
        synchronized (listeners) { listeners.add( listener); }
    }
	
	/**
	 * The preferred interval is ignored, so this behaves the same as addListener(listener).
	 */
	public void addListener( MonitorListener listener, long preferredPollInterval) {
		synchronized( listeners) {
			listeners.add( listener);
		}
	}
    
    /**
     *  This removes a monitor listener object from the 
     *  list of listeners for this monitor.  
     * 
     *  @param listener the listener to remove
     */
    public void removeListener( MonitorListener listener) {
		RemoveListener rl = new RemoveListener( listener);
		// Removal happens on the event dispatch thread. Calls from other threads are queued, so
		// the listener may still get events for a short time after removeListener returns.
		if( SwingUtilities.isEventDispatchThread())
			rl.run();
		else
			JEnconsole.invokeLaterQueue.add( rl);	
    }
    
    /**
     *  Set the polling update period
     * 
     *  @param pollInterval in seconds
     */
    
    public void setPollInterval( int pollInterval){
        this.pollInterval = pollInterval;
    }
    
    /**
     *  turn on monitoring of this thing
     */
    
    public void activate(){
        synchronized( pollingThread) {
            // The flag is set while holding the polling thread's monitor so the waiting loop
            // cannot miss the notify.
            active = true;
            pollingThread.notify();
        }                
    }
    /**
     * turn off monitoring of this thing
     */
    public void deactivate(){
        synchronized( pollingThread){
            active = false;
            pollingThread.notify();
        }
    }

    /**
     * Destroys Monitor: interrupts the polling thread.
     */
    public void destroy(){
        pollingThread.interrupt();
    }

    /**
     * Same action as poll - but no wait before the refresh
     */
    public void refresh() {
        // This poll runs on a new thread and can overlap with a poll made by the polling thread.
        Thread refresh = new Thread() {
            public void run() {
                poll();
                fireEvent();
            }
        };
        refresh.start();
    }


    // private members
    private List listeners = Collections.synchronizedList(new LinkedList());
    protected long pollInterval; // seconds
    protected boolean active = false;
	private PollingThread pollingThread = new PollingThread( this);

	private static class PollingThread extends Thread {
		private final GenericMonitor monitor;
		private PollingThread( GenericMonitor monitor) {
			this.monitor = monitor;
		}
        public void run() {
        	try {
	            while (true) {
		            // The loop waits while the monitor is inactive. Once active, it polls, fires
		            // events, then sleeps. Deactivation takes effect only after the current sleep
		            // ends.
		            synchronized( this) {
						while (!monitor.active) this.wait();
					}
					monitor.poll();
					
					monitor.fireEvent();
					// pollInterval is in seconds, so a value of 5 sleeps for 5000 ms.
					Thread.sleep( monitor.pollInterval * 1000);
				}
			}
			catch (InterruptedException e) {}
		}					
	}

	private static final TraceComponent tc = Tr.register(GenericMonitor.class);

}
