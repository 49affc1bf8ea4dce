/*
 * Keeps ids of live activities in one shared list. Whenever unregister leaves the list empty, it
 * starts a thread that waits 10 seconds and then kills the current process, if the list is still
 * empty and the process is the main one or its ":sub" process. Starting a new wait interrupts the
 * previous thread; that thread's sleep then throws and is swallowed, so only the latest wait can
 * kill.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProcessKillScheduler {
    private static final String TAG = "ceg";
    private static ProcessKillScheduler instance;
    private List<Integer> activeIds;
    private Thread killerThread;
    private Runnable killTask;
    private static String currentProcessName;

    private static final synchronized ProcessKillScheduler getInstance() {
        if(instance == null) {
            instance = new ProcessKillScheduler();
        }

        return instance;
    }

    private ProcessKillScheduler() {
        // Kills the main or ":sub" process if no activity is registered again within 10 seconds
        this.killTask = new Runnable() {
            public final void run() {
                try {
                    Thread.sleep(10000L);
                    if(ProcessKillScheduler.this.activeIds.size() == 0) {
                        String processName = ProcessNameUtils.getCurrentProcessName();
                        // A process with any other name is left running.
                        if(processName.equals(ProcessKillScheduler.currentProcessName)) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else if(processName.equals(ProcessKillScheduler.currentProcessName + ":sub")) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }

                } catch (Exception e) {
                    ;
                }
            }
        };
        this.activeIds = new ArrayList<>();
    }

    public static synchronized void register(Integer id) {
        ProcessKillScheduler scheduler = getInstance();
        // Registering does not cancel a pending wait; the waiting thread simply finds the list
        // non-empty after its sleep and returns.
        scheduler.activeIds.add(id);
    }

    public static synchronized void unregister(Integer id, String processName) {
        ProcessKillScheduler scheduler = getInstance();
        scheduler.activeIds.remove(id);
        // The kill task compares process names against this stored package name.
        currentProcessName = processName;
        if(scheduler.activeIds.size() == 0) {
            if(scheduler.killerThread != null) {
                scheduler.killerThread.interrupt();
            }

            scheduler.killerThread = new Thread(scheduler.killTask);
            scheduler.killerThread.start();
        }

    }
}
