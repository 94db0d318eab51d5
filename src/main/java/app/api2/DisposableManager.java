/*
 * Keeps RxJava Disposables grouped under caller-chosen int keys in a lazily created singleton, so
 * that a whole group can be disposed at once. Keys are registered through addKey into IdMapper.
 * add stores each Disposable in its own one-entry map, keyed by what the mapper returns.
 * dispose(key) disposes and drops every entry stored under that key, then unregisters the key.
 */
package app.api2;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * 异步任务管理类(主要用于网络访问)，采用单例模式，提供了使用键对Disposable进行管理的方法。
 * <p/>
 * 使用{@link DisposableManager#addKey(int)}登记键，使用{@link DisposableManager#add(int, Disposable)}添加与键关联的Disposable。
 * <p/>
 * 存储的Disposable可通过{@link DisposableManager#dispose(int)}方法停止执行并从管理器中移除.
 */

public class DisposableManager {

    //键映射器
    private static class IdMapper {
        /**
         * Registered keys, each stored as its decimal string mapped to the same int.
         */
        private HashMap<String, Integer> map;

        public IdMapper() {
            this.map = new HashMap<>();
        }

        /**
         * Returns -1 while nothing is registered, and the key itself once it is registered. It
         * returns null for an unregistered key when other keys exist.
         */
        public Integer get(int key) {
            String k = String.valueOf(key);
            if (map.size() > 0) {
                return map.get(k);
            }
            return -1;
        }

        public void remove(int key) {
            String k = String.valueOf(key);
            if (map.size() > 0) {
                map.remove(k);
            }
        }

        public void put(Integer key) {
            String k = String.valueOf(key);
            map.put(k, key);
        }
    }

    private static DisposableManager instance;

    /**
     * 获取DisposableManager实例
     */
    public static DisposableManager getInstance() {
        if (instance == null) {
            synchronized (DisposableManager.class) {
                if (instance == null) {
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }

    private IdMapper keyMapper = new IdMapper();

    private ArrayList<HashMap<Integer, Disposable>> disposables;

    public void add(int key, Disposable disposable) {
        if (disposables == null) {
            disposables = new ArrayList<>();
        }
        HashMap<Integer, Disposable> map = new HashMap<>();
        // The stored key comes from the mapper, so call addKey(key) first. With no keys registered
        // the entry is filed under -1, and dispose(key) for any other key will not find it.
        map.put(keyMapper.get(key), disposable);
        disposables.add(map);
    }

    /**
     * 停止执行键为key的Disposable
     *
     * @param key
     */
    public void dispose(int key) {
        if (disposables != null && disposables.size() > 0) {
            try {
                // Matches are collected first and removed after the loop, because removing from
                // disposables while iterating it would throw ConcurrentModificationException.
                ArrayList<HashMap<Integer, Disposable>> pending = new ArrayList<>();
                for (HashMap<Integer, Disposable> d : disposables) {
                    final Disposable disposable = d.get(key);
                    if (disposable != null) {
                        if (!disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        pending.add(d);
                    }
                }
                if (pending.size() > 0) {
                    disposables.removeAll(pending);
                    keyMapper.remove(key);
                    pending.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addKey(int key) {
        keyMapper.put(key);
    }
}
