package y.view;

import y.base.YCursor;
import y.base.YList;

/**
 * Controls <code>ViewMode</code> instances for a particular 
 * <code>ViewContainer</code> instance. An instance of this
 * class should be attached to a <code>ViewContainer</code> by calling
 * {@link #setViewContainer(ViewContainer)}.
 * <p>
 * An instance of this class has a current (active) <code>ViewMode</code>. 
 * This <code>ViewMode</code> may be set by calling <code>setMode</code>,
 * but a stack may also be used to push and pop <code>ViewMode</code>s
 * on demand. This class also keeps a list of view modes.
 * </p>
 * @see #pushMode(ViewMode)
 * @see #popMode()
 * @see #setMode(ViewMode)
 */
public class ViewControl implements ViewChangeListener {

  private java.util.Stack modeStack;
  //the 'current' ViewMode for the graph widget.
  private ViewMode currentMode;
  private Graph2DView currentView;
  //the list of all current ViewModes.
  private YList modes;
  //the container that is used by this instance.
  protected ViewContainer vc;
  private java.beans.PropertyChangeSupport propertySupport;

  public ViewControl() {
    modeStack = new java.util.Stack();
    modes = new YList();
    currentMode=null;
    propertySupport=new java.beans.PropertyChangeSupport(this);
  }

  public ViewControl(ViewContainer vc) {
    this();

    setViewContainer(vc);
  }

  /**
   * Returns the container that is controlled by this instance.
   */
  public ViewContainer getViewContainer() {
    return vc;
  }

  /**
   * Sets the container that is controlled by this instance. Any old
   * <code>ViewContainer</code> that was set before is dropped first.
   */
  public void setViewContainer(ViewContainer vc) {
    // The old container is dropped first, so the current mode leaves its view before a new view is
    // chosen.
    if(this.vc != null)
      dropViewContainer();
    if(vc != null) {
      vc.addViewChangeListener(this);
      this.vc = vc;
      currentView=null;
      View cv=vc.getCurrentView();
      // Only a Graph2DView can host modes. Any other view leaves currentView null, and modes stay
      // inactive until a suitable view appears.
      if((cv!=null)&&(cv instanceof Graph2DView)) {
          currentView=(Graph2DView)cv;
      }
      if((currentView!=null)&&(currentMode!=null)) {
          // A mode set before any container existed is activated here, once there is a view to
          // attach it to.
          setToCurrent(currentMode);
      }
    }
  }

  /**
   * Drops the previously set container of this instance. 
   */
  public void dropViewContainer() {
    // The control leaves the old container and its view; the stack and current mode are kept.
    if(vc != null) vc.removeViewChangeListener(this);
    vc = null;
    if(currentView != null) currentView.removeViewMode(currentMode);
    currentView = null;
  }

  /**
   * Pops the topmost <code>ViewMode</code> of the stack to be the current.
   */
  public void popMode() {
      // This throws if the stack is empty. The popped entry may be null when pushMode was called
      // without a current mode.
      setToCurrent((ViewMode)modeStack.pop());
  }

  /**
   * Pushes <code>mode</code> as the current <code>ViewMode</code> and 
   * puts the old one to the mode stack. 
   */
  public void pushMode(ViewMode mode) {
    mode.setPushed(true);
    // A null current mode is pushed too, so popping later restores "no mode".
    modeStack.push(currentMode);
    setToCurrent(mode);
  }

  /**
   * Sets a <code>ViewMode</code> as the current. The mode stack
   * is cleared.
   */
  public void setMode(ViewMode mode) {
    modeStack.clear();
    setToCurrent(mode);
  }

  protected void setToCurrent(ViewMode mode) {
    // The old mode is deactivated before the change event fires, so listeners see the new mode
    // only after the old one has left the view.
    if(currentMode != null)
	    deactivateMode(currentView, currentMode);

    // PropertyChangeSupport fires no event when the old and new modes are equal or both are null.
    propertySupport.firePropertyChange("Mode", currentMode,mode);
    currentMode = mode;

    activateMode(currentView, currentMode);
  }

  /**
   * Returns the current mode.
   */
  public ViewMode getCurrentMode() {
    return currentMode;
  }

  /**
   * Adds the mode to the list of view modes for this view control.
   * @param mode the mode to add.
   */
  public void add(ViewMode mode) {
    modes.addLast(mode);
  }

  /**
   * Removes the mode from the list of view modes. The mode is supposed
   * to have been added previously.
   * @see #setMode(ViewMode)
   */
  public void remove(ViewMode mode) {
    // This list is separate from the current mode and the stack, so removing a mode here does not
    // deactivate it.
    modes.remove(mode);
  }

  /**
   * Returns a cursor for the view modes in this instance.
   */
  public YCursor getModes() {
    return modes.cursor();
  }

  /**
   * Changes the current view. The current mode is removed from the old
   * view and added to the new one.
   */
  public void currentViewChanged(View v) {
    // The mode is deactivated on the old view even when the new view is the same, and then added
    // back.
    deactivateMode(currentView, currentMode);
    if((v != null) && (v instanceof Graph2DView)) {
	    currentView = (Graph2DView) v;
      activateMode(currentView, currentMode);
    } else {
      currentView = null;
    }
  }

  //register mode with view 
  protected static void activateMode(Graph2DView view,ViewMode mode) {
    if((view != null) && (mode != null)) {
        view.addViewMode(mode);
        // The view is set before activate(true), so the mode can use its view during activation.
        mode.setActiveView(view);
        mode.activate(true);
    }
  }

  //deregister mode with view
  protected static void deactivateMode(Graph2DView view,ViewMode mode) {
    if(view == null || mode == null) return;

    view.removeViewMode(mode);
    mode.activate(false);
  }

  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    propertySupport.addPropertyChangeListener(listener);
  }

}
