/*
 * Shares one static list of UserWork objects through a lazily made instance; setWorks replaces the
 * contents in place, and getWorks returns that same list.
 */
package com.tortavio.module.globalplay;

import com.tortavio.models.UserWork;

import java.util.ArrayList;
import java.util.List;

public class TortavioFMCache {
    private static TortavioFMCache instance;
    /**
     * The 20 is only the starting capacity, not a limit on size.
     */
    private static List<UserWork> works = new ArrayList<>(20);

    public static TortavioFMCache getInstance() {

        if (instance == null) {
            instance = new TortavioFMCache();
        }
        return instance;
    }

    public void setWorks(List<UserWork> newWorks) {
        works.clear();
        works.addAll(newWorks);
    }

    public List<UserWork> getWorks() {
        return works;
    }


    public void setWork(UserWork work,int index){
        // Replaces the entry in place; index must lie in 0 to size()-1, or List.set throws
        // IndexOutOfBoundsException.
        works.set(index,work);
    }
    public int size() {
        return works.size();
    }


}
