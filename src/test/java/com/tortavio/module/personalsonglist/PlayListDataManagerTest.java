package com.tortavio.module.personalsonglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.google.gson.Gson;
import com.tortavio.models.UserWork;
import com.tortavio.module.personalsonglist.manager.PlayListDataManager;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;
import com.tortavio.module.personalsonglist.model.PersonalPlayListModel;

import java.util.Collections;

import org.junit.Test;

/**
 * Editing a play list works on a copy: the info is copied field by field and the work list is a
 * new list, so the shown play list keeps its title and works.
 */
public class PlayListDataManagerTest {

    @Test
    public void editingLeavesTheOriginalPlayListUnchanged() {
        Gson gson = new Gson();
        PersonalPlayListModel original = gson.fromJson(
                "{\"songlistinfo\":{\"listid\":\"7\",\"userid\":\"3\",\"title\":\"旧\",\"description\":\"d\"},"
                        + "\"worklist\":[{\"workid\":1}]}", PersonalPlayListModel.class);
        String originalInfo = gson.toJson(original.getSonglistInfo());
        PlayListDataManager manager = PlayListDataManager.getInstance();
        manager.setOriginalModel(original);

        manager.startEditing(original);
        PersonalPlayListInfo copy = manager.getEditingModel().getSonglistInfo();
        assertNotSame(original.getSonglistInfo(), copy);
        assertEquals(originalInfo, gson.toJson(copy));

        manager.setTitle2("新");
        manager.addWorks(Collections.singletonList(new UserWork()));
        assertEquals(originalInfo, gson.toJson(original.getSonglistInfo()));
        assertEquals(1, manager.getOriginalWorks().size());
        assertEquals(2, manager.getEditingWorks().size());
        manager.clearEditing();
    }
}
