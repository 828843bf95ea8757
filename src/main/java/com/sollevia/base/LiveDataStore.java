/*
 * Provides one process-wide map from string keys to LiveData holders, so separate screens can post
 * and observe values through a shared key. Each holder is a MutableLiveData subclass. Its
 * lifecycle-bound observe uses reflection on LiveData's private fields to set the new observer's
 * last seen version to the current version. As a result, a value set before the observer
 * subscribed is not delivered to it.
 */
package com.sollevia.base;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LiveDataStore {

    /**
     * Entries are added on first request and never removed, so a key keeps its holder for the life
     * of the process.
     */
    private final Map<String, StickyLiveData<Object>> liveDataMap = new HashMap<>();

    private LiveDataStore() {
    }

    public static LiveDataStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public MutableLiveData<Object> getLiveData(String key) {
        return getLiveData(key, Object.class);
    }

    public <T> MutableLiveData<T> getLiveData(String key, Class<T> type) {
        // Two calls with the same key return the same object whatever type is passed. The cast is
        // unchecked, so the type only shapes the compile-time signature; for example,
        // getLiveData("k", String.class) and getLiveData("k") share one holder.
        if (!liveDataMap.containsKey(key)) {
            liveDataMap.put(key, new StickyLiveData<>());
        }
        return (MutableLiveData<T>) liveDataMap.get(key);
    }


    private static class StickyLiveData<T> extends MutableLiveData<T> {

        private Map<Observer, Observer> observerMap = new HashMap<>();

        // Aligns the observer's last seen version with the current one so that a new observer
        // does not receive the value that was set before it subscribed.
        private void syncVersion(Observer<? super T> observer) throws Exception {
            Field field = LiveData.class.getDeclaredField("mObservers");
            field.setAccessible(true);
            Object observers = field.get(this);
            Class<?> objectClass = observers.getClass();
            Method method_get = objectClass.getDeclaredMethod("get", Object.class);
            method_get.setAccessible(true);
            // The observer map's get returns an entry for the observer. Its value is the wrapper
            // LiveData made in observe, and that wrapper's superclass declares mLastVersion.
            Object objectWrapperEntry = method_get.invoke(observers, observer);
            Object objectWrapper = null;
            if (objectWrapperEntry instanceof Map.Entry) {
                objectWrapper = ((Map.Entry) objectWrapperEntry).getValue();
            }
            if (objectWrapper == null) {
                throw new NullPointerException("Wrapper can not be bull!");
            }
            Class<?> classObserverWrapper = objectWrapper.getClass().getSuperclass();
            Field field_mLastVersion = classObserverWrapper.getDeclaredField("mLastVersion");
            field_mLastVersion.setAccessible(true);
            Field field_mVersion = LiveData.class.getDeclaredField("mVersion");
            field_mVersion.setAccessible(true);
            Object mVersion = field_mVersion.get(this);
            field_mLastVersion.set(objectWrapper, mVersion);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            super.observe(owner, observer);
            try {
                // This runs after super.observe because the wrapper exists only once the observer
                // is registered. If reflection fails, the observer keeps its default version and
                // ordinary LiveData delivery applies.
                syncVersion(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void removeObserver(Observer<? super T> observer) {
            super.removeObserver(observerMap.containsKey(observer) ?
                    observerMap.remove(observer) : observer);
        }
    }

    private static class SingletonHolder {
        private static final LiveDataStore INSTANCE = new LiveDataStore();
    }

}
