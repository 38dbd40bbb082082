/*
 * Lets separate screens of the playlist feature reach each other through a singleton. It holds one
 * data observer, and each set replaces the previous one; notifyDataChanged forwards a position to
 * that observer. It also keeps a list of completion callbacks that notifyComplete calls in
 * registration order. That list is created on the first add and dropped when its last entry is
 * removed.
 */
package com.tortavio.module.personalsonglist.manager;

import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.module.personalsonglist.interfaces.IPlayListTaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * View的统一管理
 */


public class PlayListTaskViewManager {
    private static PlayListTaskViewManager instance;

    private PlayListTaskViewManager(){
    }

    public static PlayListTaskViewManager getInstance(){
        if (instance == null) {
            synchronized (PlayListTaskViewManager.class) {
                if (instance == null)
                    instance = new PlayListTaskViewManager();
            }
        }
        return instance;
    }

    /**
     * A single slot: a later setDataObserver silently replaces the earlier observer.
     */
    private IPlayListTaskView.IPlayListDataObserver dataObserver;
    public void setDataObserver(IPlayListTaskView.IPlayListDataObserver dataObserver) {
        this.dataObserver = dataObserver;
    }

    public void clearDataObserver(){
        this.dataObserver=null;
    }
    public void notifyDataChanged(int pos) {
        // Notifications sent while no observer is set are discarded, not queued.
        if (this.dataObserver != null) {
            this.dataObserver.onDataChanged(pos);
        }
    }

    /**
     * Stays null until the first registration.
     */
    private List<IPlayListTaskView.IPlayListCompleteCall> completeCalls;
    public void addCompleteCall(IPlayListTaskView.IPlayListCompleteCall completeCall){
        if(completeCalls==null){
            completeCalls=new ArrayList<>();
        }
        // Duplicates are not filtered, so a callback added twice runs twice per notifyComplete.
        completeCalls.add(completeCall);
    }
    public void removeCompleteCall(IPlayListTaskView.IPlayListCompleteCall completeCall){
        if(completeCalls==null)return;
        // List.remove drops only the first matching entry, so a callback added twice needs two
        // removals.
        completeCalls.remove(completeCall);
        if(ObjUtil.isEmpty(completeCalls)){
            completeCalls=null;
        }
    }
    public void notifyComplete(){
        if(!ObjUtil.isEmpty(completeCalls)){
            for (IPlayListTaskView.IPlayListCompleteCall completeCall : completeCalls) {
                completeCall.onComplete();
            }
        }
    }

}
