// Small stand-in for the missing graph library class: an animation that executes itself through a player with its view as listener.
package y.anim;

/**
 * Base class of animated commands such as a layout morph; {@link #execute} plays it.
 */
public abstract class AnimationCommand implements AnimationObject {
  private final AnimationListener listener;
  private int animationLength;
  private long preferredDuration;

  /** Creates a command whose frames are reported to the given listener (a view). */
  public AnimationCommand(AnimationListener listener) {
    this.listener = listener;
  }

  /** Plays the animation and returns when it is done. */
  public void execute() {
    new AnimationPlayer(listener).animate(this);
  }

  /** Sets the number of frames. */
  public void setAnimationLength(int frames) {
    animationLength = frames;
  }

  /** Returns the number of frames. */
  public int getAnimationLength() {
    return animationLength;
  }

  /** Sets the preferred duration in milliseconds. */
  public void setPreferredDuration(long millis) {
    preferredDuration = millis;
  }

  /** Returns the preferred duration in milliseconds. */
  public long getPreferredDuration() {
    return preferredDuration;
  }
}
