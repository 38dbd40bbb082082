/*
 * Process-wide holder for a playlist's loaded model and a separate editing copy. startEditing
 * builds the editing copy, and the setters change only that copy, so the original stays intact
 * until it is replaced. Many getters return null or change nothing when no editing copy exists.
 * clearEditing drops the copy. The checked-tag accessors fall back to a shared default list when
 * no copy exists.
 */
package com.tortavio.module.personalsonglist.manager;

import com.tortavio.models.UserWork;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;
import com.tortavio.module.personalsonglist.model.PersonalPlayListModel;
import com.tortavio.module.personalsonglist.model.PersonalPlayListTagInfo;
import com.tortavio.module.personalsonglist.model.PlayListCover;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 个人歌单数据存储管理
 */


public class PlayListDataManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PlayListDataManager instance;

    //原始model
    private PersonalPlayListModel originalModel;
    //标签列表
    private ArrayList<PersonalPlayListTagInfo> defaultTagList = new ArrayList<>();
    //被编辑后的model
    private PersonalPlayListModel editingModel;

    private PlayListDataManager(){
    }

    /**
     * Double-checked locking makes threads that race on the first call share one instance.
     */
    public static PlayListDataManager getInstance(){
        if (instance == null) {
            synchronized (PlayListDataManager.class) {
                if (instance == null)
                    instance = new PlayListDataManager();
            }
        }
        return instance;
    }

    public PersonalPlayListModel getOriginalModel(){return originalModel;}

    public void setOriginalModel(PersonalPlayListModel model){
        originalModel = model;
    }

    public PersonalPlayListModel getEditingModel(){
        return editingModel;
    }

    /**
     * Fresh lists receive the same work and tag elements, so list edits do not reach the original,
     * but changes made inside an element do. The cover object is shared by reference. A null model
     * leaves any earlier editing copy in place.
     */
    public void startEditing(PersonalPlayListModel model){
        if(model != null) {
            editingModel = new PersonalPlayListModel();
            editingModel.getWorkList().addAll(model.getWorkList());

            //复制songListInfo，不与原歌单共享同一对象
            PersonalPlayListInfo newInfo = new PersonalPlayListInfo();
            newInfo.copyInfo(model.getSonglistInfo());
            editingModel.setSonglistInfo(newInfo);

            editingModel.setCoverInfo(model.getCoverInfo());
            editingModel.getTagList().addAll(model.getTagList());

        }
    }

    /**
     * Returns the live list rather than a copy, so callers that modify it change the manager's
     * state directly.
     */
    public ArrayList<PersonalPlayListTagInfo> getCheckedTagList(){

        if (editingModel != null){
            return editingModel.getCheckTagList();
        }else {
            return defaultTagList;
        }

    }

    /**
     * Replaces the contents of the existing list rather than swapping the reference, so anyone
     * holding that list sees the new tags. Does nothing when no edit is in progress.
     */
    public void setCheckedTagList(ArrayList<PersonalPlayListTagInfo> checkedTags){
        if (editingModel != null){
            if (!editingModel.getCheckTagList().isEmpty()){
                editingModel.getCheckTagList().clear();
            }
            editingModel.getCheckTagList().addAll(checkedTags);
        }

    }

    public void setOriginalCheckedTagList(ArrayList<PersonalPlayListTagInfo> checkedTags){
        if (originalModel != null){
            if (!originalModel.getCheckTagList().isEmpty()){
                originalModel.getCheckTagList().clear();
            }
            originalModel.getCheckTagList().addAll(checkedTags);
        }

    }

    public void setCover(PlayListCover cover){
        if (editingModel!=null){
            editingModel.setCoverInfo(cover);
        }
    }

    /**
     * editingModel is nulled first, so getCheckedTagList returns defaultTagList here and that
     * default list is the one emptied.
     */
    public void clearEditing(){
        editingModel = null;
        if(getCheckedTagList()!=null &&!getCheckedTagList().isEmpty()){
            getCheckedTagList().clear();
        }
    }

    public void addWorks(Collection<UserWork> works){
        if (editingModel!=null){
            // New works go to the front in their given order: existing [a, b] plus [x, y] gives
            // [x, y, a, b].
            editingModel.getWorkList().addAll(0, works);
        }
    }

    public PlayListCover getCover(){
        if (editingModel!=null){
            return editingModel.getCoverInfo();
        }
        // A null return signals that no edit is in progress.
        return null;
    }

    public List<UserWork> getEditingWorks(){
        if (editingModel!=null){
            return editingModel.getWorkList();
        }
        return null;
    }

    public List<UserWork> getOriginalWorks(){
        if (originalModel!=null){
            return originalModel.getWorkList();
        }
        return null;
    }

    public void setTitle2(CharSequence title) {
        if (editingModel != null) {
            // A null title is stored as an empty string. It is written to the info copy made in
            // startEditing, so the original's title is unchanged.
            editingModel.getSonglistInfo().setTitle(null != title ? title.toString() : "");
        }
    }

    public void setDescription2(CharSequence desc){
        if (editingModel != null){
            editingModel.getSonglistInfo().setDescription(null != desc ? desc.toString() : "");
        }
    }

}
