package com.oblania.advertShareApp.activity;

/**
 * 侧滑菜单的帮助：不带flag的WebActivity显示帮助页
 */
public class HelpActivity extends WebActivity {
}
