/*
 * Adapts a plain Runnable to the Task framework: execute runs the action, and cancelling stops the
 * task and gives the owning SwingUI a warning built from the name.
 */
package com.quadalin.setup;

import com.quadalin.task.Task;

class RunnableTask extends Task
{
   final Runnable action;
   final String name;
   final SwingUI owner;

   RunnableTask(SwingUI owner, String title, Runnable action, String name)
   {
      super(title);
      this.owner = owner;
      this.action = action;
      this.name = name;
   }

   public void execute() throws Exception
   {
      this.action.run();
   }

   public void interrupt()
   {
      super.interruptAndStop();
      owner.showWarning(name + "canceled.");
   }
}
