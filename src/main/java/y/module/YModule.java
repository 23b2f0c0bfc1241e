package y.module;

import java.util.MissingResourceException;

import y.option.OptionHandler;
import y.option.ResourceBundleGuiFactory;
import y.util.Timer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.View;

/**
 * This class is the abstract base class of any module.
 */
public abstract class YModule
{
  /** Indicates the normal completion of the module*/
  public static final short SUCCESS = 0;
  
  /** Indicates that the module failed*/
  public static final short FAILED = 1;
  
  /** Indicates that some precondition was violated*/
  public static final short PRECONDITION_VIOLATED = 2;
  
  /** The current exit status of the module.*/
  private short exitStatus;

  /** Name of the module*/
  private String nameOfModule;
  
  /** Name of the module author*/
  private String author;
  
  /**The description of the module*/
  private String description;

  /** Stores the graph on which the modules perfom their operations */      
  private Graph2D graph2D;

  /** Stores the option handler for the module*/
  private OptionHandler optionHandler;

  /** The timer used to measure the runtime of the module*/
  private Timer timer = new Timer();
  
  
  /**
   * Constructor setting all fields of the modules.
   * @param moduleName is the name of the module.
   * @param author is the name of the module author.
   * @param description is a short description of the module.
   */
  
  public YModule(String moduleName, String author, String description)
  {
  	this.nameOfModule = moduleName;
    this.author = author;
    this.description = description;
  }
  
  
    

  
  /**
   * Returns the name of the module.
   * @return the name of the module.
   */
  public String getModuleName()
  {
    return nameOfModule;  
  }
  
  
  
  /**
   * Sets the modules name.
   * @param s is the new name of the module.
   */
  public void setModuleName(String s)
  {
    nameOfModule = s;  
  }
  

  
  /**
   * Returns the name of the author of this module.
   * @return the name of the author of this module.
   */
  public String getAuthor()
  {
    return author;  
  }
  
  
  
  /**
   * Returns a short description of this module.
   * @return a short description of this module.
   */
  public String getDescription()
  {
    return description;  
  }

  
  
  /**
   * Returns the timer of the module.
   * @return the timer of the module.
   */
  protected Timer getTimer()
  {
    return timer;
  }

  
  
  /**
   * Sets the graph of the module.
   * @param g is the graph the module applies on.
   */
  public void setGraph2D(Graph2D g)
  {
    graph2D = g;
  }
    
  
    
  /**
   * Returns the graph the algorithm is applied on.
   * @return the graph the algorithm is applied on.
   */
   protected Graph2D getGraph2D()
   {
     return graph2D;
   }


  /**
   * Returns the current view related to the graph receive by getGraph2D().
   * @return the current view related to the graph receive by getGraph2D().
   */
  protected View getView()
  {
    // This throws if no graph has been set, because getGraph2D returns null before launch or
    // setGraph2D.
    return getGraph2D().getCurrentView();
  }



  /**
   * Returns the current view related to the graph receive by getGraph2D().
   * @return the current view related to the graph receive by getGraph2D()
   * if the current view is of type Graph2DView, and null otherwise.
   */
  protected Graph2DView getGraph2DView()
  {
    View currentView=getGraph2D().getCurrentView();
    // instanceof is already false for null, so the null test adds no case.
    if ((currentView != null) && (currentView instanceof Graph2DView))
      return (Graph2DView)currentView;
    return null;
  }


    
  /**
   * Calls fitContent on the current view related to the graph receive by getGraph2D().
   */
  protected void fitGraph2DView()
  {
    View currentView=getGraph2D().getCurrentView();
    if ((currentView != null) && (currentView instanceof Graph2DView))
      ((Graph2DView)currentView).fitContent();
  }


    
  /**
   * Returns the option handler used by the module for controlling options. Note, that this 
   * method may return null if there are no options provided by the module. 
   * The option handler is created on first access via createOptionHandler().
   * If it has no GUI factory yet, a resource bundle named after the module class
   * is used as GUI factory if such a bundle exists.
   * @return the option handler used by the module for controlling options. 
   */
  public OptionHandler getOptionHandler()
  {
    // The handler is created only once, but a later setOptionHandler call can replace it.
    if (optionHandler == null)
     optionHandler = createOptionHandler();  

    // This is null when the module defines no options, and then no GUI factory is attached.
    if (optionHandler != null) {
      if (optionHandler.getGuiFactory() == null) {
        // The bundle is named after the runtime class, so a subclass looks up its own bundle.
        try {
          ResourceBundleGuiFactory guiFactory = new ResourceBundleGuiFactory();
          guiFactory.addBundle(getClass().getName());
          optionHandler.setGuiFactory(guiFactory);
        } catch (MissingResourceException mre) {}
      }
     }
  
    return optionHandler;
  }
  
  
    
