package com.quatato.encina.admin.eaj;

/**
 * Proxy class representing a DCE interface object.
 *
 * @status An experimental interface, subject to change without warning
 * @see MonitorObject
 *
 */
public class DCEInterface extends MonitorObject {

    private DCEInterface(EncinaCell cell, String name) {
        super(cell,name);
    }

    /**
     * Return a DCEInterface proxy object
     *
     * @param cell the cell on which to operate
     * @param name name or UUID of the object
     */
    public static synchronized DCEInterface getDCEInterfaceProxy(EncinaCell cell, String name) {
        MonitorObject object = cell.getProxyObject("ema_typeInterface",name);
        if (object == null) {
            object = new DCEInterface(cell,name);
            // Registration under "ema_typeInterface" makes later lookups return this same
            // instance.
            cell.registerProxyObject("ema_typeInterface",object);
        }
        // This assumes every proxy registered under this type is a DCEInterface. Any other class
        // causes a ClassCastException.
        return (DCEInterface)object;
    }

    /**
     * Get the object type
     * @return type the type name of DCE Interface ("ema_typeInterface")
     */
    public String getEmaType() {return "ema_typeInterface";}

    /**
     * Get the object type
     *
     * @return type the "ema_type" of the object
     *
     * @see Monitor
     */
    public int getType() {return ProxyTypes.DCE_INTERFACE;}

}
