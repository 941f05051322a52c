package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

/**
 * Proxy for the EMA type ema_typeServerSchedule.
 */
public class ServerSchedule extends MonitorObject
{
    private static final TraceComponent tc = Tr.register (ServerSchedule.class);

    /**
    Creates a new server schedule proxy.
    
    @param  Cell 	the <code>EncinaCell</code> in which the object is 
        contained.
    @param  Name 	the name of the object.
    */
    
    private ServerSchedule (EncinaCell Cell, String Name)
    {
        super (Cell, Name);
    }

    /** 
     * Returns the ServerSchedule object proxy. This method does checks if the 
     * object exists in the table and adds it if it is non existing and adds 
     * the key value pair to the table  before returning.
     * 
     * @param  Cell	the EncinaCell in which the object is found.
     * @param  Name	the name of the object.
     * @return		the ServerSchedule object proxy.
     */
    public static synchronized ServerSchedule getServerScheduleProxy (EncinaCell Cell, String Name)
    {
        MonitorObject monitorobj;
        // Each cell keeps one proxy per type and name, so callers share the same instance.
        monitorobj = Cell.getProxyObject ("ema_typeServerSchedule", Name);
        if (monitorobj == null)
        {
            monitorobj = new ServerSchedule(Cell, Name);
            Cell.registerProxyObject ("ema_typeServerSchedule", monitorobj);
        }
        return (ServerSchedule) monitorobj;
    }

    /** returns the EMA type name of the object
     */
    public String getEmaType()
    {
        // Must match the key used in getServerScheduleProxy for the registry lookup to find this
        // proxy.
        return "ema_typeServerSchedule";
    }
    
    /** returns the ODS type of the object
     */
    public int getType()
    {
        // ODS type number for server schedules; ServerSet uses 17.
        return ProxyTypes.SERVER_SCHEDULE;
    }
}
