/*
 * Process-wide registry that creates each of three controllers on first request and caches it in a
 * map keyed by class name, so later calls return the same object. The access-token controller is
 * built with its constructor. The two favourite controllers come from their own getInstance
 * methods.
 */
package com.tortavio.context;

import com.tortavio.controller.AccessTokenController;
import com.tortavio.controller.FavPlayListController;
import com.tortavio.controller.FavUserWorkController;

import java.util.HashMap;
import java.util.Map;

public class ControllerContext {

	private ControllerContext() {
	}

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static ControllerContext instance = new ControllerContext();
	/**
	 * Keys are fully qualified class names and values are stored as Object, then cast back in each
	 * getter, so a key must map only to an object of its own class.
	 */
	private Map<String, Object> controllers = new HashMap<String, Object>();

	public static ControllerContext getInstance() {
		return instance;
	}

	public AccessTokenController getAccessTokenController() {
		Object controller;
		controller = controllers.get(AccessTokenController.class.getName());
		if (controller == null) {
			controller = new AccessTokenController();
			controllers.put(AccessTokenController.class.getName(), controller);
		}
		return (AccessTokenController) controller;
	}

	public FavUserWorkController getFavUserWorkController() {
		Object controller = controllers.get(FavUserWorkController.class
				.getName());
		if (controller == null) {
			controller = FavUserWorkController.getInstance();
			controllers.put(FavUserWorkController.class.getName(), controller);
		}
		return (FavUserWorkController) controller;
	}

	public FavPlayListController getFavPlayListController() {
		Object controller = controllers.get(FavPlayListController.class
				.getName());
		if (controller == null) {
			controller = FavPlayListController.getInstance();
			controllers.put(FavPlayListController.class.getName(), controller);
		}
		return (FavPlayListController) controller;
	}

}
