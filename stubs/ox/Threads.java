// Stand-in for the ox library's Threads, which no registry here serves: only the members this
// project calls.
package ox;

public class Threads {
  /** Runs the task on a new thread that keeps the JVM alive while it runs. */
  public static void run(Runnable task) {
    Thread thread = new Thread(task);
    thread.setDaemon(false);
    thread.start();
  }
}
