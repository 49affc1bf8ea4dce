/*
 * Extends the crash header source with the app, device and settings values that crash reporting
 * reads, and redeclares getProcessName from that source.
 */
package unnamed;

public interface CrashInfo extends CrashHeaderCollector.Source {

	abstract public String getChannelId();

	abstract public String getCountry();

	abstract public int getVersionCode();

	abstract public String getDeviceId();

	abstract public String getAppName();

	abstract public boolean isDebug();

	abstract public boolean isEnabled();

	abstract public CrashSettings getSettings();

	@Override
	abstract public String getProcessName();
}