  /**
   * Creates and returns an OptionHandler which is used for
   * controlling options of this module. Note, that this method may return null if there are no options provided by the module. 
   * @return the created option handler
   */
  protected OptionHandler createOptionHandler()
  {
    return null;  
  }
  
  /**
   * Sets the option handler of this module if a default option handler does not make sense.
   * @param optionHandler is the new option handler.
   */
  public void setOptionHandler(OptionHandler optionHandler )
  {
    this.optionHandler = optionHandler;    
  }


    
  /**
   * Performs the modules task synchronously in the calling thread.
   * The realizers of the graph are backed up before the module runs.
   * @param g the graph on which the modules should work on.
   */
  public void start(Graph2D g)
  {
    launch(g, false);
  }
  

    
  /**
   * Performs the modules task asynchronously in a separate thread and this call is not
   * blocking.
   * @param g the graph on which the modules should work on.
   */
  public void startAsThread(Graph2D g)
  {
    launch(g, true);
  }

    
    
  /**
   * Prepares all calls for launch and starts the module. The parameter answers
   * the question whether the module should be performed by a thread or not.
   * @param g the graph on which the layouter should work on.
   * @param asThread determines whether the modules operations are performed
   * by a thread or not.
   */
  private void launch(Graph2D g, boolean asThread)
  {
    setGraph2D(g);
    
    // The status is reset on every launch, so a FAILED status from an earlier run does not carry
    // over.
    exitStatus = SUCCESS;

    if (asThread)
    {
      // The thread path returns at once, so getExitStatus is meaningful only after the thread
      // finishes.
      Thread t = new Thread(new ModuleRunner());
      // Minimum priority keeps the layout thread from starving the caller's thread.
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
    }
    else
    {
      //run the module within the calling thread, as the thread would
      new ModuleRunner().run();
    }
  }  
  
  
  
  /**
   * Returns whether this module may be aborted while it is running.
   */
  public boolean isAbortable()
  {
    // Modules are not abortable by default.
    return false;
  }
  
  /**
   * Returns the current exit status of the module.
   * Note, that this value is only valid if the module has finished
   * its operation.
   * The returned value is one of the following:
   *  {@link #SUCCESS}, {@link #FAILED} or {@link #PRECONDITION_VIOLATED}.
   * @see #SUCCESS
   * @see #FAILED
   * @see #PRECONDITION_VIOLATED
   */
  public short getExitStatus()
  {
    return exitStatus;
  }
  
  /**
   * Sets the current exit status.
   * This method is used within run();
   * @param status must be one of the following values 
   * {@link #SUCCESS}, {@link #FAILED} or {@link #PRECONDITION_VIOLATED}
   * @see #mainrun()
   */
  protected void setExitStatus(short status)
  {
    // The value should be SUCCESS, FAILED or PRECONDITION_VIOLATED. Other values are stored
    // unchecked.
    this.exitStatus = status;
  }
  
  
  /**
   * This method is called directly before the main calculation, which is
   * done in the method mainrun().
   */
  protected void init()
  {
    //do nothing by default.  
  }

    
  /**
   * The modules main calculations.
   */
  protected abstract void mainrun();

  
  /**
   * Any resources used by run() should be disposed within this method.
   */
  protected void dispose()
  {
    //default does nothing
  }


  /**
   * Main run method.
   * This run method calls init(), mainrun() and dispose() 
   * in this order.
   */
  protected void run()
  {
    // init, mainrun and dispose always run in this order. If mainrun throws, dispose is skipped.
    init();
    mainrun();
    dispose();
  }
  
  
    
  
  
    
    
    
  
  /**
   * Runs the module, in the calling thread or in a separate one.
   */
  class ModuleRunner implements Runnable
  {
    
    /**
     * The run method.
     */
    public void run()
    {
      // One batch of events; realizers are backed up before run mutates the graph.
      getGraph2D().firePreEvent();
      getGraph2D().backupRealizers();
      // Calls the outer module's run, not this Runnable's own method.
      YModule.this.run();
      getGraph2D().firePostEvent();
    }

    
  } //ModuleRunner
  
  
} //YModule
