/*
 * A single registry that holds the app's subsystems under integer ids. A TreeMap serves lookups,
 * and a list in registration order drives the lifecycle calls. getInstance builds every system,
 * and onCreate then calls onCreate on each auto-init system in that order and saves a reversed
 * copy. onStart, onStop, onPause and onResume pass on in registration order, while onDestroy walks
 * the reversed copy and clears the registry so the next getInstance builds fresh systems. Each
 * system's exception goes to ErrorHandler, so one failing system doesn't stop the rest.
 */
package com.cyvotia.app807195;

import android.content.Context;

import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.systems.AdSystem;
import com.cyvotia.app807195.systems.AnalyticsSystem;
import com.cyvotia.app807195.systems.AudioSystem;
import com.cyvotia.app807195.systems.CacheSystem;
import com.cyvotia.app807195.systems.ConfigSystem;
import com.cyvotia.app807195.systems.ConnectionSystem;
import com.cyvotia.app807195.systems.DeviceSystem;
import com.cyvotia.app807195.systems.FeedSystem;
import com.cyvotia.app807195.systems.HistorySystem;
import com.cyvotia.app807195.systems.IAppSystem;
import com.cyvotia.app807195.systems.LocationSystem;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.systems.MessageSystem;
import com.cyvotia.app807195.systems.ORMSystem;
import com.cyvotia.app807195.systems.SessionSystem;
import com.cyvotia.app807195.systems.StorageSystem;
import com.cyvotia.app807195.systems.ViewSystem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SystemManager implements IAppSystem {
    /**
     * These ids are the keys in systemMap; their numeric order is not the create order, which
     * follows the addSystem calls in init.
     */
    public static int LOG_SYSTEM = 10;
    public static int DEVICE_SYSTEM = 20;
    public static int CONFIG_SYSTEM = 30;
    public static int STORAGE_SYSTEM = 40;
    public static int CACHE_SYSTEM = 50;
    public static int MESSAGE_SYSTEM = 60;
    public static int HISTORY_SYSTEM = 70;
    public static int AD_SYSTEM = 80;
    public static int ANALYTICS_SYSTEM = 90;
    public static int VIEW_SYSTEM = 100;
    public static int SESSION_SYSTEM = 110;
    public static int CONNECTION_SYSTEM = 120;
    public static int ORM_SYSTEM = 130;
    public static int FEED_SYSTEM = 140;
    public static int LOCATION_SYSTEM = 150;
    public static int AUDIO_SYSTEM = 160;
    /**
     * Created eagerly, but empty until getInstance calls init.
     */
    private static SystemManager instance = new SystemManager();
    private Map<Integer, IAppSystem> systemMap;
    /**
     * Kept in registration order, with replaced systems moved to the end; used by onCreate,
     * onStart, onStop, onPause and onResume.
     */
    private List<IAppSystem> systemSet;
    /**
     * Rebuilt only in onCreate from systemSet, then reversed, so it reflects the list as of the
     * last onCreate; only onDestroy reads it.
     */
    private List<IAppSystem> systemSetReversed;
    /**
     * Set at the end of init and cleared by onDestroy; getInstance rebuilds every system while it
     * is false.
     */
    private boolean initialized;


    private SystemManager() {
        this.systemMap = new TreeMap<Integer, IAppSystem>();
        this.systemSet = Collections.synchronizedList(new LinkedList<IAppSystem>());
        this.systemSetReversed = Collections.synchronizedList(new LinkedList<IAppSystem>());
        this.initialized = false;
    }

    /**
     * Builds every system on the first call, and again after onDestroy has cleared them. Building
     * does not call any system's onCreate. Synchronized, so loader threads that log while the
     * systems are rebuilt don't build a second set at the same time.
     */
    public static synchronized SystemManager getInstance() {
        if (!instance.initialized) {
            instance.init();
        }
        return instance;
    }

    /**
     * Returns true to meet IAppSystem; nothing in this class asks the manager itself.
     */
    @Override
    public boolean isAutoInit() {
        return true;
    }

    /**
     * The order of calls here sets the create order: ORM_SYSTEM (130) is added sixth, after
     * CACHE_SYSTEM (50) and before MESSAGE_SYSTEM (60), so it is created before the message system
     * despite its larger id. instance and this are the same object, since only getInstance calls
     * this.
     */
    private void init() {
        instance.addSystem(LOG_SYSTEM, new LogSystem());
        instance.addSystem(DEVICE_SYSTEM, new DeviceSystem());
        instance.addSystem(CONFIG_SYSTEM, new ConfigSystem());
        instance.addSystem(STORAGE_SYSTEM, new StorageSystem());
        instance.addSystem(CACHE_SYSTEM, new CacheSystem());
        instance.addSystem(ORM_SYSTEM, new ORMSystem());
        instance.addSystem(MESSAGE_SYSTEM, new MessageSystem());
        instance.addSystem(HISTORY_SYSTEM, new HistorySystem());
        instance.addSystem(AD_SYSTEM, new AdSystem());
        instance.addSystem(ANALYTICS_SYSTEM, new AnalyticsSystem());
        instance.addSystem(VIEW_SYSTEM, new ViewSystem());
        instance.addSystem(SESSION_SYSTEM, new SessionSystem());
        instance.addSystem(CONNECTION_SYSTEM, new ConnectionSystem());
        instance.addSystem(FEED_SYSTEM, new FeedSystem());
        instance.addSystem(LOCATION_SYSTEM, new LocationSystem());
        instance.addSystem(AUDIO_SYSTEM, new AudioSystem());

        this.initialized = true;
    }

    /**
     * Each typed getter returns null after onDestroy clears the map. If replaceSystem put a
     * different class under the id, the getter throws ClassCastException.
     */
    public LogSystem getLogSystem() {
        return getSystem(LOG_SYSTEM);
    }

    public DeviceSystem getDeviceSystem() {
        return getSystem(DEVICE_SYSTEM);
    }

    public ConfigSystem getConfigSystem() {
        return getSystem(CONFIG_SYSTEM);
    }

    public StorageSystem getStorageSystem() {
        return this.getSystem(STORAGE_SYSTEM);
    }

    public CacheSystem getCacheSystem() {
        return this.getSystem(CACHE_SYSTEM);
    }

    public MessageSystem getMessageSystem() {
        return this.getSystem(MESSAGE_SYSTEM);
    }

    public HistorySystem getHistorySystem() {
        return this.getSystem(HISTORY_SYSTEM);
    }

    public AdSystem getAdSystem() {
        return this.getSystem(AD_SYSTEM);
    }

    public AnalyticsSystem getAnalyticsSystem() {
        return this.getSystem(ANALYTICS_SYSTEM);
    }

    public ViewSystem getViewSystem() {
        return this.getSystem(VIEW_SYSTEM);
    }

    public SessionSystem getSessionSystem() {
        return this.getSystem(SESSION_SYSTEM);
    }

    public ConnectionSystem getConnectionSystem() {
        return this.getSystem(CONNECTION_SYSTEM);
    }

    public ORMSystem getORMSystem() {
        return this.getSystem(ORM_SYSTEM);
    }

    public FeedSystem getFeedSystem() {
        return this.getSystem(FEED_SYSTEM);
    }

    public LocationSystem getLocationSystem() {
        return this.getSystem(LOCATION_SYSTEM);
    }

    /**
     * put overwrites an existing id but the list keeps both objects, so each id is added only
     * once, in init.
     */
    private void addSystem(int systemId, IAppSystem system) {
        this.systemMap.put(systemId, system);
        this.systemSet.add(system);
    }

    /**
     * For an unknown id, tempSystem is null, remove returns false and a warning is logged, but the
     * new system is still added. The new system goes to the end of systemSet, so it becomes last
     * in create and start order. Neither onCreate nor onDestroy is called on either system.
     */
    public void replaceSystem(int systemId, IAppSystem system) {
        IAppSystem tempSystem = this.systemMap.get(systemId);
        this.systemMap.put(systemId, system);
        if (!this.systemSet.remove(tempSystem)) {
            LogSystem.getLogger().warn("Could not locate existing system with ID [" + systemId + "] during replace");
        }
        this.systemSet.add(system);
    }

    /**
     * Unchecked cast; the caller's assignment does the real type check. Returns null for an id
     * that is not registered.
     */
    public <T extends IAppSystem> T getSystem(int systemId) {
        return (T) this.systemMap.get(systemId);
    }

    @Override
    public synchronized void onCreate(Context context) {
        // Systems are destroyed in the reverse order of their creation
        this.systemSetReversed.clear();
        // The copy is taken before any system is created, and later changes to systemSet don't
        // reach it until the next onCreate.
        this.systemSetReversed.addAll(this.systemSet);
        Collections.reverse(this.systemSetReversed);

        for (IAppSystem system : this.systemSet) {
            try {
                // Systems whose isAutoInit returns false are skipped here and in every other
                // fan-out.
                if (system.isAutoInit()) {
                    LogSystem.getLogger().info("Creating " + system.getClass().getSimpleName());
                    system.onCreate(context);
                }
            } catch (Exception e) {
                // Caught per system, so the remaining systems are still created.
                ErrorHandler.handleException(e);
            }
        }

        LogSystem.getLogger().info("System Manager Created");
    }

    @Override
    public synchronized void onDestroy(Context context) {
        // For the ids in init, destroy runs AUDIO first and LOG last, so logging is still there
        // while the others shut down.
        for (IAppSystem system : this.systemSetReversed) {
            try {
                if (system.isAutoInit()) {
                    LogSystem.getLogger().info("Destroying " + system.getClass().getSimpleName());
                    system.onDestroy(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
        }

        // Clearing the map and list and resetting the flag makes the next getInstance register new
        // instances. The reversed list is emptied only by the next onCreate.
        this.systemMap.clear();
        this.systemSet.clear();
        this.initialized = false;

        LogSystem.getLogger().info("System Manager Destroyed");
    }

    @Override
    public synchronized void onStart(Context context) {
        // Start runs in registration order, the same as create.
        for (IAppSystem system : this.systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onStart(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
        }
    }

    @Override
    public synchronized void onStop(Context context) {
        // Stop also walks registration order, not the reversed list used by onDestroy.
        for (IAppSystem system : this.systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onStop(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
        }
    }

    @Override
    public synchronized void onPause(Context context) {
        // Pause runs in registration order; a failing system is reported and skipped.
        for (IAppSystem system : this.systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onPause(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
        }
    }

    @Override
    public synchronized void onResume(Context context) {
        // Resume runs in registration order, matching onStart.
        for (IAppSystem system : this.systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onResume(context);
                }
            } catch (Exception e) {
                ErrorHandler.handleException(e);
            }
        }
    }
}
