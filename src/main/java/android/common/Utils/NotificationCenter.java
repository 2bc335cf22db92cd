/*
 * Routes int-named notifications from posters to registered Observers through an Android Handler,
 * so delivery happens later on the thread whose Looper the singleton was created on. addObserver
 * wraps each observer in its own Observable and stores it with the name. postNottification only
 * enqueues a Message, and handleMessage then fires every stored entry whose name equals msg.what.
 * The items list is the shared state, and every method locks on it.
 */
package android.common.Utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 通知中心，支持Class之间的异步通知发送，方便处理各种异步消息和通信任务。
 * 基于观察者模式实现，使用java.util的Observer和Observable。
 */
public class NotificationCenter implements Handler.Callback {
    private ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
    /**
     * Handler(Callback) binds to the calling thread's Looper, so the first getInstance call must
     * run on a thread that has one; handleMessage later runs on that thread.
     */
    private Handler handler = new Handler(this);
    static private NotificationCenter instance;

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }


    /**
     * 添加观察者。
     * @param name      消息名称。
     * @param observer  观察者。
     */
    public void addObserver(int name, Observer observer) {
        synchronized (items) {
            if (items == null) return;
            NotificationItem item = new NotificationItem();
            item.name = name;
            item.observer = observer;
            ChangeNotifier notifier = new ChangeNotifier();
            notifier.addObserver(observer);
            item.observable = notifier;

            items.add(item);
        }
    }

    /**
     * 删除观察者。
     * @param name      消息名称。
     * @param observer  观察者。
     */
    public void removeObserver(int name, Observer observer) {
        synchronized (items) {
            if (items == null) return;
            int i = 0;
            while (i < items.size()) {
                NotificationItem item = items.get(i);
                // Every entry matching both name and observer is removed, so an observer added
                // twice under one name is taken out in one call.
                if (item.name == name && item.observer.equals(observer)) {
                    // 删除后下一项移到当前位置，不递增下标
                    items.remove(item);
                    continue;
                }
                i++;
            }
        }
    }

    /**
     * 清空所有观察者。
     */
    public void clearObservers() {
        synchronized (items) {
            if (items == null) return;
            items.clear();
            // Dropping the singleton makes the next getInstance build a fresh center with a new
            // Handler, while anyone still holding this instance keeps its now empty list.
            instance = null;
        }
    }

    /**
     * 向观察者发送一条消息，该消息会被异步化处理，之后按name向对应的观察者发送。
     * @param name      消息名称。
     * @param object    要发送的数据。
     */
    public void postNottification(int name, Object object) {
        synchronized (items) {
            Message msg = new Message();
            msg.what = name;
            msg.obj = object;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理消息，并向相应观察者发送消息。
     */
    @Override
    public boolean handleMessage(Message msg) {
        synchronized (items) {
            if (items == null) return false;
            // Iterating a copy lets an observer's update add or remove observers without breaking
            // this loop; an observer registered twice is notified twice.
            for (final NotificationItem item : new ArrayList<NotificationItem>(items)) {
                if (item.name == msg.what) {
                    // Observable.notifyObservers does nothing unless the changed flag is set and
                    // clears it afterwards, so the flag is set before each send.
                    item.observable.setChanged();
                    item.observable.notifyObservers(msg.obj);
                }
            }
        }

        return false;
    }

    /**
     * Overriding the protected setChanged in this nested class makes it callable from
     * NotificationCenter, which is not a subclass of Observable and is in another package.
     */
    private class ChangeNotifier extends Observable {
        @Override
        protected void setChanged() {
            super.setChanged();
        }
    }

    /**
     * 通知类。
     */
    public class NotificationItem {
        /**
         * 消息名称/ID。
         */
        public int name;
        /**
         * 观察者。
         */
        public Observer observer;
        /**
         * 消息通知器。
         */
        public ChangeNotifier observable;
    }

    /**
     * 监听接口，用于接收特定的Notification。
     */
    public interface NotificationCenterListener {
        /**
         * 消息通知接口。
         * @param notification 消息通知实例。
         */
        public void notificationReceived(Message notification);
    }
}
