// Small stand-in for the missing graph library class: an animation that a player runs frame by frame.
package y.anim;

/**
 * An animation: the player calls {@link #initAnimation}, then
 * {@link #calcNextFrame} for frames 1 to {@link #getAnimationLength}, then {@link #disposeAnimation}.
 */
public interface AnimationObject {
  /** Returns the number of frames. */
  int getAnimationLength();

  /** Returns the preferred duration of the whole animation in milliseconds. */
  long getPreferredDuration();

  /** Prepares the animation. */
  void initAnimation();

  /** Computes the given frame; the second argument is the number of frames advanced since the last call. */
  void calcNextFrame(int frame, int millis);

  /** Cleans up after the last frame. */
  void disposeAnimation();
}
