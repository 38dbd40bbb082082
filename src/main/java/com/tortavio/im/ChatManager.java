package com.tortavio.im;

import android.text.TextUtils;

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
     * Connects once the server config has brought the IM host (ConfigController connects when it
     * comes); connecting again while connected does nothing.
     */
    public synchronized void connect() {
        if (imClient != null || TextUtils.isEmpty(KTVApplication.mServerConfig.getGroupzmqhost())) {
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
