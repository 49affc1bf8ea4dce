/*
 * A headless fragment attached to an Activity that turns the fragment's own lifecycle callbacks
 * into Lifecycle events for the host. install adds it once under a fixed tag. Each callback
 * forwards the matching event either through the object returned by ResultProvider.create() or
 * through a LifecycleRegistry obtained from LifecycleProvider. ON_CREATE is sent from
 * onActivityCreated, which runs after the Activity's own onCreate.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LifecycleReportFragment extends Fragment {

    private ReportSink listener;

    public static void install(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag lookup stops repeat installs from adding a second fragment, and
        // executePendingTransactions applies the add at once so that an immediate second call
        // finds it.
        if (manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new LifecycleReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag")
                    .commit();
            manager.executePendingTransactions();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public final void onPause() {
        super.onPause();
        dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dispatchEvent(Lifecycle.Event.ON_DESTROY);
        listener = null;
    }

    private void dispatchEvent(Lifecycle.Event event) {
        Activity activity = getActivity();

        // ResultProvider is checked first and returns early, so an Activity implementing both
        // interfaces receives events only through create(), which is called again for every event.
        if (activity instanceof ResultProvider) {
            ((ResultProvider) activity).create().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleProvider) {
            Lifecycle lifecycle = ((LifecycleProvider) activity).getLifecycle();

            // Only LifecycleRegistry accepts events; other Lifecycle types are left unchanged.
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    interface ReportSink {
    }
}
