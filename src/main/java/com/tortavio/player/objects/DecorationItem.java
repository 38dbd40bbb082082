package com.tortavio.player.objects;

/**
 * Server reply of CommonUserAPI.getUserDecorations, filled by Gson. No code reads its fields yet,
 * so it declares none.
 */
public class DecorationItem {
}
