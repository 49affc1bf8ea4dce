/*
 * Keeps JobCreators in insertion order and asks each one in turn for a job by tag; the first
 * non-null result wins. The CopyOnWriteArrayList lets creators be added while createJob iterates.
 */
package unnamed;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.util.JobCat;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JobCreatorRegistry {

    private static final JobCat LOG;
    public final List<JobCreator> creators;

    static {
        LOG = new JobCat("JobCreatorHolder");
    }

    public JobCreatorRegistry() {
        creators = new CopyOnWriteArrayList<JobCreator>();
    }

    /**
     * Returns null when no creator accepts s. The warning is logged only when the list is empty,
     * not when every creator declines.
     */
    public final Job createJob(final String s) {
        Job job = null;
        final Iterator<JobCreator> iterator = this.creators.iterator();
        boolean hasCreators = false;
        while (iterator.hasNext()) {
            hasCreators = true;
            job = iterator.next().create(s);
            if (job != null) {
                break;
            }
        }
        if (!hasCreators) {
            JobCreatorRegistry.LOG.w("no JobCreator added");
        }
        return job;
    }
}
