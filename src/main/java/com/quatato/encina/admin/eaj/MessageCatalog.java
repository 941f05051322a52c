package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The MessageCatalog class is used to access the text messages associated with 
 * an EAJ catalog identifier.
 *
 * @see Installation
 */
public class MessageCatalog 
	{
	private static final TraceComponent tc = Tr.register(MessageCatalog.class);
	
    //Table associates the catalog name with the resource bundle for that catalog.
    private static Hashtable catalogs = new Hashtable();
	private static LinkedList listeners = new LinkedList();

    //Resource bundle associated with this message catalog object.
    private ResourceBundle bundle;
    
    // Name of catalog (used to inform listeners if a property is not set)
    private String name;
  
    
    /**
     * Constructor provides access to a particular properties file, specified by inName.
     * @param inName The name of the properties file (sans the .properties extension).
     */
    public MessageCatalog(String inName)
        {
    	if (tc.isEntryEnabled()) Tr.entry(tc, "MessageCatalog");
    	name = inName;
        ResourceBundle r;
        // Locks the shared cache so two threads cannot load and store the same bundle at the same
        // time.
        synchronized (catalogs)
        	{
            r = (ResourceBundle) catalogs.get(inName);
            if (r == null)
            	{
            	// ResourceBundle.getBundle throws MissingResourceException when no bundle has this
            	// name, and nothing is cached in that case.
            	r = ResourceBundle.getBundle(inName);
            	// cache resource bundle associated with catalog
            	catalogs.put(inName, r);
            	if (tc.isDebugEnabled()) Tr.debug(tc, "loaded " + inName);
            	}
            }
        bundle = r;
    	if (tc.isEntryEnabled()) Tr.exit(tc, "MessageCatalog");
        }
    

    /**
     * The get method returns a string from the properties file associated with the given key.
     * @param inKey The name of a property in the format "property.key".
     * @return The value associated with inKey as a string.
     */   
    public synchronized String get(String inKey)
    	{
    	if (tc.isEntryEnabled()) Tr.entry(tc, "get");
    	// The method returns null when the key is missing, after every listener has been told.
    	String s = null;
    	try
    		{
    		s = bundle.getString(inKey);
       		}
    	catch (MissingResourceException e)
    		{
    		// Listeners are called in the order they were added, on the calling thread.
    		for (Iterator i = listeners.iterator(); i.hasNext();)
    			{
    			MissingMessageListener l = (MissingMessageListener)i.next();
    			// A listener that throws stops the remaining listeners and passes the exception to
    			// the caller.
    			l.MessageNotFound(name, inKey);
    			}
    		}
    	if (tc.isDebugEnabled()) Tr.debug(tc, inKey + " = " + s);
    	if (tc.isEntryEnabled()) Tr.exit(tc, "get");
    	return s;
    	}
    
    
    /**
     * The get method returns a string from the properties file associated with the given key. In
     * addition, this method replaces the placeholder values specified in the message (in the format {n}) 
     * with values corresponding to the specified array index (0, 1, 2,...).
     * @param inKey The name of a property in the format "property.key".
     * @param inArgs An object array value containing any positionally based replacement values 
     * found in the message body.
     * @return The value associated with inKey as a string.
     */
    public synchronized String get(String inKey, Object inArgs[])
    	{
    	if (tc.isEntryEnabled()) Tr.entry(tc, "get");
    	String s = null;
    	try
    		{
    		String 	s1 = bundle.getString(inKey);
    		if (tc.isDebugEnabled()) Tr.debug(tc, inKey + " = " + s1);
    		// Placeholders are replaced by position, for example "{0} of {1}" with {3, 5} gives "3
    		// of 5".
    		s = MessageFormat.format(s1, inArgs);
     		}
    	catch (MissingResourceException e)
    		{
    		for (Iterator i = listeners.iterator(); i.hasNext();)
    			{
    			MissingMessageListener l = (MissingMessageListener)i.next();
    			l.MessageNotFound(name, inKey);
    			}
    		}
    	if (tc.isDebugEnabled()) Tr.debug(tc, inKey + " = " + s);
    	if (tc.isEntryEnabled()) Tr.exit(tc, "get");
    	return s;
    	}
    
    
    /**
	 * This static method can be called to provide an instance that implements the 
	 * MissingMessageListener interface to receive notification if a message is missing.
     * @param inListener The instance of MissingMessageListener to receive notification if a 
	 * message is missing.
	 */
    public static synchronized void addMissingMessageListener(MissingMessageListener inListener)
    	{
		listeners.add(inListener);
    	}
    


    }
