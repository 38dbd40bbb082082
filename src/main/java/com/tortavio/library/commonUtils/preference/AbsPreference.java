/*
 * Asynchronous key-value store over the SharedPreferences a subclass returns from getPreferences.
 * Each put, remove or clear becomes a numbered message carrying a MessageHolder, posted to one
 * static handler on a shared background thread, which edits and commits. Puts also park the value
 * in pendingValues, so reads check there first and fall back to stored preferences. Messages run
 * in send order on that single thread, so writes land in call order across all instances.
 */
package com.tortavio.library.commonUtils.preference;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsPreference implements IPreference {
    /**
     * 所有偏好的写入操作都放到一个后台线程里执行，实现异步写，不会阻塞UI线程。
     */
    private static HandlerThread handlerThread;
    /**
     * One handler on the shared thread serves every instance; its queue runs messages in send
     * order.
     */
    private static KTVPrefsHandler handler;
    /**
     * Holds the editor most recently created by edit2; the handler pairs each edit2 with
     * commitEdit inside one message, so the commit applies that message's change.
     */
    private SharedPreferences.Editor editor;

    /**
     * put 相当于入队一个写入操作，先放在内存里，就直接return了，不会阻塞。
     * 如果在写入操作还没有处理完之前去get的话，先返回pending值。
     * 写入操作处理之后，会将改动从pending列表中移除。
     */
    private ConcurrentHashMap<String, Object> pendingValues = new ConcurrentHashMap<>();

    /**
     * The static thread and handler are built by the first instance and then reused; if the thread
     * has died, both are dropped and rebuilt before use.
     */
    AbsPreference() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            handler = null;
            handlerThread = null;
        }

        if (handlerThread == null) {
            handlerThread = new HandlerThread("KTVPrefs");
            handlerThread.start();
        }

        if (handler == null) {
            handler = new KTVPrefsHandler(handlerThread.getLooper());
        }
    }

    @Override
    public void remove(String key) {
        // Drops any pending put so reads stop returning it; code 32 later removes the stored key.
        pendingValues.remove(key);
        enqueue(32, key, null);
    }

    @Override
    public boolean contains2(String key) {
        // Checks stored preferences only, so a key whose put is still pending reports false.
        return getPreferences().contains(key);
    }

    @Override
    public void clear() {
        // Discards every pending value at once, and code 33 later clears the stored file; the
        // empty key is not used by the clear.
        pendingValues.clear();
        enqueue(33, "", null);
    }

    @Override
    public String getString(String key, String def) {
        // A pending value wins over the stored one. The cast assumes it was put with this type, so
        // a pending Integer read here throws ClassCastException; the other typed getters follow
        // the same pattern.
        Object val = pendingValues.get(key);
        if (val != null) {
            return (String) val;
        }
        return getPreferences().getString(key, def);
    }

    @Override
    public Set<String> getStringSet2(String key, Set<String> def) {
        Object val = pendingValues.get(key);
        if (val != null) {
            return (Set<String>) val;
        }
        return getPreferences().getStringSet(key, def);
    }


    @Override
    public int getInt(String key, int def) {
        Object val = pendingValues.get(key);
        if (val != null) {
            return (int)val;
        }
        return getPreferences().getInt(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        Object val = pendingValues.get(key);
        if (val != null) {
            return (long) val;
        }
        return getPreferences().getLong(key, def);
    }

    @Override
    public float getFloat2(String key, float def) {
        Object val = pendingValues.get(key);
        if (val != null) {
            return (float)val;
        }
        return getPreferences().getFloat(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        Object val = pendingValues.get(key);
        if (val != null) {
            return (boolean) val;
        }
        return getPreferences().getBoolean(key, def);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        // Picks the typed getter from the default's runtime type, so get(k, 5) uses getInt. A null
        // default, or one of any other type, reads the raw pending or stored object and falls back
        // to the default only when both are absent.
        Object val;
        if (defValue instanceof String) {
            val = getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            val = getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            val = getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            val = getFloat2(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            val = getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Set) {
            val = getStringSet2(key, (Set<String>) defValue);
        } else {
            val = pendingValues.get(key);
            if (val == null) {
                val = getPreferences().getAll().get(key);
            }
            if (val == null) {
                val = defValue;
            }
        }
        return (T) val;
    }

    @Override
    @SuppressWarnings("unchecked")
    public IPreference put(String key, Object value) {
        // A null value means removal. Any type other than String, Integer, Long, Float, Boolean or
        // Set throws IllegalArgumentException.
        if (value == null) {
            remove(key);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong2(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat2(key, (Float) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            putStringSet2(key, (Set<String>) value);
        } else {
            throw new IllegalArgumentException("unsupported preference value: " + value.getClass());
        }
        return this;
    }

    @Override
    public Map<String, ?> getAll2() {
        // Returns stored values only; pending puts are not included.
        return getPreferences().getAll();
    }

    @Override
    public IPreference putString(String key, String val) {
        // Each typed put only queues work. Code 17 carries a string set, 18 an int, 19 a long, 20
        // a float, 21 a string and 22 a boolean, and the handler maps each code back to the
        // matching editor call before committing.
        enqueue(21, key, val);
        return this;
    }

    @Override
    public IPreference putFloat2(String key, float val) {
        enqueue(20, key, val);
        return this;
    }

    @Override
    public IPreference putBoolean(String key, boolean val) {
        enqueue(22, key, val);
        return this;
    }


    @Override
    public IPreference putLong2(String key, long val) {
        enqueue(19, key, val);
        return this;
    }

    @Override
    public IPreference putStringSet2(String key, Set<String> val) {
        enqueue(17, key, val);
        return this;
    }

    @Override
    public IPreference putInt(String key, int val) {
        enqueue(18, key, val);
        return this;
    }

    /**
     * Creates a fresh editor per message and stores it in the field so commitEdit can commit it.
     */
    private SharedPreferences.Editor edit2() {
        editor = getPreferences().edit();
        return editor;
    }

    boolean commitEdit() {
        // Returns false when no edit has been started yet or when the commit fails; commit writes
        // synchronously, so it runs on the background thread rather than the caller's.
        return editor!= null && editor.commit();
    }

    private void enqueue(int command, @NonNull String key, Object val) {
        // ConcurrentHashMap rejects null values. A removal therefore leaves no pending entry, and
        // reads see the stored value until the handler runs. The pending value is recorded before
        // the message is sent, so the handler always finds it to drop.
        if (val != null) {
            pendingValues.put(key, val);
        }
        // The holder carries this instance as owner, since the single static handler serves every
        // instance and must know whose preferences to edit.
        Message msg = handler.obtainMessage(command);
        msg.obj = new MessageHolder(key, val, AbsPreference.this);
        handler.sendMessage(msg);
    }

    /**
     * Applies queued writes on the background thread, one message at a time.
     */
    private static class KTVPrefsHandler extends Handler {
        KTVPrefsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            //判断msg是否是MessageHolder，不是的话直接忽略
            if (msg.obj == null || !(msg.obj instanceof MessageHolder)) {
                return;
            }

            MessageHolder msgHolder = (MessageHolder) msg.obj;
            AbsPreference owner = msgHolder.owner;
            //没有所有者时此消息作废
            if (owner == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    owner.edit2().putInt(msgHolder.key, (int)msgHolder.value);
                    break;
                case 2:
                    owner.edit2().putLong(msgHolder.key, (long)msgHolder.value);
                    break;
                case 3:
                    owner.edit2().putString(msgHolder.key, (String)msgHolder.value);
                    break;
                case 4:
                    owner.edit2().putFloat(msgHolder.key, (float)msgHolder.value);
                    break;
                case 5:
                    owner.edit2().putBoolean(msgHolder.key, (boolean)msgHolder.value);
                    break;
                case 6:
                    owner.edit2().putStringSet(msgHolder.key, (Set<String>) msgHolder.value);
                    break;
            }

            // Codes 17 to 22 write one typed value and commit. 32 removes the key and commits. 33
            // clears the whole store and commits.
            switch (msg.what) {
                case 17:
                    owner.edit2().putStringSet(msgHolder.key, (Set<String>) msgHolder.value);
                    owner.commitEdit();
                    break;
                case 18:
                    owner.edit2().putInt(msgHolder.key, (int)msgHolder.value);
                    owner.commitEdit();
                    break;
                case 19:
                    owner.edit2().putLong(msgHolder.key, (long)msgHolder.value);
                    owner.commitEdit();
                    break;
                case 20:
                    owner.edit2().putFloat(msgHolder.key, (float) msgHolder.value);
                    owner.commitEdit();
                    break;
                case 21:
                    owner.edit2().putString(msgHolder.key, (String)msgHolder.value);
                    owner.commitEdit();
                    break;
                case 22:
                    owner.edit2().putBoolean(msgHolder.key, (boolean) msgHolder.value);
                    owner.commitEdit();
                    break;
                case 32:
                    owner.edit2().remove(msgHolder.key);
                    owner.commitEdit();
                    break;
                case 33:
                    owner.edit2().clear();
                    owner.commitEdit();
                    break;
            }

            // Runs for every holder that reaches here. The pending entry is dropped while it still
            // holds this message's value, so a later put to the same key stays readable until it
            // is written too; then reads fall back to stored preferences.
            owner.pendingValues.remove(msgHolder.key, msgHolder.value);
        }
    }
}
