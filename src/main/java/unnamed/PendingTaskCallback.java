/*
 * Completion callback for a PendingTask created by PendingFileSync. On success it removes the
 * record from Repository and sends CloudManager a cache-remove notice with the file name. On
 * failure it only removes the record, so no notice is sent.
 */
package unnamed;

public final class PendingTaskCallback implements Callback {

    final PendingFile file;

    PendingTaskCallback(PendingFile pendingFile) {
        this.file = pendingFile;
    }

    @Override
    public final void onComplete() {
        {
            Repository repository = Repository.HOLDER.getInstance();
            PendingFile pendingFile = this.file;
            repository.remove(pendingFile);
            CloudManager.sendCacheRemove(pendingFile.name);
        }
    }

    @Override
    public final void onFailure() {
        {
            Repository repository = Repository.HOLDER.getInstance();
            PendingFile pendingFile = this.file;
            repository.remove(pendingFile);
        }
    }
}
