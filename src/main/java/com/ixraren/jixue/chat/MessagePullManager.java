/*
 * Runs channel pulls on one background Looper thread. addTask keeps one PullTask per channel id
 * and posts a message to the front of the queue; handleMessage claims the task and fetches,
 * through ChatApi, either the newest page or the messages after the last stored server time. A
 * task moves from status 1 (waiting) to 2 (running) to 3 (done). pullTasks is guarded by its own
 * monitor and shared with comeIntoChat, which cancels a waiting pull or reports a running one.
 * Until the worker thread has created its Handler, ready is false: addTask drops the task and
 * comeIntoChat returns true.
 */
package com.ixraren.jixue.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.db.ChatDb;
import com.ixraren.jixue.dialog.Logger;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.model.MessageDetail;
import com.ixraren.jixue.model.PullTask;

import java.util.HashMap;

/**
 * 在后台线程中按频道拉取聊天记录并写入本地数据库
 */
public class MessagePullManager implements Handler.Callback, Runnable {

    /**
     * volatile with double-checked locking lets other threads see a fully built instance; the
     * first construction also starts the worker thread.
     */
    private static volatile MessagePullManager instance;
    private static final int PAGE_SIZE = 50;
    private static final int MSG_INIT = 1;

    /**
     * obj is the channel id; both addTask and comeIntoChat pass pullTask.cid, the same String
     * object, because Handler.removeMessages compares obj by reference.
     */
    private static final int MSG_PULL_CHAT = 1;
    /**
     * Keyed by channel id; entries are never removed, only reset to waiting after they finish.
     */
    private HashMap<String, PullTask> pullTasks = new HashMap<String, PullTask>();
    /**
     * Set on the worker thread once handler exists; volatile so calls from other threads see it.
     */
    private volatile boolean ready;
    private Handler handler;

    private MessagePullManager() {
        new Thread(this).start();
    }

