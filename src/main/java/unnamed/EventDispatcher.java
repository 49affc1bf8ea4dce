/*
 * Runs analytics event handling on a HandlerThread named "a_h": public methods post numbered
 * messages, and the handler does all the work on that one thread, in order. Events passed to
 * enqueue(AppEvent, boolean) get an upload strategy and are buffered in pendingEvents. A delayed
 * message 2 or 3 then calls handleFlush, which saves the buffer to eventStore and either posts
 * message 5 or runs a PolicyFlushRequest at once. Other messages run request objects against this
 * dispatcher, prune overdue stored rows, throttle heartbeats and add usage figures into
 * preferences. Most of this work needs config to be non-null with enabled set.
 */
package unnamed;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.alex.analytics.Alex;
import org.alex.analytics.AlexThreshold;
import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventData;
import org.alex.analytics.biz.core.domain.SessionData;

public final class EventDispatcher {
  /**
   * Volatile, so a value set on one thread is seen by readers on another.
   */
  private static volatile long startTime;

  /**
   * Synchronized list, filled by enqueue(Message) and emptied by handleFlush only after a
   * successful save.
   */
  private List<AppEvent> pendingEvents = Collections.synchronizedList(new ArrayList<AppEvent>());
  /**
   * Bound to the "a_h" thread's looper, so every case below runs serially on that thread.
   */
  public Handler handler;

  public EventStore eventStore;
  public EventUploader uploader;

  public DispatchConfig config;

