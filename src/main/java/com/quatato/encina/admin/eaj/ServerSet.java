package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;

/**
 * This class is a concrete subtype of the abstract
 * class <code>MonitorObject</code>. It corresponds to the EMA type
 * <i>ema_typeServerSet</i>.
 */
public class ServerSet extends MonitorObject
{

    /**
     * Registered for tracing, though no method of this class traces.
     */
    private static final TraceComponent tc = Tr.register (ServerSet.class);

    /**
    Creates a new server set proxy.
    
    @param  Cell 	the <code>EncinaCell</code> in which the object is 
        contained.
    @param  Name 	the name of the object.
    */
    
    private ServerSet (EncinaCell Cell, String Name)
    {
        super (Cell, Name);
    }
    
    /**
    Starts the server set.
    Calls the native method <code>Jlib.startObject()</code>.
    
    @param  CommandStatusListener 	the <code>CommandStatusListener</code> 
        interested in the response to this command.
    */
    
    public void start(CommandStatusListener listener) throws EncinaAdminException
    {
        try
        {
            
            // Only the type, name and listener are passed; every other start option is null or
            // false.
            Jlib.startObject(getEmaType(), getName(), null, null, null, null, null, null, false, false, false, listener);
            
        } catch( JlibException exc ) {
            
            // Turns the JlibException into an EncinaAdminException carrying the same message and
            // error code.
            EncinaAdminException.throwEncinaAdminException(exc.getLocalizedMessage(), exc.getErrorCode());
            
        }
    }
    
    /**
    Stops the server set.
    Calls the native method <code>Jlib.stopObject()</code>.
    
    @param  GentleTimeout 	a string representing the time to wait (specified 
        in number of seconds) before forcefully eradicating the server if a 
        graceful shutdown is unsuccessful. It must be a number.
    @param  CommandStatusListener 	the <code>CommandStatusListener</code> 
        interested in the response to this command.
    */
    
    public void stop(String gentleTimeOut, CommandStatusListener 
                     listener) throws EncinaAdminException
    {
        
        try
        {
            
            // gentleTimeOut must be a decimal number of seconds; anything else throws
            // NumberFormatException, which is not caught here and is not turned into an
            // EncinaAdminException.
            Jlib.stopObject(getEmaType(), getName(), Integer.parseInt(gentleTimeOut), false, listener);
            
        } catch( JlibException exc ) {
            
            EncinaAdminException.throwEncinaAdminException(exc.getLocalizedMessage(), exc.getErrorCode());
            
        }
    }

    /** 
     * Returns the ServerSet object proxy. This method does checks if the 
     * object exists in the table and adds it if it is non existing and adds 
     * the key value pair to the table  before returning.
     * 
     * @param  Cell	the EncinaCell in which the object is found.
     * @param  Name	the name of the object.
     * @return		the ServerSet object proxy.
     */
    public synchronized static ServerSet getServerSetProxy (EncinaCell Cell, String Name)
    {
        MonitorObject monitorobj ;
        // The static synchronized lock makes the lookup and registration atomic among callers of
        // this method, so one name maps to one proxy.
        monitorobj = Cell.getProxyObject ("ema_typeServerSet", Name);
        if (monitorobj == null)
        {
            // The constructor is private, so this method is the only way to get a ServerSet.
            monitorobj = new ServerSet (Cell, Name);
            Cell.registerProxyObject ("ema_typeServerSet", monitorobj);
        }
        return (ServerSet) monitorobj;
    }

    /** returns the EMA type name of the object
     */
    public String getEmaType()
    {
        // Must match the registry key used in getServerSetProxy.
        return "ema_typeServerSet";
    }
    
    /** returns the ODS type of the object
     */
    public int getType()
    {
        // ODS type number for server sets.
        return ProxyTypes.SERVER_SET;
    }
}
