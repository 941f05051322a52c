package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.internal.EnccpObjectParser;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Utility.java this class is a static utility class. it contains
 *  1. methods concerning any JEnc objects
 *
 */
  class Utility {

  private static final TraceComponent tc = Tr.register( Utility.class );

    /**
     * Makes an assumption that all objects we're interested in have a singular proxy
     * type mapping.
     */
    private static Map proxyObjectTypeMap = new HashMap();


    /**
     * formatFixedField( String[] s, int[] w, char pad)
     *   This is a simple method which takes an array of strings
     *    an array of widths, and pads those to produce
     *    a fixed width field
     * @param s the array of strings
     * @param w the array of widths
     * @param pad the character to pad it with
     * @result the formatted string
     */
    public static String formatFixedField( String[] s, int[] w, char pad) {
      return formatFixedField(s, w, pad, true);
    }

    /**
     * Copies length chars of n into s at offset; n must have at least length chars.
     */
    private static void replace( StringBuffer s, String n, int offset, int length ) {
      for ( int i = 0; i < length; i++ ) {
        char c = n.charAt(i);
        s.setCharAt(offset + i, c);
      }//for
    }

    /**
     * Widths are summed and the buffer is prefilled with pad; longer strings are cut to their
     * width. When trunc is false, the last string replaces everything from its start to the end,
     * whatever its width. For example, {"ab","c"} with widths {3,2} and pad '.' gives "ab.c.".
     */
    public static String formatFixedField( String[] s, int[] w, char pad, boolean trunc) {
    if (s.length != w.length)
      throw new JEnconsoleRuntimeException("String array and width array are not of the same length.");
    int totalWidth = 0;
    for (int i=0; i<w.length; i++)
      totalWidth += w[i];
    StringBuffer b = new StringBuffer(totalWidth);
    

    for (int i=0; i<totalWidth; i++)
      b.append(pad);
    
    int used = 0;
    for (int i=0; i<s.length; i++) {
      if (i == s.length - 1 && !trunc) {
        b.replace(used, totalWidth, s[i]);
        break;
      }//if
      if ( s[i].length() >= w[i] ) {
        replace(b, s[i], used, w[i]);
      } else {
        replace(b, s[i], used, s[i].length());
      }//else
      used += w[i];
    }//for i
    return b.toString();
  }

  /**
   * Makes the char at index <I>inIndex</I> in <I>instring</I>
   * to lower case.
   *
   *  @param <I>inString</I> is the StringBuffer in question.
   *  @param <I>inIndex</I> is the index of the character.
   */
  public static void makeLower(StringBuffer inString, int inIndex){
    inString.setCharAt(inIndex, Character.toLowerCase(inString.charAt(inIndex)));
  }

  /**
   * Makes the char at index <I>inIndex</I> in <I>inString</I>
   * to upper case.
   *
   *  @param <I>inString</I> is the StringBuffer in question.
   *  @param <I>inIndex</I> is the index of the character.
   */
  public static void makeUpper(StringBuffer inString, int inIndex){
    inString.setCharAt(inIndex, Character.toUpperCase(inString.charAt(inIndex)));
  }


    /**
     *  Concatenates string array.
     *
     *  @param inStrings is the String array to be joined together.
     *  @param inNum is the number to leave out of array.
     */
  public static String cat(String[] inStrings, int inNum){
    String s = "";
    // inNum trailing entries are left out; for example, {"a","b","c"} with 1 gives "ab".
    for (int i=0; i<inStrings.length - inNum; i++)
      s = s + inStrings[i];
    return s;
  }

  public static String getHostname(){
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      throw new JEnconsoleRuntimeException("Unable to get hostname of this machine.");
    }
  }

  /**
   * This method returns a String which specifies the JEnconsole Object Type.
   *
   *  @param <I>proxyObj</I> is the MonitorObject in question
   */
  public static String getJEnconsoleType(MonitorObject proxyObj) {
    return (String)proxyObjectTypeMap.get(proxyObj.getClass());
  }

  public static int[] intArray(int first) {
    int[] result = new int[1];
    result[0] = first;
    return result;
  }

  public static int[] intArray(int first, int second) {
    int[] result = new int[2];
    result[0] = first;
    result[1] = second;
    return result;
  }

  public static int[] intArray(int first, int second, int third) {
    int[] result = new int[3];
    result[0] = first;
    result[1] = second;
    result[2] = third;
    return result;
  }

  public static int[] intArray(int first, int second, int third, int fourth) {
    int[] result = new int[4];
    result[0] = first;
    result[1] = second;
    result[2] = third;
    result[3] = fourth;
    return result;
  }

  /**
   * This method splits a string into a string array
   *
   *  @param s is the String to be split.
   *  @param delim are the delimeters to use to split the string
   */
  public static String[] splitString(String s, String delim)
    {
        StringTokenizer t =
            new StringTokenizer ( s, delim );
        // Empty tokens are skipped by StringTokenizer, so "a,,b" splits into two entries.
        int num = t.countTokens();
        String[] r = new String[num];
        int i = 0;
        while( t.hasMoreTokens() )
        {
            r[i++] = t.nextToken();
        }
        return r;
    }//splitString

  /**
   * This method splits a comma separated string into a string array
   *
   *  @param s is the String to be split.
   */
  public static String[] splitString(String s)
    {
        return splitString( s, ",");
    }//splitString

    /**
     * This method takes an array of strings and translates them into a
     * localized message each.
     *
     * @param english - an array of strings to be translated
     */
   public static String[] translateArray(String[] english)
   {
     String[] r = new String[ english.length ];
     for ( int i = 0; i < english.length; i++ )
     {
       r[i] = JEnconsole.messages.get( english[i] );
     }//for i
     return r;
   }//translateArray

    /**
     * This method is needed to strip out any special characters from
     * the English message. Spaces and newlines are replaced by '_', and
     * colons by '072'
     *
     * @param s - the string in english
     * @result  - the messages lookup key
     */
    public static String makeMessageKey( String s )
    {
      String t = s.replace( ' ', '_' );
      t = t.replace( '\n', '_' );

      // Each char listed here becomes "0" plus its octal code, so ":" becomes "072"; for example,
      // "Save as:" becomes "Save_as072".
      String escape = ":";
      int c;
      for ( int i = 0; i < escape.length(); i++ )
      // for each char
      {
        c = escape.charAt( i );
        int l = t.length();
        int indexOf;
        while( ( indexOf = t.indexOf( c ) ) != -1 )
        {
          t = t.substring( 0, indexOf ) +
            "0" + Integer.toOctalString( c ) +
            ((indexOf+1) < l ?
              t.substring( indexOf+1, l ):"");
          l = t.length();
        }//while
      }//for

      return t;
    }//makeMessageKey


    /**
     * Returns the index of the first entry of <I>a</I> equal to <I>s</I>,
     * ignoring case; throws a RuntimeException if there is none.
     */
    public static int findIndex( String[] a, String s )
    {
      for ( int i = 0; i < a.length; i++ )
      {
        if ( a[i].equalsIgnoreCase( s ) )

          return i;
      }//for

      // Also reached when s is null, because equalsIgnoreCase(null) is false.
      throw new RuntimeException( s + " was not found in the array." );
    }//findIndex

    public static void setComboBoxFromAttr(JComboBox combo,
     AttributeSet attr,
     String name,
     String[] values )
    {
      combo.setSelectedIndex(
        findIndex( values, attr.getString( name ) )
      );
    }//setComboBoxFromAttr

    /**
     * Retrieve the appropriate "show" attributes set for doing configuration activities...
     *
     * @param type the type of the object to show
     * @param name the name of the object to show
     */
    public static AttributeSet showObject( String type, String name )
      throws EncinaAdminException {

      MonitorObject proxy;
      if ( tc.isDebugEnabled() )
        Tr.debug( tc, "type: " + type + " name: " + name );

      // building proxies
      if ( name.equals( "default" ) &&
           type.equals( "enc_typeCellManager" ) ) {

        // special handling for the default cell
        return EncinaCell.getDefault( JEnconsole.state.getLoginContext() );

      }// if()

      EncinaCell ecm = JEnconsole.state.getCell();
      proxy = null;
      if ( type.equals( "enc_typeCellManager" ) ) {

        if ( ecm != null )
          proxy = ecm;

      } else {

        if ( ecm != null )
          proxy = EnccpObjectParser.objectToProxy(
            ecm,
            name,
            type);

      }
      // No current cell also ends here, since proxy then stays null.
      if ( proxy == null )
        EncinaAdminException.throwEncinaAdminException( "proxy is null", "ENC-ema-0016" );

      return proxy.show( new Vector(),
                          false, false, false, null );

    }

    public static String intervalToString(int timeInSeconds){
  DecimalFormat twoDigits = new DecimalFormat("00");
  // For example, 3725 gives "1:02:05"; hours are not padded and may exceed 24.
  int hours = timeInSeconds / 3600;
  timeInSeconds = timeInSeconds - (hours * 3600);
  int minutes = timeInSeconds / 60;
  timeInSeconds = timeInSeconds - (minutes * 60);
  int seconds = timeInSeconds;
  String result = hours + ":" + twoDigits.format(minutes) + ":" + twoDigits.format(seconds);
  return result;
    }
    /**
     * intervalStringToSec
     */
    public static int intervalStringToSec(String intervalString) {

        int result = 0;

        if(intervalString == null)
            return result;

        // The string must have three colon-separated integers; fewer throws NoSuchElementException
        // and non-numbers throw NumberFormatException. Extra fields are ignored.
        StringTokenizer st = new StringTokenizer(intervalString, ":");
        int hours   = Integer.parseInt(st.nextToken());
        int minutes = Integer.parseInt(st.nextToken());
        int seconds = Integer.parseInt(st.nextToken());

        // For example, "1:02:05" gives 3725.
        result = seconds + 60*(minutes + 60*hours);

        return result;
    }

    public static Date timeToDate(long timeInSeconds){
  // Multiplied as long, so large second counts do not overflow.
  Date result = new Date(timeInSeconds*1000); // switch from seconds to milliseconds
  return result;
    }

    /**
     * This method converts a date string into a seconds value.
     */
    public static int dateStringToSecs(String inTime) {
        int result = 0;
        if(inTime == null)
            return result;
        try {
            // Parsing follows the default locale's medium date and short time format; a string
            // that does not parse returns 0.
            DateFormat df = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.SHORT );
            Date date = df.parse( inTime );

            // The int cast overflows for dates past early 2038.
            result = ( int ) ( date.getTime() / 1000 );
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug( tc, "Could not parse date: " + inTime);
        }
        return result;
    }

    /**
     * This method returns a string in which backslashes
     * have been escaped.
     */
    public static String escapeBackslashes(String inString) {
        String outString = "";

        for (int i = 0;i < inString.length();i++){
            if (inString.charAt(i) == '\\'){
                outString = outString + "\\\\";
            }
            else{
                outString = outString + inString.charAt(i);
            }
        }
        return outString;
    }

    /**
     * This method returns a string in which all multiple backslashes
     * have been reduced to one.
     */
    public static String unescapeBackslashes(String inString) {
        String outString = "";
        boolean bslashFound = false;

        // A run of consecutive backslashes becomes one; for example, "a\\\\b" becomes "a\b".
        for (int i = 0; i < inString.length();i++) {
            if (inString.charAt(i) == '\\') {
                if (bslashFound == false) {
                    outString = outString + "\\";
                    bslashFound = true;
                }
            } else {
                outString = outString + inString.charAt(i);
                bslashFound = false;
            }
        }
        return outString;
    }

    static{

        // now we tie the objects to their respective types for
        // subsequent dispatching
        try{
            String packageName = "com.quatato.encina.admin.eaj.";
            proxyObjectTypeMap.put( Class.forName( packageName  + "DCEServer"
                        ), "DCE" );
            proxyObjectTypeMap.put( Class.forName( packageName + "EncinaCell"
                        ), "Cell" );
            proxyObjectTypeMap.put( Class.forName( packageName + "EncinaNode"
                        ), "Node" );
            proxyObjectTypeMap.put( Class.forName( packageName + "EncinaServer"
                        ), "Toolkit" );

            proxyObjectTypeMap.put( Class.forName( packageName + "GenericServer"
                        ), "Generic" );

            proxyObjectTypeMap.put( Class.forName( packageName + "MAS"
                        ), "MAS" );

            proxyObjectTypeMap.put( Class.forName( packageName + "PPC"
                        ), "PPC" );

            proxyObjectTypeMap.put( Class.forName( packageName + "RQS"
                        ), "RQS" );

            proxyObjectTypeMap.put( Class.forName( packageName + "SFS"
                        ), "SFS" );

            proxyObjectTypeMap.put( Class.forName( packageName + "ResourceManager"
                        ), "Resource_Manager" );

            proxyObjectTypeMap.put( Class.forName(  packageName  + "ServerSchedule"
                        ), "Server_Schedule" );

            proxyObjectTypeMap.put( Class.forName( packageName + "ServerSet"
                        ), "Server_Set" );

            proxyObjectTypeMap.put( Class.forName( packageName + "RoutingTable"
                        ), "Routing_Table" );


            }//try
        catch( Exception e ){
          Tr.fatal( tc, "Error Initializing Utility" + e );
            }//catch
        }//static initializer
} // Utility
