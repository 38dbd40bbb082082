package com.tortavio.widget;

import java.util.List;

/**
 * The membership offer dialog. Only its reply model is used so far: UtilsApi.getMemberPrivilege
 * parses the server's list of member privileges into AcRightsResult.
 */
public class OpenMemberDialog {

    /** The member privileges the server lists: a title and one entry per privilege. */
    public static class AcRightsResult {
        public String title;
        public List<Right> rights;
    }

    /** One privilege: its name, a short description and an icon URL. */
    public static class Right {
        public String name;
        public String desc;
        public String icon;
    }
}
