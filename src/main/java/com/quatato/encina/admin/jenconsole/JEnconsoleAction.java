package com.quatato.encina.admin.jenconsole;

import com.quatato.encina.admin.jenconsole.res.Resources;

/**
 * The <tt>JEnconsoleAction</tt> action is used to perform
 * JEnconsole specific actions.
 *
 */
public class
JEnconsoleAction
  extends InvokeAction
{

  /**
   * Create a action using the given name and obtain the
   * image from jar file for creating icon.
   * 
   * @param inNameKey the key for finding the action string
   *                  in messages catalog.
   * @param inIconFilename the image name to load
   *                       and use as icon.
   * @param inTarget the object on which the action will occur
   * @param inMethod the name of the method, a static (taking
   *                 no parameters) or instance (taking no parameters)
   *                 method, on which the action will invoked when
   *                 the action is performed. This method may not
   *                 have any exceptions in its "throws" statement
   * @param inThreadPool is use the thread pool to execute the
   *                     action.
   */
  public
  JEnconsoleAction(String inNameKey,
             String inIconFilename,
             Object inTarget,
             String inMethod,
             boolean inThreadPool)
  {
    // The name key is looked up at construction time, so JEnconsole.messages must already be set.
    // An unknown key triggers the missing-message listener, which exits the program.
    super(JEnconsole.messages.get(inNameKey),
          Resources.loadIcon(inIconFilename),
          inTarget,
          inMethod,
          inThreadPool);
  } // end JEnconsoleAction(String,String,Object,String,boolean)


  /**
   * Create a menu action using the given name.
   * 
   * @param inNameKey the key for finding the action string
   *                  in messages catalog.
   * @param inTarget the object on which the action will occur
   * @param inMethod the name of the method, a static (taking
   *                 no parameters) or instance (taking no parameters)
   *                 method, on which the action will invoked when
   *                 the action is performed. This method may not
   *                 have any exceptions in its "throws" statement
   * @param inThreadPool is use the thread pool to execute the
   *                     action.
   */
  public
  JEnconsoleAction(String inNameKey,
             Object inTarget,
             String inMethod,
             boolean inThreadPool)
  {
    // Same as the constructor above, but with no icon.
    super(JEnconsole.messages.get(inNameKey),
          null,
          inTarget,
          inMethod,
          inThreadPool);
  } // end JEnconsoleAction(String,Object,String,boolean)


  /**
   * Create a action using the given name and obtain the
   * image from jar file for creating icon.
   *
   * @param inNameKey the key for finding the action string
   *                  in messages catalog.
   * @param inIconFilename the image name to load
   *                       and use as icon.
   * @param inTarget the object on which the action will occur
   * @param inMethod the name of the method, a static (taking
   *                 no parameters) or instance (taking no parameters)
   *                 method, on which the action will invoked when
   *                 the action is performed. This method may not
   *                 have any exceptions in its "throws" statement
   */
  public
  JEnconsoleAction(String inNameKey,
             String inIconFilename,
             Object inTarget,
             String inMethod)
  {
    // Passes no thread-pool flag, so InvokeAction's own default decides whether the method runs on
    // the pool.
    super(JEnconsole.messages.get(inNameKey),
          Resources.loadIcon(inIconFilename),
          inTarget,
          inMethod);
  } // end JEnconsoleAction(String,String,Object,String)


  /**
   * Create a menu action using the given name.
   *
   * @param inNameKey the key for finding the action string
   *                  in messages catalog.
   * @param inTarget the object on which the action will occur
   * @param inMethod the name of the method, a static (taking
   *                 no parameters) or instance (taking no parameters)
   *                 method, on which the action will invoked when
   *                 the action is performed. This method may not
   *                 have any exceptions in its "throws" statement
   */
  public
  JEnconsoleAction(String inNameKey,
             Object inTarget,
             String inMethod)
  {
    // Same as the constructor above, but with no icon; threading is again left to InvokeAction's
    // default.
    super(JEnconsole.messages.get(inNameKey),
          null,
          inTarget,
          inMethod);
  } // end JEnconsoleAction(String,Object,String)


  /**
   * Create a menu action without a name.
   *
   * @param inTarget the object on which the action will occur
   * @param inMethod the name of the method, a static (taking
   *                 no parameters) or instance (taking no parameters)
   *                 method, on which the action will invoked when
   *                 the action is performed. This method may not
   *                 have any exceptions in its "throws" statement
   */
  public
  JEnconsoleAction(Object inTarget,
             String inMethod)
  {
    // With no label and no icon, the action is meant to be triggered from code or attached to a
    // component that supplies its own text; the dialog buttons use this form.
    super(null,
          null,
          inTarget,
          inMethod);
  } // end JEnconsoleAction(Object,String)


  /**
   * Create a menu action without a name.
   *
   * @param inTarget the object on which the action will occur
   * @param inMethod the name of the method, a static (taking
   *                 no parameters) or instance (taking no parameters)
   *                 method, on which the action will invoked when
   *                 the action is performed. This method may not
   *                 have any exceptions in its "throws" statement
   * @param inThreadPool is use the thread pool to execute the
   *                     action.
   */
  public
  JEnconsoleAction(Object inTarget,
             String inMethod,
             boolean inThreadPool)
  {
    // Unnamed action with explicit control over whether it runs on the thread pool.
    super(null,
          null,
          inTarget,
          inMethod,
          inThreadPool);
  } // end JEnconsoleAction(Object,String,boolean)
}

// end class JEnconsoleAction
