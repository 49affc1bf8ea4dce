/*
 * Receives a status-file operation's outcome signals and its results, as one StatusFileBean or a
 * list.
 */
package unnamed;

import com.draledor.browser.status.StatusFileBean;

import java.util.List;

public interface StatusCallback {
    void onSaved();

    void onError();

    void onComplete();

    void onStatusFile(StatusFileBean statusFileBean);

    void onStatusFiles(List<StatusFileBean> statusFileBeans);
}
