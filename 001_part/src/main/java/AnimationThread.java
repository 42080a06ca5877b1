/**
 * Advances the icon one frame, then sleeps sleepTime_ milliseconds, repeating until interrupted;
 * an interrupt during or before sleep ends the thread.
 */
class AnimationThread extends Thread {

  AnimationIcon icon_;
  int sleepTime_;

  public AnimationThread(ThreadGroup tg, AnimationIcon ic, int sTime) {
    super(tg, "animation");
    icon_ = ic;
    sleepTime_ = sTime;
  }

  public void run() {
    while(true) {
      try{
	icon_.redrawIcon();
	sleep(sleepTime_);
      }catch (InterruptedException e) {
	break;
      }
    }
  }

}
