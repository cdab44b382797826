/*
 * A shutdown thread that holds the JVM exit back until its tracking task reports finished, or
 * about ten seconds pass.
 */
package com.quadalin.license.tracking;

class TrackingShutdownHook extends Thread
{
  final TrackingTask owner;

  TrackingShutdownHook(TrackingTask owner) {
    this.owner = owner;
  }

  public void run()
  {
    int maxwait = 10000;
    int waitstep = 100;

    // Polls every 100 ms for at most 100 rounds; an interrupt is ignored and only ends the current
    // sleep early.
    while ((!TrackingTask.isFinished(owner)) && (maxwait > 0))
      try {
        maxwait -= waitstep;
        Thread.sleep(waitstep);
      } catch (InterruptedException ex) {
      }
  }
}