    public static MessagePullManager getInstance() {
        if (instance == null) {
            synchronized (MessagePullManager.class) {
                if (instance == null) {
                    instance = new MessagePullManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls made before the worker is ready are dropped. If createTable fails, the failure is only
     * logged and the task is still queued.
     */
    public void addTask(String cid, int unreadCount, long t, int channelType) {
        if (ready) {
            if (!ChatDb.getInstance().createTable(cid)) {
                // 新建数据表失败
                Logger.error("addToTask cid = " + cid + ", 新建数据表失败，返回");
            }
            synchronized (pullTasks) {
                Logger.info("==============================");
                Logger.info("addToTask cid = " + cid + ", unread_count = " + unreadCount + ", t = " + t + ", channel_type = " + channelType);
                PullTask pullTask = pullTasks.get(cid);
                if (pullTask == null) {
                    Logger.info("任务不存在，新建任务`");
                    pullTask = new PullTask();
                    pullTask.timestamp = t;
                    pullTask.cid = cid;
                    pullTask.channelType = channelType;
                    pullTask.unreadCount = unreadCount;
                    pullTask.status = 1;
                    pullTasks.put(cid, pullTask);
                } else {
                    // A waiting or running task is left alone, so repeated calls for one channel
                    // queue at most one pull.
                    switch (pullTask.status) {
                        case 3:
                            Logger.info("任务已经存在，状态是已经执行完，此时重置任务数据，发送任务，等待执行");
                            pullTask.timestamp = t;
                            pullTask.cid = cid;
                            pullTask.channelType = channelType;
                            pullTask.unreadCount = unreadCount;
                            pullTask.status = 1;
                            break;
                        default:
                            Logger.info("return 任务已经存在，状态是等待执行或者正在执行，直接返回");
                            return;
                    }
                }
                Message message = handler.obtainMessage(MSG_PULL_CHAT);
                message.obj = pullTask.cid;
                // Front of the queue, so this channel runs before pulls for other channels that
                // are still waiting.
                handler.sendMessageAtFrontOfQueue(message);
            }
        }
    }

    /**
     * 返回 true 表示可以直接执行 chat 轮询
     */
    public boolean comeIntoChat(String cid, boolean isXueTuanClass) {
        // Returning true lets the chat screen poll at once, and false means a pull for this
        // channel is running. A waiting task's queued message is dropped and the task marked done.
        if (!ready) {
            return true;
        }
        Logger.info("==============================");
        Logger.info("comeIntoChat cid = " + cid + ", isXuetuan = " + isXueTuanClass);
        synchronized (pullTasks) {
            PullTask pullTask = pullTasks.get(cid);
            if (pullTask == null) {
                Logger.info("pullTask == null 没有在任务列表中，可以直接执行chat轮询");
                return true;
            }
            switch (pullTask.status) {
                case 3:
                    Logger.info("存在任务列表中，状态已经执行完毕，可以直接执行chat轮询");
                    return true;
                case 1:
                    Logger.info("存在任务列表中，状态是等待执行，先移除任务，然后可以直接执行chat轮询");
                    handler.removeMessages(MSG_PULL_CHAT, pullTask.cid);
                    // The chat pulls it itself: the task is done, so later syncs can queue it again.
                    pullTask.status = 3;
                    return true;
                case 2:
                    Logger.info("存在任务列表中，状态是正在执行，等待执行完毕，然后执行chat轮询");
                    return false;
            }
        }
        // Any status other than 1, 2 or 3 also allows polling.
        return true;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PULL_CHAT:
                PullTask pullTask;
                // Claims the task under the lock: only a waiting task becomes running. If the task
                // is missing, already running or done, for example after comeIntoChat cancelled
                // it, this message does nothing.
                synchronized (pullTasks) {
                    pullTask = pullTasks.get((String)msg.obj);
                    if (pullTask != null && pullTask.status != 1) {
                        pullTask = null;
                    }
                    if (pullTask != null) {
                        pullTask.status = 2;
                    }
                }
                Logger.info("PullMessageManager MSG_GET_CHATRECORD pullTask = " + pullTask);
                if (pullTask != null) {
                    Logger.info("pullTask.cid = " + pullTask.cid);
                    Logger.info("pullTask.status = " + pullTask.status);
                    Logger.info("pullTask.t = " + pullTask.timestamp);
                    Logger.info("pullTask.unread_count = " + pullTask.unreadCount);
                    // More than 100 unread, or no stored server time for the channel, fetches the
                    // newest page; otherwise up to PAGE_SIZE messages after the stored time are
                    // fetched.
                    if (pullTask.unreadCount > 100) {
                        // 未读数过多时直接拉取最新消息
                        handleGetLatest(pullTask);
                    } else {
                        long lastTimestamp = PrefsStore.getInstance().getLong(RequestKeys.lastChatTimestampKeyFor(pullTask.cid), 0L);
                        if (lastTimestamp == 0) {
                            handleGetLatest(pullTask);
                        } else {
                            handleGetNew(pullTask, lastTimestamp);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 拉取最新的聊天记录并存入本地
     *
     * @param pullTask
     */
    private void handleGetLatest(PullTask pullTask) {
        Logger.info("handleMsgGetLatest pullTask.cid = " + pullTask.cid);
        // With t 0, ChatApi only records the newest server time and stores no rows, so the page is
        // saved here. channelType 3 selects the xuetuan endpoints, and noRead 1 sends nr=1.
        MessageDetail records = ChatApi.loadChatRecords(pullTask.cid, 0, PAGE_SIZE, pullTask.channelType == 3, 1, -1, pullTask.channelType);
        // A failure still marks the task done, so a later addTask can queue it again.
        if (null == records) {
            pullTask.status = 3;
            Logger.info("records == null return 获取数据失败");
            return;
        }
        int rootGroupId = PrefsStore.getInstance().getInt(RequestKeys.localGroupIdKeyFor(pullTask.cid), 100);
        if (records != null && records.items != null && records.items.size() > 0) {
            // Rows go into a new group, the stored group id plus one, which becomes the stored id.
            ChatDb.getInstance().saveRecords(pullTask.cid, records.items, ++rootGroupId, false);
        }
        pullTask.status = 3;
        Logger.info("handleMsgGetLatest pullTask.cid = " + pullTask.cid + ", ok");
    }

    private void handleGetNew(PullTask pullTask, long timestamp) {
        Logger.info("handleMsgGetNew cid = " + pullTask.cid + ", t = " + timestamp);
        // The return value is not needed: with t != 0 and a positive count, ChatApi writes the
        // rows and moves the stored timestamp itself.
        ChatApi.loadChatRecords(pullTask.cid, timestamp, PAGE_SIZE, pullTask.channelType == 3, 1, -1, pullTask.channelType);
        pullTask.status = 3;
        Logger.info("handleMsgGetNew cid = " + pullTask.cid + " ok");
    }

    @Override
    public void run() {
        // Looper.prepare must come before new Handler(this) on this thread. ready is set only
        // after handler exists, because addTask and comeIntoChat use it.
        Looper.prepare();
        handler = new Handler(this);
        ready = true;
        Looper.loop();
    }
}