  private EventDispatcher() {
    // start() must come before getLooper(), which waits until the thread's looper exists.
    HandlerThread handlerThread = new HandlerThread("a_h");
    handlerThread.start();
    Looper looper = handlerThread.getLooper();

    handler = new Handler(looper) {
      @Override
      public final void handleMessage(Message msg) {
        // only messages 1 and 12 are handled while the config is missing or disabled
        if (msg.what != 1 && msg.what != 12 && !(config != null && config.enabled)) return;

        switch (msg.what) {
          case 1:
            enqueue(msg);
            break;
          // Messages 2 and 3 flush the same way; scheduleSend cancels only pending 2 messages, so
          // detail-event flushes coalesce while 3 messages stay queued.
          case 2:
            handleFlush(msg.getData());
            break;
          case 3:
            handleFlush(msg.getData());
            break;
          // Posted by handleFlush when the strategy asks for a delayed flush; the bundle carries
          // the EventData.
          case 5: {
            Bundle bundle = msg.getData();
            if (bundle != null) {
              new PolicyFlushRequest().execute(bundle, EventDispatcher.this);
            }
            break;
          }
          case 6:
            new FlushWithoutSessionRequest().execute(msg.getData(), EventDispatcher.this);
            break;
          case 7:
            new SessionUploadRequest().execute(msg.getData(), EventDispatcher.this);
            break;
          case 8: {
            try {
              // Rows whose e_t is older than now minus the threshold are deleted, e.g. now
              // 10,000,000 with a 3,600,000 ms threshold removes rows with e_t below 6,400,000.
              long overdue = TimeHelper.now() - AlexThreshold.MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT.getValue();
              SQLiteDatabase db = eventStore.getDatabase();
              if (db != null) {
                int deletedRowCount = db.delete("t_e", "e_t<?", new String[]{String.valueOf(overdue)});
                if (deletedRowCount > 0) {
                  Bundle b = new Bundle();
                  b.putInt("overdue_count_l", deletedRowCount);
                  EventReporter.getInstance().report(67251829, b);
                }
              }
            } catch (Exception e) {
            }

            // The field is read once into a local so the null check and the use see the same
            // object.
            DispatchConfig config = EventDispatcher.this.config;
            if (config != null) {
              ConfigUpdater.update(ContextHolder.getContext(), config.serverConfig);
            }
            break;
          }
          case 9:
            new EventWithoutSessionRequest().execute(EventDispatcher.this);
            break;
          case 10:
            new SessionCheckRequest().execute(EventDispatcher.this);
            break;
          case 11:
            new FlushAndSessionRequest().execute(EventDispatcher.this);
            break;
          case 12: {
            Bundle eventBundle = msg.getData();
            // Reaches here even when config is missing or disabled, because 12 passes the gate at
            // the top.
            String pn = eventBundle.getString("b_k_e_n");

            UsageMonitor.recordEvent(pn);
            break;
          }
          case 13: {
            Bundle eventBundle5 = msg.getData();

            String packageName = eventBundle5.getString("b_k_p_n");
            long pUseTime = eventBundle5.getLong("b_k_p_u_t");

            SharedPreferences.Editor editor = PrefsHelper.edit();

            // Adds this report's time to the package's running total, e.g. a stored 5000 plus 2000
            // is written back as 7000.
            long pUseTimeC = PrefsHelper.getLong(packageName + "_p_t_c_s");

            editor.putLong(packageName + "_p_t_c_s", pUseTime + pUseTimeC);

            Set<String> pSet = PrefsHelper.getStringSet("_p_n_s", Collections.synchronizedSet(new HashSet<String>()));
            // The stored set is copied before adding, so the returned instance is never changed
            // and the editor gets a new set.
            Set<String> pSetC = new HashSet<>(pSet);

            pSetC.add(packageName);
            editor.putStringSet("_p_n_s", pSetC);

            editor.apply();
            break;
          }
          case 14:
            enqueueSingleEvent(msg.getData());
            break;
          case 15: {
            Calendar ca;
            Calendar endCa;
            try {
              // If the time zone lookup throws, the whole heartbeat is skipped.
              ca = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
              endCa = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            } catch (Exception e) {
              return;
            }
            // ca is cut to midnight in GMT+08:00 and serves as the day key; endCa keeps the
            // current instant.
            ca.set(Calendar.HOUR_OF_DAY, 0);
            ca.set(Calendar.SECOND, 0);
            ca.set(Calendar.MINUTE, 0);
            ca.set(Calendar.MILLISECOND, 0);
            long nowCa = ca.getTimeInMillis();
            long recordTimeCache = PrefsHelper.getLong("_c_date_hb_t");

            long nowEndCa = endCa.getTimeInMillis();
            long timeStampCache = PrefsHelper.getLong("_c_ts_hb_t");

            int triggerCountCache = PrefsHelper.getInt("_count_hb_t");
            // 21,600,000 ms, six hours.
            int pastMaxT = 6 * 60 * 60 * 1000;

            // the counter restarts on a new day or after six hours without a trigger
            if (nowCa != recordTimeCache) {
              PrefsHelper.putLong("_c_date_hb_t", nowCa);
              PrefsHelper.putLong("_c_ts_hb_t", nowEndCa);

              triggerCountCache = 0;
            } else {
              long dayTimeDiff = nowEndCa - timeStampCache;
              if (dayTimeDiff > pastMaxT) {
                PrefsHelper.putLong("_c_ts_hb_t", nowEndCa);

                triggerCountCache = 0;
              }
            }

            // At most two heartbeats per window: stored counts 0 and 1 pass and become 1 and 2; at
            // 2, 2 + 1 = 3 fails until the day changes or six hours pass.
            if (triggerCountCache + 1 <= 2) {
              PrefsHelper.putInt("_count_hb_t", triggerCountCache + 1);

              if (TimeHelper.isReportEnabled()) {
                EventReporter.getInstance().newRequest().withCommonParams().send(67301493);
              } else {
                EventReporter.getInstance().flush();
              }

              Heartbeat.onHeartbeat();
            }
            break;
          }
          case 16: {
            Bundle eventBundle1 = msg.getData();

            String packageNameP = eventBundle1.getString("b_k_p_n");
            long sLaunchTime = eventBundle1.getLong("b_k_s_t_p");
            long eLaunchTime = eventBundle1.getLong("b_k_e_t_p");

            SharedPreferences.Editor editorP = PrefsHelper.edit();
            Set<String> pDatas = PrefsHelper.getStringSet(packageNameP + "_a_l_t_c_s", Collections.synchronizedSet(new HashSet<String>()));
            Set<String> pDatasC = new HashSet<>(pDatas);

            // Each launch is stored as "start;end"; a repeated identical pair collapses into one
            // set entry.
            pDatasC.add(sLaunchTime + ";" + eLaunchTime);
            editorP.putStringSet(packageNameP + "_a_l_t_c_s", pDatasC);

            editorP.apply();
            break;
          }
          case 17: {
            Bundle eventBundle2 = msg.getData();
            long sTotal = eventBundle2.getLong("b_k_s_o_d_t");
            SharedPreferences.Editor editor3 = PrefsHelper.edit();
            long sTotalC = PrefsHelper.getLong("s_k_s_o_t_i_m");

            // Accumulates the reported total into the stored sum, the same way as the per-package
            // time in case 13.
            editor3.putLong("s_k_s_o_t_i_m", sTotal + sTotalC);
            editor3.apply();
            break;
          }
          default:
            break;
        }
      }
    };
    eventStore = new EventStore();
    uploader = EventUploader.getInstance();
    // UsageMonitor gets this dispatcher's looper, so its work shares the "a_h" thread.
    UsageMonitor.init(ContextHolder.getContext(), looper);
  }

