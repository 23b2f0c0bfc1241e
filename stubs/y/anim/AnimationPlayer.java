// Small stand-in for the missing graph library class: runs an animation's frames on the Swing thread over its preferred duration.
package y.anim;

import java.lang.reflect.InvocationTargetException;
import javax.swing.SwingUtilities;

/**
 * Plays animations: init, frames 1..N with step 1, dispose; the listener is told after each frame.
 * Every step runs on the Swing event thread; {@link #animate} returns when the animation is done.
 */
public class AnimationPlayer {
  private final AnimationListener listener;

  /** Creates a player that tells the given listener of each frame. */
  public AnimationPlayer(AnimationListener listener) {
    this.listener = listener;
  }

  /** Runs the whole animation, spreading the frames over its preferred duration. */
  public void animate(final AnimationObject anim) {
    final int length = anim.getAnimationLength();
    long pause = length > 0 ? anim.getPreferredDuration() / length : 0;
    onSwingThread(new Runnable() {
      public void run() {
        anim.initAnimation();
      }
    });
    for (int i = 1; i <= length; i++) {
      long start = System.currentTimeMillis();
      final int frame = i;
      onSwingThread(new Runnable() {
        public void run() {
          anim.calcNextFrame(frame, 1);
          listener.animationPerformed(anim);
        }
      });
      long rest = pause - (System.currentTimeMillis() - start);
      if (rest > 0) {
        try {
          Thread.sleep(rest);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }
    onSwingThread(new Runnable() {
      public void run() {
        anim.disposeAnimation();
      }
    });
  }

  private static void onSwingThread(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
  }
}
