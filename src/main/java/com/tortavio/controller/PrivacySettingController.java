/*
 * Eager singleton with a private constructor and a refresh method whose body is empty.
 */
package com.tortavio.controller;

/**
 * 隐私控制类
 */
public class PrivacySettingController {
	
	private static PrivacySettingController instance = new PrivacySettingController();

	private PrivacySettingController() {
		
	}

	public static PrivacySettingController getInstance() {
		return instance;
	}
	
	public void refresh(){	
	
	}
}
