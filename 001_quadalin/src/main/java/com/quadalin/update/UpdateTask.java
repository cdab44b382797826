package com.quadalin.update;

import javax.swing.SwingUtilities;

/**
 * Runs doInBackground once on its own thread, stores what it returns, and then queues done on the
 * Swing event thread. A ThreadHolder shares the worker thread between callers and the worker. The
 * holder is emptied when the work ends or is cancelled, and get and getThread read an empty holder
 * as finished. start launches the thread, and get blocks by joining it until the holder is empty.
 */
public abstract class UpdateTask {
   private Object result;
   private ThreadHolder worker;

   private static class ThreadHolder {
      private Thread thread;

      ThreadHolder(Thread thread) {
         this.thread = thread;
      }

      synchronized Thread getThread() {
         return thread;
      }

      synchronized void clearThread() {
         thread = null;
      }
   }

   protected synchronized Object getResult() {
      return result;
   }

   private synchronized void setResult(Object result) {
      this.result = result;
   }

   public abstract Object doInBackground();

   public void done() {
   }

   public void cancel() {
      Thread t = worker.getThread();
      if (t != null) t.interrupt();
      worker.clearThread();
   }

   public Object get() {
      while (true) {
         Thread t = worker.getThread();
         if (t == null) return getResult();
         try {
            t.join();
         }
         catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
         }
      }
   }

   public UpdateTask() {
      final Runnable runDone = new Runnable() {

         public void run() {
            done();
         }
      };
      final Runnable doWork = new Runnable() {
         public void run() {
            try {
               setResult(doInBackground());
            } catch (RuntimeException e) {
               e.printStackTrace();
            } finally {
               // Clearing the holder before done is queued lets get see no thread and return the
               // stored result. When doInBackground throws a RuntimeException, the result stays
               // null.
               worker.clearThread();
            }

            SwingUtilities.invokeLater(runDone);
         }
      };

      Thread t = new Thread(doWork);
      worker = new ThreadHolder(t);
   }

   public void start() {
      Thread t = worker.getThread();
      if (t != null) t.start();

   }

   public Thread getThread() {
      return worker.getThread();
   }
}
