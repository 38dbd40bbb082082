/*
 * Only static fields, shared by every caller through the class itself.
 */
package com.tortavio.board.fragment;

@Deprecated
public class LocalRecordsFragment {
    public static int total = 0;
    public static int sortOrder = 1;
    public static boolean refreshing = false;
    public static int selectedCount = 0;
}
