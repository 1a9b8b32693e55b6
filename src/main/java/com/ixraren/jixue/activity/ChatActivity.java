/*
 * Chat screen that adds nothing to ChatBaseActivity's behaviour.
 */
package com.ixraren.jixue.activity;

public class ChatActivity extends ChatBaseActivity {}
