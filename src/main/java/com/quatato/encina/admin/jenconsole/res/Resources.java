package com.quatato.encina.admin.jenconsole.res;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class provide external definitions for any value that might be used within the program.
 * Its basic function is hiding the use of property bundles to load specific properties
 * like text strings, numbers, characters or images.
 * The class uses as a central repository a ResourceBundle object. It must be initialized
 * by invoking the initialize() method.
 *
 */
public class Resources
{
    /**
     * Common name for all the preferences files managed by this class
     */
    private static final String preferencesFilename = "Preferences";
    
    private static final TraceComponent tc = Tr.register (Resources.class);
    /**
     * List of the preferences files read (Cache for the  PropertyResourceBundle)
     */
    private static Properties preferences = new Properties();
    private static Properties intPreferences =
        new Properties();
    /**
     * instance of this class, created by initialize()
     */
    private static Resources instance;
    /**
     * Collection of MissingResourceListener
     */
    private static LinkedList listeners = new LinkedList();
    /** Name of the file in the user's home directory holding the user properties
     */
    private static String userFileName = "enconsole.dat";
    public static Properties userProperties;
    /**
     * Name associated to this location
     */
    private static String name;
    /**
     * Embedded preferences file
     */
    private static ResourceBundle bundle;
    /** Embedded numeric preferences file*/

    private static ResourceBundle intBundle;
    /**
     * the package to use to find the preferences file
     */
    private final static String packagePath =
        "com.quatato.encina.admin.jenconsole.res.";
    /**
     * Fully qualified name of this class
     */
    private static String className = "com.quatato.encina.admin.jenconsole.res.Resources";
    
    /**
     * Loads the string and numeric preference bundles for the given name, caching them
     * so that they are only read once.
     */
    private Resources(String inName)
    {
        name = inName;
        ResourceBundle prefBundle;
        ResourceBundle intPrefBundle;
        synchronized (preferences)
        {
            String Filename = packagePath + inName;
            prefBundle = (ResourceBundle) preferences.get(Filename);
            if (prefBundle == null)
            {
                prefBundle = ResourceBundle.getBundle(Filename);
                preferences.put(Filename, prefBundle);
            }
            Filename = packagePath + "Integer" + inName;
            intPrefBundle = (ResourceBundle) intPreferences.get(Filename);
            if (intPrefBundle == null)
            {
                intPrefBundle = ResourceBundle.getBundle(Filename);
                intPreferences.put(Filename, intPrefBundle);
            }
        }
        bundle = prefBundle;
        intBundle = intPrefBundle;
    }

    /**
     * Create the instance of this class and load the user properties, if not done yet
     */
    public static synchronized void initialize()
    {
        if (instance == null)
        {
            instance = new Resources(preferencesFilename);
            loadUserProperties();
        }
    }

    /**
    * Return a string that reflects the property for the inName parameter. Subsequent calls for the same
    * parameter may or may not return equal Strings depending on the implementation
    *
    * @param inName the name of the property to fetch
    * @returns a String object that reflects the property, or null if it is missing
    */
    public static String getStringPref(String inName)
    {
        String value = null;
        try
        {
            value = bundle.getString(inName);
        }
        catch (MissingResourceException e)
        {
            broadcastMissingResource(inName,
                                     "The string property " + inName
                                     + " is missing from the preferences file.");
            return value;
        }
        return value.trim();
    }

    /**
     * Return an integer that reflects the property for the inName parameter
     *
     * @param inName the name of the property to fetch
     * @returns the integer value of the property, or -1 if it is missing
     */
    public static int getIntegerPref(String inName)
    {
        String value = null;
        try
        {
            value = intBundle.getString(inName);
        }
        catch (MissingResourceException e)
        {
                broadcastMissingResource(inName,
                                     "The integer property " + inName
                                     + " is missing from the preferences file.");
            return -1;
        }
        return Integer.parseInt(value.trim());
    }

    public static float getFloatPref(String inName)
    {
        String value = null;
        try
        {
            value = intBundle.getString(inName);
        }
        catch (MissingResourceException e)
        {
            broadcastMissingResource(inName,
                                     "The float property " + inName
                                     + " is missing from the preferences file.");
            return -1;
        }
        return Float.parseFloat(value.trim());
    }

    /**
     * Return an icon based on the name of the resource.
     *
     * @param inName the name of the resource to get the file from
     * @returns and icon or null if the resource is not found
     */
    public static Icon loadIcon(String inName)
    {
        try (InputStream in = instance.getClass().getResourceAsStream(inName))
        {
            if (in == null)
            {
                broadcastMissingResource(inName,
                                         "The resource " + inName + " is missing.");
                return null;
            }
            byte[] data = in.readAllBytes();
            return new ImageIcon(data);
        }
        catch (IOException e)
        {
            broadcastMissingResource(inName,
                                     "The resource " + inName + " could not be read.");
            return null;
        }
    }

/**
 * Return a character based on the definition of its property.
 * If there is not the requested property or the property properly defined returns a null character '\u0000'
 *
 *
 * @param inName the name of the property
 * @returns the character define for this property (never returns null)
 */
    public static char getCharPref(String inName)
    {
        String value = null;
        try
        {
            value = bundle.getString(inName);
        }
        catch (MissingResourceException e)
        {
            broadcastMissingResource(inName,
                                     "The character property " + inName
                                     + " is missing from the preferences file.");
            return '\u0000';
        }
        value = value.trim();
        if (value.length() > 1)
        {
            broadcastMissingResource(inName,
                                     "The property " + inName + " should be a single character.");
            return '\u0000';
        }
        else if (value.equals(""))
            return '\u0000';
        return value.charAt(0);
    }

    /**
     * Add an object to be notified when a resource is missing.
     *
     * @param inListener the callee to register
     */
    public static synchronized void addMissingResourceListener(MissingResourceListener inListener)
    {
        listeners.add(inListener);
    }

    /**
     * Iterate through the list of MissingResourceListeners and delegate the message
     *
     * @param inName the name of the missing resource
     * @param inMessage a more detailed description of the problem
     */
    private static synchronized void broadcastMissingResource(String inName, String inMessage)
    {
        Iterator i = listeners.iterator();
        while (i.hasNext())
        {
            MissingResourceListener l = (MissingResourceListener) i.next();
            l.resourceNotFound(inName, inMessage);
        }
    }

    /**
     * Load the user properties from the user's home directory (Windows only, and only
     * when no cell name is given as a system property)
     */
    public static void loadUserProperties()
    {
        userProperties = new Properties();
        String cellNameLocation = System.getProperty("user.home")
                + System.getProperty("file.separator") + userFileName;
        try
        {
            if (System.getProperty("os.name").startsWith("Windows") &&
                System.getProperty("JEnconsole.cellName") == null)
            {
                try (FileInputStream propFile = new FileInputStream(cellNameLocation))
                {
                    userProperties.load(propFile);
                }
            }
        }
        catch (IOException e)
        {
			// Do nothing when there is no cell name to load
        }
    }

    /**
    * Save the properties saved by the user.
    */
    public static void saveUserProperties()
    {
        String cellNameLocation = System.getProperty("user.home")
                + System.getProperty("file.separator") + userFileName;
		try
		{
			if (System.getProperty("os.name").startsWith("Windows"))
			{
				try (FileOutputStream out =
						new FileOutputStream(cellNameLocation))
				{
                userProperties.store(out, "-- JEnconsole user defined properties");
				}
            }
        }
        catch (IOException e)
        {
			// Cannot store properties, but it's fine to continue
			// it means they won't be loaded next time
        }
    }
}
