/**
 * Runs app.startNotify on a separate thread and clears app.m_NotifyThrd once that call returns.
 */
class NotifyThread extends Thread
{	
  NotifyApplet	app;

  public NotifyThread(NotifyApplet a)
  {
    super("Trend Micro Notify Thread");
    app = a;
  }

  public void run()
  {
    // start to notify
    app.startNotify();
    app.m_NotifyThrd = null;
  }
}
