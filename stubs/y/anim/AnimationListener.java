// Small stand-in for the missing graph library class: hears of each frame an animation player has computed.
package y.anim;

/**
 * Listener that is told after each animation frame, e.g. to repaint a view.
 */
public interface AnimationListener {
  /** Called after a frame of the given animation has been computed. */
  void animationPerformed(AnimationObject source);
}
