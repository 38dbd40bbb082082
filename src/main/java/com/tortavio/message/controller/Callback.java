package com.tortavio.message.controller;

/**
 * What MessageManager.registerCallback takes: a listener of the message side. No caller calls a
 * member of it yet.
 */
public interface Callback {
}
