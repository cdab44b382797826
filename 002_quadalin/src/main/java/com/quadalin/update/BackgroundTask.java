package com.quadalin.update;

/**
 * Allows to run some lengthy background task
 * and receive result after completion in the same thread (EDT typically).
 * How it works:
 * 1. Some machinery runs in background thread which is created at the time the instance is created.
 * 2. This machinery runs compute() method which is overridden by client code.
 * 3. When complete, the result is passed to the main thread and onCompleted() is invoked in the event dispatching thread.
 */
public abstract class BackgroundTask
{
  private Object result;
  private ThreadHolder threadHolder; // use indirection in order to limit thread reference lifetime
  
  protected synchronized Object getResult()
  {
    return this.result;
  }
  
  private synchronized void setResult(Object result)
  {
    this.result = result;
  }
  
  public abstract Object compute();
  
  public void onCompleted() {}
  
  public void cancel()
  {
    Thread thread = this.threadHolder.get();
    if (thread != null) {
      thread.interrupt();
    }
    this.threadHolder.clear();
  }
  
  public Object awaitResult()
  {
    for (;;)
    {
      Thread thread = this.threadHolder.get();
      if (thread == null) {
        break;
      }
      try
      {
        thread.join();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        
        return null;
      }
    }
    return getResult();
  }
  
  public BackgroundTask()
  {
    CompletionRunnable completionRunnable = new CompletionRunnable(this);
    ComputeRunnable computeRunnable = new ComputeRunnable(this, completionRunnable);
    Thread thread = new Thread(computeRunnable);
    this.threadHolder = new ThreadHolder(thread);
  }
  
  public void start()
  {
    Thread thread = this.threadHolder.get();
    if (thread != null) {
      thread.start();
    }
  }
  
  public Thread getThread()
  {
    return this.threadHolder.get();
  }
  
  static void storeResult(BackgroundTask task, Object result)
  {
    task.setResult(result);
  }
  
  static ThreadHolder getThreadHolder(BackgroundTask task)
  {
    return task.threadHolder;
  }
}
