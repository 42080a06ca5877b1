import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;

/**
 * Shows one square frame of a horizontal image strip and steps through the frames on a background
 * thread.
 */
class AnimationIcon extends Panel {
  Image iconImage_; 
  int iconFrames_; 
  int showImage;
  int width_;
  int height_;
  int sleepTime_;

  MediaTracker tracker;
  AnimationThread animationThread;

  AnimationIcon(Image image, int sleepTime) {
    resize(32, 32); // pixels
    tracker = new MediaTracker(this);
    iconImage_ = image;
    tracker.addImage(iconImage_, 0);
    showImage = 0;
    waitLoadImage();
    sleepTime_ = sleepTime;
  }

  /**
   * Field initializers run before the constructor body, so this is the group of the thread that
   * builds the icon.
   */
  ThreadGroup appletThreadGroup = Thread.currentThread().getThreadGroup();

  public void waitLoadImage(){
    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {
      // On interrupt the sizes stay 0, so iconFrames_ stays 0 and redrawIcon keeps showImage at 0.
      return;
    }
    width_  = iconImage_.getWidth(this);
    height_ = iconImage_.getHeight(this);
    reshape(0, 0, height_, height_);

    // Frames are square and laid side by side, e.g. a 128x32 strip gives 128 / 32 = 4 frames.
    iconFrames_ = width_ / height_;
  }
  public Dimension minimumSize() {
    return new Dimension(height_, height_);
  }

  public void paint(Graphics g) {
    // show the current frame of the horizontal image strip
    g.drawImage(iconImage_, -showImage * height_, 0, this);
  }

  public void redrawIcon() {
    showImage++;
    // Wraps back to the first frame after the last one.
    if (showImage >= iconFrames_)
      showImage = 0;
    repaint();
  }

  public void resume() { 
    showImage = 0;
    if (animationThread == null) {
      animationThread = new AnimationThread(appletThreadGroup, this, sleepTime_);
      animationThread.start();
    } else {
      animationThread.resume();
    }
  }

  public void suspend() {
    showImage = 0;
    if (animationThread != null) {
      // The interrupt ends the thread's loop at its next sleep; a stop could kill it inside the
      // toolkit while it holds the toolkit's lock, which would then hang every window. An ended
      // thread cannot restart, so the reference is cleared and resume() builds a new one.
      animationThread.interrupt();
      animationThread = null;
    }
  }

}
