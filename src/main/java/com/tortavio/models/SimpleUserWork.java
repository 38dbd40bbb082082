package com.tortavio.models;

/**
 * Server reply of BoardAPI.getBigBangWorks, BoardAPI.getHottestWorks, filled by Gson. No code
 * reads its fields yet, so it declares none.
 */
public class SimpleUserWork {
}
