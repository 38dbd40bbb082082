package com.tortavio.im;

import com.tortavio.context.KTVApplication;
import com.tortavio.message.controller.MessageManager;

/**
 * 聊天连接管理：connect 创建 IM 客户端并启动它的各个处理器，disconnect 停止
 */
public class ChatManager {
    private static final ChatManager instance = new ChatManager();

    private TortavioIM imClient;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * Connecting again while connected does nothing.
     */
    public synchronized void connect() {
        if (imClient != null) {
            return;
        }
        imClient = new TortavioIM(KTVApplication.getApplicationContext());
        MessageManager.getInstance().setImManager(imClient);
        imClient.startProcessors();
    }

    public synchronized void disconnect() {
        if (imClient == null) {
            return;
        }
        imClient.stopProcessors();
        MessageManager.getInstance().setImManager(null);
        imClient = null;
    }
}