  static EventDispatcher create() {
    return new EventDispatcher();
  }

  /**
   * Runs on the caller's thread: it picks the strategy, which also tags the event's strategy id,
   * and posts message 1; the event is buffered later on the handler thread.
   */
  public final void enqueue(AppEvent event, boolean immediately) {
    Message msg = handler.obtainMessage();

    EventData eventData = EventData.create(event, event.getModuleName(), selectStrategy(event, immediately));

    Bundle bundle = new Bundle();
    bundle.putParcelable("b_k_e_d", eventData);

    msg.what = 1;
    msg.setData(bundle);

    handler.sendMessage(msg);
  }

  /**
   * Handles message 1: the event is buffered even when config is disabled, but a flush is
   * scheduled only when config is enabled.
   */
  private void enqueue(Message msg) {
    EventData eventData = msg.getData().getParcelable("b_k_e_d");
    if (eventData != null) {
      // keep at most about 1000 events in memory, dropping the oldest
      if (pendingEvents.size() > 1000) {
        pendingEvents.remove(0);
      }

      AppEvent event = eventData.event;
      // The size check runs before adding, so the list levels off at 1001: at 1001 one old event
      // is dropped and one new event is added.
      pendingEvents.add(event);

      // Per-module flags are written only when they differ from ModuleFlags' current value.
      saveEncryptFlag(event.getModuleName(), event.isEncrypt());
      saveSecondaryFlag(event.getModuleName(), event.isSecondaryProperties());
    }

    if (config != null && config.enabled) {
      if (eventData != null) {
        // Detail events schedule message 2, which later events can cancel and push back; others
        // schedule message 3.
        if (eventData.strategy.isDetailEvent()) {
          scheduleSend(msg.getData(), 2);
        } else {
          scheduleSend(msg.getData(), 3);
        }
      }
    }
  }

  /**
   * Posts a flush message of the given kind after a delay that the event's strategy computes from
   * the current buffer size; nothing is posted if the bundle holds no EventData.
   */
  private void scheduleSend(Bundle bundle, int what) {
    Message msg = handler.obtainMessage();
    msg.what = what;
    boolean needParam = false;
    EventData eventData = null;
    Parcelable parcelable = bundle.getParcelable("b_k_e_d");
    if (parcelable != null) {
      eventData = (EventData) parcelable;
      needParam = true;
    }

    if (needParam) {
      // Any pending message 2 is cancelled first, so a burst of events yields one flush at the
      // last computed delay.
      handler.removeMessages(2);
      msg.setData(bundle);
      handler.sendMessageDelayed(msg, eventData.strategy.getDelay(pendingEvents.size()));
    }
  }

  /**
   * Handles message 14: the single event skips pendingEvents and eventStore and goes straight to
   * the uploader with the server config.
   */
  private void enqueueSingleEvent(Bundle bundle) {
    EventData eventData = bundle.getParcelable("b_k_e_d");
    if (config != null && config.enabled && eventData != null) {
      AppEvent appEvent = eventData.event;
      saveEncryptFlag(appEvent.getModuleName(), appEvent.isEncrypt());
      saveSecondaryFlag(appEvent.getModuleName(), appEvent.isSecondaryProperties());

      List<AppEvent> events = new ArrayList<>();
      events.add(appEvent);
      config.fillEvents(events);

      uploader.uploadEvents(events, config.serverConfig, new EventUploader.Callback() {
        @Override
        public void onResult(int code) {
          // the upload result is not used here
        }
      });
    }
  }

  /**
   * Replaces any pending message 7 with a fresh session snapshot, only when ENABLE_ALEX is on.
   */
  final void scheduleSessionCheck(int sessionChange) {
    if (AlexThreshold.ENABLE_ALEX.isEnable()) {
      handler.removeMessages(7);

      SessionData sessionData = SessionData.create(new SessionParams());
      Bundle bundle = new Bundle();
      bundle.putParcelable("b_k_s_d", sessionData);
      bundle.putInt("b_k_s_f_s", sessionChange);

      Message msg = handler.obtainMessage();
      msg.what = 7;
      msg.setData(bundle);

      // Base delay is 6000 ms; sessionChange 1 adds TimeHelper.getDelayMillis(), e.g. 4000 gives
      // 10000 ms, and any other value keeps 6000.
      long delay = 6000L;

      switch (sessionChange) {
        case 1:
          delay += TimeHelper.getDelayMillis();
          break;
      }

      handler.sendMessageDelayed(msg, delay);
    }
  }

