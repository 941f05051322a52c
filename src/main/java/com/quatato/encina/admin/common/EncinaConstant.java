package com.quatato.encina.admin.common;

/**
 * Each group below reuses small integers, so a value only means something within its own group.
 * Callers must not compare or mix values across groups.
 */
public interface EncinaConstant {
    
    // options selected while creating protected servers
    public static final int PROTECTION_DEFAULT = 0;
    /**
     * The protection levels run from 0 to 6 in increasing order of protection after the default.
     */
    public static final int PROTECTION_NONE = 1;
    public static final int PROTECTION_CONNECT = 2;
    public static final int PROTECTION_CALL = 3;
    public static final int PROTECTION_PACKAGE = 4;
    public static final int PROTECTION_INTEGRITY = 5;
    public static final int PROTECTION_PRIVACY = 6;

	// options selected while creating servers	
    public static final int AUTH_ENABLED = 0;  
    /**
     * These values are 0 and 1, the same as SERIALIZE_START_END and SERIALIZE_ALL_XA and two of
     * the view values.
     */
    public static final int AUTH_DISABLED = 1;
    
    // options selected while creating transactional object for a transactional server
    public static final int SERIALIZE_START_END = 0;
    public static final int SERIALIZE_ALL_XA = 1;
    
    // options selected by user to deal with cdsPath name should be associated with a user or a server.
     
    public static final int SINGLE_ASSOCIATION = 2;
    public static final int MULTIPLE_ASSOCIATION = 3;
    
    // different view shown to the user
    public static final int SERVER_LIST = 0;
    public static final int NODE_LIST = 1;
    public static final int SERIOUS_EVENT = 2;
    public static final int TRAN_LIST = 3;
}
