/**
 * Runs app.stopScanNow on a separate thread and clears app.m_ScanNowThrd once that call returns.
 */
class ScanNowThread extends Thread
{	
  NotifyApplet	app;

  public ScanNowThread(NotifyApplet a)
  {
    super("Trend Micro Stop ScanNow Thread");
    app = a;
  }

  public void run()
  {
    // stop the scan now
    app.stopScanNow();
    app.m_ScanNowThrd = null;
  }
}