  /**
   * Starts the UsageMonitor that the constructor initialised with this dispatcher's looper.
   */
  static void initModule() {
    UsageMonitor.start();
  }

  /**
   * Debounces heartbeats: each call cancels pending message 15 and reposts it 3000 ms later, so a
   * burst of calls yields one heartbeat.
   */
  public final void scheduleFlush() {
    if (config != null && config.enabled) {
      handler.removeMessages(15);
      handler.sendMessageDelayed(handler.obtainMessage(15), 3000L);
    }
  }

  /**
   * Expects config to be non-null; it is reached from cases 2 and 3 after the enabled gate. events
   * is the buffer itself, so fillEvents acts on pendingEvents directly.
   */
  public final void handleFlush(Bundle bundle) {
    List<AppEvent> events = pendingEvents;
    config.fillEvents(events);
    // If the save fails the buffer is kept and nothing is uploaded, so the events are retried with
    // the next flush.
    if (eventStore.saveEvents(events)) {
      pendingEvents.clear();
      if (bundle != null) {
        EventData eventData = bundle.getParcelable("b_k_e_d");
        if (eventData != null && eventData.event != null) {
          UploadStrategy performPolicy = eventData.strategy;
          // Delayed-flush strategies replace any pending message 5 and post it after
          // TimeHelper.getDelayMillis(); other strategies run PolicyFlushRequest immediately.
          if (performPolicy.isDelayedFlush()) {
            handler.removeMessages(5);

            Message msg = handler.obtainMessage();
            msg.what = 5;
            boolean needParam = false;
            Parcelable parcelable = bundle.getParcelable("b_k_e_d");
            if (parcelable != null) {
              needParam = true;
            }
            if (needParam) {
              msg.setData(bundle);
              long delay = TimeHelper.getDelayMillis();
              handler.sendMessageDelayed(msg, delay);
            }
            return;
          } else {
            new PolicyFlushRequest().execute(bundle, this);
          }
        }
      }
    }
  }

  /**
   * Runs the task on the "a_h" thread; returns Handler.post's result, false if the message could
   * not be queued.
   */
  public final boolean post(Runnable runnable) {
    return handler.post(runnable);
  }

  public static long getStartTime() {
    return startTime;
  }

  public static void setStartTime(long startTime) {
    EventDispatcher.startTime = startTime;
  }

  /**
   * AUTO events get id 4 when immediately is set, otherwise id 1 if all three new-install checks
   * pass, then id 2 in an active period with the switch on, else id 3. Non-AUTO events get id 5
   * and ManualStrategy. A null event gets Immediate or Manual with no id.
   */
  public static UploadStrategy selectStrategy(AppEvent event, boolean immediately) {
    if (event != null) {
      if (Alex.FlushBehavior.AUTO.ordinal() == event.getUploadType()) {
        if (immediately) {
          event.setStrategyId("4");
          return new ImmediateStrategy();
        } else if (AlexThreshold.ENABLE_NEW_INSTALL_STRATEGY.isEnable()
            && TimeHelper.isNewInstall(ContextHolder.getContext())
            && StrategySwitch.newInstallEnabled(ContextHolder.getContext())) {
          event.setStrategyId("1");
          return new NewInstallStrategy();
        } else if (TimeHelper.isActivePeriod() && StrategySwitch.activeEnabled()) {
          event.setStrategyId("2");
          return new PreferredStrategy();
        } else {
          event.setStrategyId("3");
          return new DefaultStrategy();
        }
      } else {
        event.setStrategyId("5");
        return new ManualStrategy();
      }
    } else {
      if (immediately) {
        return new ImmediateStrategy();
      } else {
        return new ManualStrategy();
      }
    }
  }

  /**
   * Stores the module's encrypt flag under name + "_m_e_s" only when it differs from
   * ModuleFlags.isEncrypt, avoiding a write for every event.
   */
  private static void saveEncryptFlag(String eventName, boolean encrypt) {
    boolean eventEncrypt = ModuleFlags.isEncrypt(eventName);
    if (encrypt != eventEncrypt) {
      PrefsHelper.putBoolean(eventName + "_m_e_s", encrypt);
    }
  }

  /**
   * Same as saveEncryptFlag, for the secondary-properties flag under name + "_m_s_p_s".
   */
  private static void saveSecondaryFlag(String eventName, boolean secondary) {
    boolean eventSecondaryFlag = ModuleFlags.isSecondaryProperties(eventName);
    if (secondary != eventSecondaryFlag) {
      PrefsHelper.putBoolean(eventName + "_m_s_p_s", secondary);
    }
  }
}
