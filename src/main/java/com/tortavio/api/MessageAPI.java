package com.tortavio.api;

/**
 * The message area's API. The message screens reach their actions through UserAPI; nothing is
 * called on this one yet.
 */
public class MessageAPI extends BaseAPI {
}
