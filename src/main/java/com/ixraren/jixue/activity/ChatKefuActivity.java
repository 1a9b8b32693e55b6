package com.ixraren.jixue.activity;

/**
 *
 * 客户服务聊天界面
 *
 */
public class ChatKefuActivity extends ChatBaseActivity {}
